/*
 * Like MulAttrBean without ID: only a NAME, a PRICE string and ATTR_ID.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class MulBean implements Serializable {
	public String NAME;
	public String PRICE;
	public String ATTR_ID;// 属性ID
	private static final long serialVersionUID = 1L;
}
