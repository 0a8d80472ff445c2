/*
 * Serializable holder of STATE, MESSAGE and a top-level KIND_NAME, alongside an FLInfo list that
 * starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class FLListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public String KIND_NAME;
	
	public ArrayList<FLInfo> root=new ArrayList<FLInfo>();
	
}
