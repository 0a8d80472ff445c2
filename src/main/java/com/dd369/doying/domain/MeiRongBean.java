/*
 * Four-string record set through its only constructor; not Serializable.
 */
package com.dd369.doying.domain;

public class MeiRongBean {
	public String likes;
	public String imgurl;
	public String time;
	public String name;

	/**
	 * Parameter order is name, likes, time, imgurl, which is not the field declaration order.
	 */
	public MeiRongBean(String name, String likes, String time,String imgurl) {
		this.name = name;
		this.likes = likes;
		this.time = time;
		this.imgurl = imgurl;
	}

}
