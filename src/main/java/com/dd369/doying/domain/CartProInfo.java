/*
 * Holds one stored cart product, with an integer row id and text fields for the buyer, count,
 * prices, type, shop title, attributes and PV.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class CartProInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int _id;
	public String username;
	public String buy_type;
	public String count;
	public String product_id;
	public String product_name;
	public String product_price;
	public String market_price;
	public String a_price;
	public String realpay;
	/**
	 * The picture is held as raw bytes rather than a path, unlike the other picture fields in this
	 * package.
	 */
	public byte[] product_pic;
	public String types;
	public String shop_title;
	public String attr;
	public String pv;

}
