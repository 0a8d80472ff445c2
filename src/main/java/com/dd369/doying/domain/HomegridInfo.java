/*
 * Serializable record of fifteen lower-case String fields, each null until set; Info declares the
 * same fields except ctl.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 首页动态商品信息
 *
 */
public class HomegridInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//数组
	public String product_pic;
	public String product_market_price;
	public String htmlpath;
	public String product_id;
	public String a_price;
	public String shop_title;
	public String rn;
	public String pv;
	public String realpay;
	public String name;
	public String product_name;
	public String product_price;
	public String ctl;
	/**
	 * is_attr is text, so a flag test on it needs equals, not ==, and must allow for null.
	 */
	public String is_attr;
	public String types;
	
}
