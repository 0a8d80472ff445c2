/*
 * Two-string outcome, result plus reason, with serialVersionUID fixed at 1.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class PayObj implements Serializable {
	/**
	 * 调用此接口后返回的值
	 */
	private static final long serialVersionUID = 1L;

	public String result;

	public String reason;
}
