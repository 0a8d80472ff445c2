/*
 * Serializable row for one product in an order, with shop, product, price, shipping, attribute,
 * invoice and ISLPQ strings plus IN_DATE. OrderListInfo collects these rows in its root list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	public String ORDER_ID;
	public String SHOP_ID;
	public String COMPANYNAME;
	public String SHOP_TITLE;
	public String STATE;
	public String PAY_WAY;
	public String RECEIPT;
	public String PV;
	public String PV_PRICE;
	public String PRODUCT_ID;
	public String PROD_NAME;
	public String MOD_PRICE;
	public String SEND_MONEY;
	public String AMOUNT;
	public String YOUHUI;
	public String PIC;
	public String ISLPQ;
	public String HTMLPATH;
	public String ATTR;
	public String RECEIPT_TITLE;
	public String RN;
	public String IN_DATE;
	private static final long serialVersionUID = 1L;

}
