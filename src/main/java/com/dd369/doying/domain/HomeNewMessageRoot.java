/*
 * Serializable record of thirteen String fields, each null until set, with no methods;
 * HomeNewMessageListRoot repeats all of them and adds RN.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class HomeNewMessageRoot implements Serializable {

	private static final long serialVersionUID = 1L;

	//新闻详情数组
	public String INFOKEY;
	public String TITLE;
	public String SUMMARY;
	public String MODEL_TYPE;
	public String AUTHOR;
	public String DUODUO_ID;
	public String ID;
	public String CONTENT;
	public String PIC_URL;
	public String PIC_URL2;
	public String MENU_ID;
	public String CREATE_TIME;
	public String UPDATE_TIME;
}
