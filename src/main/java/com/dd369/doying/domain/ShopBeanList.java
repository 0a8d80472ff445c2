/*
 * Extends BaseList with a root list of ShopBean that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class ShopBeanList extends BaseList {

	private static final long serialVersionUID = 1L;

	public ArrayList<ShopBean> root = new ArrayList<ShopBean>();
}
