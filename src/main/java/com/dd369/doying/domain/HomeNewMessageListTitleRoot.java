/*
 * Serializable record of six String fields, each null until set; SETNUM is text and needs parsing
 * for numeric use.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class HomeNewMessageListTitleRoot implements Serializable {

	private static final long serialVersionUID = 1L;
	
    //新闻管理列表内容数组
	public String ID;
	public String MENU_NAME;
	public String DESCRIPTION;
	public String SETNUM;
	public String MENU_URL;
	public String MENU_ALIAS;
}
