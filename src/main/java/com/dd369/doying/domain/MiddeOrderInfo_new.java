/*
 * Extended order record that adds SHOP_MIDDER_ORDER_ID, MID_ORDER_CAN_COMMENT, TOTAL_PRICE and
 * CREATE_DATE to the MiddeOrderInfo columns and has no NEWSTATE. It uses the same
 * MiddeOrderInfo_productlist item type, so product rows have one shape in both order forms.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MiddeOrderInfo_new implements Serializable {
	/**
	 * 中间层，最终数据，也就是此界面
	 */
	public String SHOP_MIDDER_ORDER_ID;
	public String OFFLINE_ORDER_STATE;
	public String MID_ORDER_STATE;
	public String MID_COMMENT_STATE;
	public String MID_ORDER_CAN_COMMENT;
	public String ORDER_ID;
	public String SELLER_ID;
	public String OFFLINE_ORDER_ID;
	public String SELLER_DUODUOID;
	public String COME_PRICE;
	public String PROD_E;
	public String PRESENT_E;
	public String PROD_PRICE;
	public String TOTAL_PRICE;
	public String CTL;
	public String CREATOR;
	public String SEND_TIME;
	public String POST;
	public String MOBILE;
	public String PHONE;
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
	public String CREATE_DATE;
	public String RN;
	/**
	 * A primitive defaulting to true; unlike the String fields it can never be null, and it keeps
	 * this value until something assigns false.
	 */
	public boolean close = true;
	public ArrayList<MiddeOrderInfo_productlist> PRODUCT_LIST = new ArrayList<MiddeOrderInfo_productlist>();
	private static final long serialVersionUID = 1L;

}
