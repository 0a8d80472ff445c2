/*
 * Extends BaseList with a root list of ShopHeadLbBean entries that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 商家详情轮播图数组用户展示从服务器得到的数据
 * 
 */
public class ShopHeadlbListBean  extends BaseList {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<ShopHeadLbBean> root = new ArrayList<ShopHeadLbBean>();
}
