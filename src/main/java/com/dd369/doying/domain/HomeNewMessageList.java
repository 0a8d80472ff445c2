/*
 * Serializable holder of STATE and MESSAGE plus a HomeNewMessageListRoot list that starts empty
 * rather than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeNewMessageList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//起始
	public String STATE;
	public String MESSAGE;
	
	
	//数组
	public ArrayList<HomeNewMessageListRoot> root=new ArrayList<HomeNewMessageListRoot>();

}
