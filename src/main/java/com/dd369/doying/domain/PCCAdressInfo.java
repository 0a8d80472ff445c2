/*
 * Selectable region entry: value and text strings plus an int postion that defaults to 0.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class PCCAdressInfo implements Serializable {
	public String value;
	public String text;
	public int postion;
	private static final long serialVersionUID = 1L;
}
