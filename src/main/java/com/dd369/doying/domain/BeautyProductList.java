/*
 * Paged BaseList header plus a root list of BeautyProductBean that is empty on construction.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class BeautyProductList extends BaseList {
	private static final long serialVersionUID = 1L;
	public ArrayList<BeautyProductBean> root = new ArrayList<BeautyProductBean>();
}
