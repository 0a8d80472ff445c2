/*
 * Serializable record of fourteen String fields: the thirteen of HomeNewMessageRoot plus RN; the
 * two types share no supertype but Serializable.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class HomeNewMessageListRoot implements Serializable {

	private static final long serialVersionUID = 1L;
	
    //数组
	
	public String RN;
	public String INFOKEY;
	public String PIC_URL;
	public String TITLE;	
	public String DUODUO_ID;
	public String ID;
	public String CONTENT;
	public String MODEL_TYPE;
	public String AUTHOR;
	public String SUMMARY;
	/**
	 * The time fields are text, so sorting them as Strings gives chronological order only if every
	 * value uses one fixed-width format.
	 */
	public String CREATE_TIME;
	
	public String UPDATE_TIME;
	public String MENU_ID;
	public String PIC_URL2;	
}
