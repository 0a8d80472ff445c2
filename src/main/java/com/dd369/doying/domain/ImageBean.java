/*
 * Extends BaseModel with a single IMG String, null until assigned.
 */
package com.dd369.doying.domain;

public class ImageBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String IMG;
	
}
