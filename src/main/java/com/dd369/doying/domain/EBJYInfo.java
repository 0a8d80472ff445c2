/*
 * Holds one record's row number, add time, PV, order id, ISUSE code and end time, all as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 类描述：二维码的返回对象。
 */
public class EBJYInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	//ISUSE 1 使用 
	//2 转赠
	//3 退回
	
	public String RN;
	public String ADD_TIME;
	public String ADD_PV;
	public String ORDER_ID;
	public String ISUSE;
	public String END_TIME;

}
