/*
 * Adds TYPES, CITY and marquee title and link strings to BaseModel.
 */
package com.dd369.doying.domain;

/**
 * 商家列表用户展示从服务器得到的数据
 * 
 */
public class ShopBean extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String TYPES;

	public String CITY; // 地址

	public String MARQUEE_TITLE;

	public String MARQUEE_LINK;
}
