/*
 * Holds BsjSendInfo records in a root list that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class BsjSendList extends BaseList{

	private static final long serialVersionUID = 1L;
	
	
	public ArrayList<BsjSendInfo> root = new ArrayList<BsjSendInfo>();

}
