/*
 * Serializable record of twenty-three String fields, each null until set, with no methods; unlike
 * HotelInfo, it defines no ordering.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class HotelRecodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String RN;
	public String SHOP_NAME;
	public String ROOM_LEVEL;
	public String CREATER;
	/**
	 * START_TIME and END_TIME are text, so a range check must parse both, and comparing the
	 * Strings works only if both use one fixed-width format.
	 */
	public String START_TIME;
	public String ROOM_TYPE;
	public String ID;
	public String ROOM_NAME;
	public String END_TIME;
	public String SHOP_ID;
	public String HOTEL_ROOM_ID;
	public String PURCHASE_COST;
	public String IS_WINDOW;
	public String PASSWD;
	public String REMARK;
	public String CHECKIN_DUODUO_ID;
	public String CHECKIN_NAME;
	public String CONFIRM;
	public String CHECKIN_MOBILE;
	public String ROOM_CODE;
	public String IDENTIFY;
	public String CREATE_DATE;
	public String DUODUO_ID;
	
}
