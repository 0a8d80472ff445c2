/*
 * Serializable order record holding offline, middle and overall order states, seller, contact,
 * pricing and payment strings, plus the PRODUCT_LIST of line items. Every scalar is a String, so
 * amounts such as ORDER_PRICE or PAY_RMB must be parsed before any arithmetic.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MiddeOrderInfo implements Serializable {
	/**
	 * 中间层，最终数据，也就是此界面，点现金，点优惠券
	 */
	public String OFFLINE_ORDER_ID;
	public String OFFLINE_ORDER_STATE;
	public String MID_ORDER_STATE;
	public String MID_COMMENT_STATE;
	public String ORDER_ID;
	public String SELLER_ID;
	public String SELLER_DUODUOID;
	public String COME_PRICE;
	public String PROD_E;
	public String PRESENT_E;
	public String PROD_PRICE;
	public String CTL;
	public String CREATOR;
	public String SEND_TIME;
	public String POST;
	public String MOBILE;
	public String PHONE;
	public String NEWSTATE;
	public String SHOP_MOBILE;
	public String ADDRESS;
	public String ORDER_PRICE;
	public String DYB_A;
	public String DYB_B;
	public String STATE;
	public String ORDER_TIME;
	public String SELLER_NAME;
	public String PAY_ID;
	public String PAY_RMB;
	public String PAY_WAY;
	public String ORDER_STATE;
	public String ORDER_PWD;
	public String ROOM_NAME;
	public String ROOM_TIME;
	public String ROOMNO;

	public String RN;
	/**
	 * Starts as an empty list, so a record with no products gives zero loop iterations instead of
	 * a null dereference.
	 */
	public ArrayList<MiddeOrderInfo_productlist> PRODUCT_LIST = new ArrayList<MiddeOrderInfo_productlist>();
	private static final long serialVersionUID = 1L;

}
