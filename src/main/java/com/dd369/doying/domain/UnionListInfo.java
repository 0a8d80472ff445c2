/*
 * Wraps a root list of UnionInfo, empty on creation, with MESSAGE and STATE strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class UnionListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<UnionInfo> root = new ArrayList<UnionInfo>();

    public String MESSAGE;
    public String STATE;
}
