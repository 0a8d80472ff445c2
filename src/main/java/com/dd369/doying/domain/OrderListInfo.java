/*
 * Response wrapper with STATE, MESSAGE and an empty-by-default root list of OrderInfo rows; unlike
 * the paged wrappers it has no page counts.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListInfo implements Serializable {
	public String STATE;
	public String MESSAGE;
	public ArrayList<OrderInfo> root = new ArrayList<OrderInfo>();
	private static final long serialVersionUID = 1L;

}
