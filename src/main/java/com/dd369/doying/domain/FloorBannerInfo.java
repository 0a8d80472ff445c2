/*
 * Serializable record of twenty-six public String fields, each null until set; FloorProInfo stores
 * both its PRO_LIST and its BANNER_LIST entries as this one type.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class FloorBannerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String PID;
	public String TYPE;
	public String PIC_URL;
	
	public String INTRO;
	public String ADS_HTML;
	public String WEIGHT;
	
	public String POSITION;
	public String POSITION_PARENT;
	
	public String PIC;
	public String NAME;
	
	public String DYB;
	public String A_PRICE;
	
	public String SHOP_TITLE;
	public String AREA;
	public String CITY;
	public String PROVINCE;
	
	public String CASH;
	public String TYPES;
	
	public String SHOP_ID;
	public String DUODUO_ID;
	public String FLOOR;
	/**
	 * FLOOR and IS_BANNER are text, so checks against them need equals rather than ==, and they
	 * must allow for null.
	 */
	public String IS_BANNER;
	
	public String VIP_PRICE;
	
	public String UNIT;
	public String ADDRESS;
}
