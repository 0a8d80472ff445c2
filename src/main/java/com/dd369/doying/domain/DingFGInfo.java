package com.dd369.doying.domain;

import java.io.Serializable;

/*CAPACITY: "34",
		CODE: "room1", 房间编码  
		CONSUME: "50.00",预定费用
		DUODUOID: 商家多多id
		ID: 27,预付款 
		MINICONSUME:"10.00", 最低消费 
		NAME: "第一包房",房间名称 
		STATUS: -1  房间状态*/

public class DingFGInfo implements Serializable{
	

	private static final long serialVersionUID = 1L;
	public String capacity;
	public String code;
	public String consume;
	public String duoduoid;
	public String id;
	public String miniconsume;
	public String name;
	/**
	 * Held as text; the sample above gives -1.
	 */
	public String status;
	/**
	 * Not in the sample above, so it stays null unless set.
	 */
	public String type;
	
	

}
