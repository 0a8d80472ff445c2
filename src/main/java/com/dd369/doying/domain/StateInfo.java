/*
 * Declares no data fields; only the serialization version id is defined.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class StateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
