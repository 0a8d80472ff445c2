/*
 * Holds a security code and a total money value, both as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class DYBBRootInfo implements Serializable{

	public String PWD2;
	public String TOTAL_MONEY;
	private static final long serialVersionUID = 1L;
}
