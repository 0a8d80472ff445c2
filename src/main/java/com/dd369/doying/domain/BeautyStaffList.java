/*
 * BaseList paging header plus a root list of BeautyStaffBean that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class BeautyStaffList extends BaseList {

	/**
	 * 美容专员列表实体类
	 */
	private static final long serialVersionUID = 1L;
	public ArrayList<BeautyStaffBean> root = new ArrayList<BeautyStaffBean>();

}
