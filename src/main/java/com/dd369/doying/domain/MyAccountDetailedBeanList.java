/*
 * BaseList of MyAccountDetailedBean rows that also carries HUIKUAN and SPEND strings beside the
 * list.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class MyAccountDetailedBeanList extends BaseList {
	private static final long serialVersionUID = 1L;
	public String HUIKUAN,SPEND;
	public ArrayList<MyAccountDetailedBean> root = new ArrayList<MyAccountDetailedBean>();
}
