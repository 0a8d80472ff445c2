/*
 * Attribute name ANAME with a MESSAGE list of strings that is empty on construction.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AttrBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ANAME;
	public ArrayList<String> MESSAGE = new ArrayList<String>();
}
