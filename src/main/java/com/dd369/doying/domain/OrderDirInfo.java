/*
 * Serializable order detail record that combines order timing, receiver, invoice and shipping
 * strings with the name, prices and amount of a single product. It has no list, so one record
 * describes exactly one product line.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class OrderDirInfo implements Serializable{
	public String ORDER_ID;
	public String IN_DATE;
	public String PAY_TIME;
	//收货人信息
	public String RECEIPT;
	public String PROVINCE;
	public String CITY;
	public String DISTRICT;
	public String POST;
	public String SEND;
	public String PAY_WAY;
	public String RECEIPT_TITLE;//发票抬头
	public String STATE;
	public String REMARK;
	public String ADDRESS;
	public String RECEIVER;
	public String MOBILE;
	public String PHONE;
	public String WULIU_NAME;
	public String WULIU_NUMBER;
	public String SEND_TIME;
	public String WULIU_HTTP;//物流url
	public String RECKON_TIME;
	//商品
	public String SHOP_ID;
	public String SHOP_NAME;
	public String PRODUCT_ID;
	public String PROD_NAME;
	public String MOD_PRICE;
	/**
	 * AMOUNT, like every price field here, is a String and must be parsed before it is used in
	 * totals.
	 */
	public String AMOUNT;
	public String YOUHUI;
	public String SEND_MONEY;
	public String PV_PRICE;
	public String PRICE;
	private static final long serialVersionUID = 1L;
}
