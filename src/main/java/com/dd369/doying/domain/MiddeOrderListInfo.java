/*
 * Paged response of MiddeOrderInfo rows: STATE and MESSAGE strings, TOTALPAGE and TOTALNUM ints
 * that default to 0, and a root list that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MiddeOrderListInfo implements Serializable {
	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<MiddeOrderInfo> root = new ArrayList<MiddeOrderInfo>();
	private static final long serialVersionUID = 1L;

}
