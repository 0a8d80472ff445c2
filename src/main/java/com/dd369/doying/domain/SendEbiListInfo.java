/*
 * Wraps MESSAGE and STATE with a root list that is created empty, not null, for each instance.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SendEbiListInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String MESSAGE;
    public String STATE;
    public ArrayList<SendEbiInfo> root = new ArrayList<SendEbiInfo>();
}
