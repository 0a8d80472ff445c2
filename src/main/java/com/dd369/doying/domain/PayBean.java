/*
 * BaseModel payment request holding an order id and name, int count and unit_price, and payWay,
 * which defaults to 111.
 */
package com.dd369.doying.domain;

/**
 * 支付页面
 */
public class PayBean extends BaseModel {
	public String registType;
	public String order_id;
	public String order_name;
	public int count;
	public int unit_price;
	public int payWay = 111;
	private static final long serialVersionUID = 1L;
}
