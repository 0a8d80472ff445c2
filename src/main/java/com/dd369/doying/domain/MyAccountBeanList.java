/*
 * BaseList subclass that adds a root list of MyAccountBean rows, starting empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class MyAccountBeanList extends BaseList {
	private static final long serialVersionUID = 1L;
	public ArrayList<MyAccountBean> root = new ArrayList<MyAccountBean>();
}
