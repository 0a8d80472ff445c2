/*
 * Serializable record for a paid line, with order, product, quantity, price, discount, shipping
 * and receipt strings. Field names mix camelCase, snake_case and uppercase, and each spelling is a
 * separate field, so readers must use the exact name.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class PaidInfo implements Serializable{
	public String orderId;
	public String in_date;
	public String productId;
	public String prodName;
	public String duoying_money;
	public String LPQ_B;
	public String LPQ_E;
	public String LPQ_PV;
	public String perPrice;
	public String nums;
	public String youhui;
	public String sendMoney;
	public String receipt;
	public String is_lpq;
	public String ORDER_PRICE;
	public String pv_price;
	public String modPrice;
	public String DYB_A;
	public String DYB_B;
	private static final long serialVersionUID = 1L;
}
