/*
 * Paged list of ABJYInfo records: TOTALNUM and TOTALPAGE are ints that default to 0, the
 * money-like fields are strings, and root starts as an empty list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ABListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ADD_MONEY;
	public String MESSAGE;
	public String MONERY_A;
	public String STATE;
	public String TOTALMONERY_A;
	public int TOTALNUM;
	public int TOTALPAGE;
	public String TOTAL_MONERY_A;
	public String USE_MONEY;
	public ArrayList<ABJYInfo> root = new ArrayList<ABJYInfo>();
}
