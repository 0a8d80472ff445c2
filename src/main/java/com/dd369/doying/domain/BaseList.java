/*
 * Shared header for paged lists; BeautyProductList and BeautyStaffList extend it and add their own
 * root list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BaseList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String MESSAGE;
	public String STATE;
	public int TOTALNUM;
	public int TOTALPAGE;
}
