/*
 * Wraps a root list of SmallOrderInfo, empty on creation, with MESSAGE and STATE strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SmallOrderListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<SmallOrderInfo> root = new ArrayList<SmallOrderInfo>();

	public String MESSAGE;
    public String STATE;
}
