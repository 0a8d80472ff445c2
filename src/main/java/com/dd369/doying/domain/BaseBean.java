/*
 * Pairs a name string with a url string; both are null until set.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String url;
}
