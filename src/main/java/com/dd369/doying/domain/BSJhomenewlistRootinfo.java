/*
 * Has the same four fields as BSJhomenewerjiinfo plus AUTHOR, INFOKEY, SUMMARY and TITLE, all of
 * them strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BSJhomenewlistRootinfo implements Serializable {

	/**
	 * homenewlist（首页新闻列表）根目录对应的属性
	 */
	private static final long serialVersionUID = 1L;
	public String AUTHOR;
	public String CONTID;
	public String ID;
	public String INFOKEY;
	public String MENU_NAME;
	public String MENU_URL;
	public String SUMMARY;
	public String TITLE;

}
