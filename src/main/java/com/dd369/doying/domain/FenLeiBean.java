/*
 * Extends BaseModel with KIND_ID, KIND_NAME and a text WEIGHT field, all null until set.
 */
package com.dd369.doying.domain;

public class FenLeiBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String KIND_ID;
	public String KIND_NAME;
	public String WEIGHT;
}
