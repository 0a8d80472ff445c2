/*
 * Pairs MESSAGE and STATE with a root list of field-less StateInfo entries, empty by default.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class StateListInfo  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String MESSAGE;
    public String STATE;
	public ArrayList<StateInfo> root = new ArrayList<StateInfo>();

}
