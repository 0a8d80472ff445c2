/*
 * Carries STATE, MESSAGE and TN strings as public serializable fields.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class UnionTn  implements Serializable {

	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public String TN;
}
