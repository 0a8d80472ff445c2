/*
 * BaseList carrying an initially empty root list of MyBookBean rows.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class MyBookList extends BaseList {

	private static final long serialVersionUID = 1L;
	public ArrayList<MyBookBean> root = new ArrayList<MyBookBean>();

}
