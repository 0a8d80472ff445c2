/*
 * Product record made of many string fields, where prices, counts and IS_ flags are all text, so
 * callers must parse or compare strings. It also holds a PRODUCT_LIST of TaoCanBean entries and
 * one linked BeautyStaffBean.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BeautyProductBean implements Serializable {
	/**
	 * 美容产品的实体类
	 */
	private static final long serialVersionUID = 1L;
	public String A_PRICE;
	public String CTL;
	public String HAS_ATTACH_CLASS;
	public String HTMLPATH;
	public String INIT_NUM;
	public String IS_ATTR;
	public String IS_MULTIATTR;
	public String IS_SPECIAL;
	public String KIND_NAME;
	public String KIND_NAME2;
	public String MARK;
	public String NAME;
	public String NEED_WEIGHT;
	public String PNUM;
	public String PRODUCT_ID;
	public String PRODUCT_MARKET_PRICE;
	public String PRODUCT_NAME;
	public String PRODUCT_PIC;
	public String PRODUCT_PRICE;
	public String PRODUCT_TYPE1;
	public String PRODUCT_TYPE2;
	public String PV;
	public String REALPAY;
	public String SHOPID;
	/**
	 * SHOP_ID is a separate field from SHOPID, so setting one leaves the other null.
	 */
	public String SHOP_ID;
	public String SHOP_TITLE;
	public String TC_K;
	public String TC_N;
	public String TC_PIDS;
	public String TYPES;
	public String TYPE_WEIGHT;
	public String UNIT;
	/**
	 * Starts empty, unlike beautyStaffBean below, which stays null until assigned.
	 */
	public ArrayList<TaoCanBean> PRODUCT_LIST = new ArrayList<TaoCanBean>();
	public BeautyStaffBean beautyStaffBean;

}
