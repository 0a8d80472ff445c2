/*
 * Response wrapper with only STATE and a root list of PersonInfo; unlike its sibling wrappers it
 * has no MESSAGE.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PerSonInfoList implements Serializable {
	public String STATE;
	public ArrayList<PersonInfo> root = new ArrayList<PersonInfo>();
	private static final long serialVersionUID = 1L;
}
