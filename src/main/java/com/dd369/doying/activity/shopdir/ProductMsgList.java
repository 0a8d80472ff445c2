/*
 * Holds a reply's STATE code and its root list of product records.
 */
package com.dd369.doying.activity.shopdir;

import java.util.ArrayList;

public class ProductMsgList {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public ArrayList<ProductMstInfo> root= new ArrayList<ProductMstInfo>();
}
