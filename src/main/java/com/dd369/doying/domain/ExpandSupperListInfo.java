/*
 * Holds the same fields as ExpandListInfo but lists ExpandSupperInfo entries; the int counts read
 * 0 until set, and the list starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpandSupperListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<ExpandSupperInfo> root=new ArrayList<ExpandSupperInfo>();
	
}
