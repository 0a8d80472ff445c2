/*
 * Extends BaseList with a root list of Supinfo, empty on creation.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class Suplist extends BaseList {

	private static final long serialVersionUID = 1L;

	public ArrayList<Supinfo> root = new ArrayList<Supinfo>();
}
