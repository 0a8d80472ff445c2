/*
 * Wraps MESSAGE and STATE with a root list of BSJhomenewerjiinfo that is empty on construction.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BSJhomenewerjiListinfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String MESSAGE;
	public String STATE;
	public ArrayList<BSJhomenewerjiinfo> root = new ArrayList<BSJhomenewerjiinfo>();
}
