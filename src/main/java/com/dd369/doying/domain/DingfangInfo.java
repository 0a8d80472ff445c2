package com.dd369.doying.domain;

import java.io.Serializable;

public class DingfangInfo implements Serializable {

	//		"ROOM_CAPACITY": 100,   床数
	/*"busihours":null,营业时间
    "distantao":0,距会场
    "distanmen":0,距入口
    "duoduoid":多多ID
  	"id":40,酒店房间货id
	"istoilet":false,卫生间
	"iswindow":false,显卡
	"miniconsume":"100.00",最低消费
	"picurl":null,pic路径
	"remark":null,备注
	"returned":false,已退订
	"roomcapacity":100,包房容纳人数
	"roomcode":"0807",房间号
	"roomfloor":2,房间楼层
	"roomname":"2002",房间名称
	"roomspread":"多么沧桑的誓言为什么总是在宣誓一次后就成为了谎言",
	"roomtype":"5",包房类别
	"status":-1}*/
	private static final long serialVersionUID = 1L;
	public String duoduoid;
	/**
	 * ROOM_CAPACITY and roomcapacity are separate fields; the sample fills roomcapacity, so check
	 * which one is set.
	 */
	public String ROOM_CAPACITY;
	public String busihours;
	public String id;
	/**
	 * Sample booleans such as istoilet false are held as text here.
	 */
	public String istoilet;
	public String iswindow;
	public String miniconsume;
	public String picurl;
	public String remark;
	public String roomcapacity;
	public String roomcode;
	public String roomname;
	public String roomtype;
	public String status;
	

}
