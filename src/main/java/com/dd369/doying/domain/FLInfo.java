/*
 * Serializable record of three String fields, KIND_ID, KIND_NAME and IMG_URL, each null until set.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class FLInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String KIND_ID;
	public String KIND_NAME;
	public String IMG_URL;
	
}
