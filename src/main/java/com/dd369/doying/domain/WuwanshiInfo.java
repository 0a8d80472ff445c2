/*
 * Holds one product row as fifteen lower-case public string fields, with no accessors. They carry
 * the same names as SearchListInfo's properties, plus ctl.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class WuwanshiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ctl;
	public String rn;
	public String shop_title;
	public String types;
	public String a_price;
	public String product_id;
	public String product_name;
	public String product_pic;
	public String product_market_price;
	public String product_price;
	public String realpay;
	public String pv;
	public String is_attr;
	public String name;
	public String htmlpath;
}
