/*
 * Serializable response holding a STATE and MESSAGE pair plus a single TEXT string.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class MeCodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String STATE;
	public String MESSAGE;
	public String TEXT;
}
