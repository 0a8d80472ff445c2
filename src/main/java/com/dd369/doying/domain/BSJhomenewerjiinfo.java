/*
 * Menu entry of four strings, CONTID, ID, MENU_NAME and MENU_URL, all null until set.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BSJhomenewerjiinfo implements Serializable {

	/**
	 * homenewerji（首页新闻点击后的二级列表）对应的属性
	 */
	private static final long serialVersionUID = 1L;
	public String CONTID;
	public String ID;
	public String MENU_NAME;
	public String MENU_URL;
}
