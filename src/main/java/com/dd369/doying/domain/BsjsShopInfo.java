/*
 * Holds a response status and message, plus a root list of BsjKindList kinds that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BsjsShopInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String MESSAGE;
	public String STATE;
	public ArrayList<BsjKindList> root = new ArrayList<BsjKindList>();

}
