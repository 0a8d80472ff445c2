/*
 * Holds two lists of AdrInfoNew, province and list, both empty on construction, plus MESSAGE and
 * STATE. Because AdrInfoNew extends this class, entries can nest.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AdrListNew implements Serializable {
	private static final long serialVersionUID = 1L;
	public String MESSAGE;
	public ArrayList<AdrInfoNew> province = new ArrayList<AdrInfoNew>();
	public String STATE;
	public ArrayList<AdrInfoNew> list = new ArrayList<AdrInfoNew>();
}
