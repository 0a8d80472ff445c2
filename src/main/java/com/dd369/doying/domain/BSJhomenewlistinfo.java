/*
 * Wraps MESSAGE and STATE with a root list of BSJhomenewlistRootinfo records that starts empty
 * rather than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BSJhomenewlistinfo implements Serializable {

	/**
	 * homenewlistinfo对应的类
	 */
	private static final long serialVersionUID = 1L;

	public String MESSAGE;
	public String STATE;
	public ArrayList<BSJhomenewlistRootinfo> root = new ArrayList<BSJhomenewlistRootinfo>();
}
