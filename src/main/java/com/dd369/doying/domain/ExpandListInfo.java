/*
 * Serializable holder of STATE, MESSAGE, int TOTALPAGE and TOTALNUM, which read 0 until set, and
 * an ExpandInfo list that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpandListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<ExpandInfo> root=new ArrayList<ExpandInfo>();
	
}
