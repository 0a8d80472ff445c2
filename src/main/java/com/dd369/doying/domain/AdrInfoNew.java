/*
 * Entry with text, value and postion that, by extending AdrListNew, can hold its own child
 * entries.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class AdrInfoNew extends AdrListNew implements Serializable {
	private static final long serialVersionUID = 1L;
	public String text;
	public String value;
	public int postion;
}
