/*
 * Wraps a root list of ShopChildInfo, empty on creation, alongside MESSAGE and STATE strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ShopChildInfo> root = new ArrayList<ShopChildInfo>();

	public String MESSAGE;
    public String STATE;
}
