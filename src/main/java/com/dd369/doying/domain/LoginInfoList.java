/*
 * Holds STATE, MESSAGE and a LoginInfo list that starts empty, and renders all three as one line
 * of text.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class LoginInfoList {
	
	public ArrayList<LoginInfo> root=new ArrayList<LoginInfo>();
	public String MESSAGE;
	public String STATE;

	/**
	 * A new instance yields "LoginInfoList [root=[], MESSAGE=null, STATE=null]"; list entries
	 * print through Object's toString, since LoginInfo declares none.
	 */
	@Override
	public String toString() {
		return "LoginInfoList [root=" + root + ", MESSAGE=" + MESSAGE
				+ ", STATE=" + STATE + "]";
	}
	
	
}
