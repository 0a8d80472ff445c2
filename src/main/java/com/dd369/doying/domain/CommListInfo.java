/*
 * Holds a response status and message, int total item and page counts, and a root list of CommInfo
 * entries that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜单大分类
 */
public class CommListInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public int TOTALNUM;
	public int TOTALPAGE;
	public ArrayList<CommInfo> root = new ArrayList<CommInfo>();

}
