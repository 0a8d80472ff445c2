/*
 * Extends BaseList with a root list of UserInfo, empty on creation.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class UserList extends BaseList {
	private static final long serialVersionUID = 1L;

	public ArrayList<UserInfo> root = new ArrayList<UserInfo>();
}
