/*
 * Wraps a root list of ShopDFInfo, empty on creation, with MESSAGE and STATE strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopDFListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ShopDFInfo> root = new ArrayList<ShopDFInfo>();

	public String MESSAGE;
    public String STATE;
}
