/*
 * Extends BaseList with a root list of YiYuanBean entries that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class EcodeMeList extends BaseList {
	private static final long serialVersionUID = 1L;

	public ArrayList<YiYuanBean> root = new ArrayList<YiYuanBean>();
}
