/*
 * Carries a MESSAGE and STATE string pair as public serializable fields.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SendEInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String MESSAGE;
    public String STATE;
}
