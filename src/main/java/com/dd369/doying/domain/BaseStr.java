/*
 * Holds two id strings, duoduoId and ddid, with no behaviour.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BaseStr implements Serializable {

	private static final long serialVersionUID = 1L;
	public String duoduoId;
	public String ddid;
}
