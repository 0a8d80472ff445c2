/*
 * Holds a response status and message, plus group fields such as the father id, group name, city,
 * address and ISGROUP flag.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BsjErjiInfo implements Serializable{
	public String ADDRESS;
	private static final long serialVersionUID = 1L;
	public String MESSAGE;
	public String FATHER_DUODUO_ID;
	public String GROUPNAME;
	public String CITY;
	public String STATE;
	public String ISGROUP;
	/**
	 * Unlike the other wrappers here, root is an untyped ArrayList that starts null, so callers
	 * must check for null before they iterate.
	 */
	public ArrayList root=null;
}
