/*
 * Holds an order id and name, with an int unit price and count.
 */
package com.dd369.doying.domain;

public class CodeBean extends BaseModel  {
	private static final long serialVersionUID = 1L;
	public int unit_price;
	public int count;
	public String order_id;
	public String order_name;
}
