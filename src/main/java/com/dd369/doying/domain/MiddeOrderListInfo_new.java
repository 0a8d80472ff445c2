/*
 * Same paged wrapper as MiddeOrderListInfo, but root holds MiddeOrderInfo_new; TOTALPAGE and
 * TOTALNUM are ints that default to 0.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MiddeOrderListInfo_new implements Serializable {
	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<MiddeOrderInfo_new> root = new ArrayList<MiddeOrderInfo_new>();
	private static final long serialVersionUID = 1L;

}
