/*
 * Extends BaseList with a FoodOrderBean root list that starts empty, plus list-level String
 * fields; each bean in the list may carry its own nested tcList.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class FoodOrderList extends BaseList {
	private static final long serialVersionUID = 1L;
	
	public ArrayList<FoodOrderBean> root = new ArrayList<FoodOrderBean>();
	
	//信息
	public String CUS_NAME;
	public String ORDER_ID;
	public String CUS_MOBILE;
	public String ROOMNO;
	public String ROOM_NAME;
	public String OPERATOR;
	public String IN_DATE;
	
	public String TUANGOU;
	
	//价格
	public String TOTAL_PRICE; 
	public String SERVICE_CHARGE; //服务费
	public String EXTRA_CHARGE; //加价
	public String DISCOUNT;
	public String ONLINE_PRICE;
	public String OFFLINE_PRICE;
	
	//优惠，上菜方式
	public String YOUHUI;  //0忽略,1折扣,2赠送
	
	public String PAY_OPERATOR;
	public String MARK;
	public String PAY_WAY;
	
	public String ORDER_STATE;
	public String IS_PRINT;
	
	/**
	 * IS_DISCOUNT and IS_PRINT are text flags, so compare them with equals and allow for null.
	 */
	public String IS_DISCOUNT;

}
