/*
 * Empty Serializable base that the area classes extend in order to be serializable.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
