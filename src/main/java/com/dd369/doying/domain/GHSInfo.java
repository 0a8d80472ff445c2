/*
 * Serializable holder of twelve top-level String fields and a GHSInfoRoot list that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GHSInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String MESSAGE;
	/**
	 * TOTALPAGE and TOTALNUM are text here, not int, so paging arithmetic must parse them, and
	 * parsing fails on null.
	 */
	public String TOTALPAGE;
	public String LOGO;
	public String ADDRESS;
	public String STATE;
	public String PRODUCTNUM;
	public String PHONE;
	public String COM_INFO;
	public String PROVINCE;
	public String TOTALNUM;
	public String CITY;
	public String COM_NAME;
	
	public ArrayList<GHSInfoRoot> root=new ArrayList<GHSInfoRoot>();
	
}
