/*
 * Serializable record of fourteen lower-case String fields, each null until set; HomegridInfo has
 * all of them and adds ctl.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 商品信息
 *
 */
public class Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public String product_name;
	public String product_id;
	public String types;
	public String product_pic;
	public String a_price;
	public String htmlpath;
	public String rn;
	public String name;
	public String product_market_price;
	public String pv;
	public String product_price;
	public String shop_title;
	public String is_attr;
	/**
	 * realpay and the price fields are text, so totals must parse them first, and parsing fails on
	 * null.
	 */
	public String realpay;
	
}
