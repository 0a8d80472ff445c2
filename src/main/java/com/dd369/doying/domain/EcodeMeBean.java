/*
 * Extends BaseModel with String fields, int fields and a YiYuanProBean list, and declares no
 * methods of its own.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class EcodeMeBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String ORDER_ID;
	public String ORDER_NAME;
	public String SELLER_ID;
	public String SELLER_NAME;
	public String SUB_ORDER_ID;
	public String CREATE_TIME;
	public String LOTTERY_TIME;
	public String LOTTERY_DUODUO_ID;
	public String LOTTERY_CUS_NAME;
	public String LOTTERY_CUS_MOBILE;
	public String LOTTERY_CODE;
	
	/**
	 * The int fields read 0 when they are never assigned, so a real 0 cannot be told apart from a
	 * missing value.
	 */
	public int ORDER_STATE;
	public int UNIT_PRICE;
	public int TOTAL_NUM;
	public int BUY_NUM;
	
	public String SSE;
	public int MY_BUY_NUM;
	public int IS_USE;
	public int MY_CAN_NUM;
	/**
	 * Initialized here, so callers can add to it or iterate it without a null check unless it is
	 * reassigned.
	 */
	public ArrayList<YiYuanProBean> PRODUCT_LIST = new ArrayList<YiYuanProBean>();
}
