/*
 * Extends BaseModel and shares its first sixteen fields and PRODUCT_LIST with EcodeMeBean, adding
 * further String fields; the product list starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class IndexBean extends BaseModel {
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
	
	public int ORDER_STATE;
	/**
	 * UNIT_PRICE is an int, so it cannot hold a fractional price, and a missing value reads as 0.
	 */
	public int UNIT_PRICE;
	public int TOTAL_NUM;
	public int BUY_NUM;
	
	
	public String SSE;
	
	public String PIC;
	public String PNAME;
	public String CUS_MOBILE;
	public String CUS_NAME;
	public String HTMLPATH;
	public String DUODUO_ID;
	
	public String ID;
	
	public String RN;
	public ArrayList<YiYuanProBean> PRODUCT_LIST = new ArrayList<YiYuanProBean>();
}
