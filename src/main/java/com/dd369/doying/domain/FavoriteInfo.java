/*
 * Serializable set of three String fields; IS_FAV is text, so tests on it must use equals, not ==.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class FavoriteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public String IS_FAV;
	
}
