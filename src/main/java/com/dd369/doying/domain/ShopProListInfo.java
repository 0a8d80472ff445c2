/*
 * Wraps ShopProInfo entries in root, together with MESSAGE and STATE. TOTALNUM and TOTALPAGE are
 * ints and are 0 when unset.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopProListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ShopProInfo> root = new ArrayList<ShopProInfo>();

    public String MESSAGE;
    public String STATE;
    public int TOTALNUM;
    public int TOTALPAGE;
}
