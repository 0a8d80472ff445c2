/*
 * Serializable order summary of seller, contact, pricing and payment strings. Every field name
 * here also appears in MiddeOrderInfo, which adds more states, room fields and a product list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class PaySuccessRootInfo implements Serializable {
	public String ORDER_ID;
	public String SELLER_ID;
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
	public String ADDRESS;
	public String ORDER_PRICE;
	public String DYB_A;
	public String DYB_B;
	public String ORDER_TIME;
	public String SELLER_NAME;
	public String PAY_ID;
	public String PAY_RMB;
	public String PAY_WAY;
	public String ORDER_STATE;
	public String ORDER_PWD;
	private static final long serialVersionUID = 1L;
}
