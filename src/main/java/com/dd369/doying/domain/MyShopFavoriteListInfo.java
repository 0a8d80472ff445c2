/*
 * Paged response of MyShopFavoriteInfo rows: STATE, MESSAGE, TOTALPAGE and TOTALNUM ints that
 * default to 0, and a root list that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MyShopFavoriteListInfo implements Serializable {
	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<MyShopFavoriteInfo> root = new ArrayList<MyShopFavoriteInfo>();
	private static final long serialVersionUID = 1L;
}
