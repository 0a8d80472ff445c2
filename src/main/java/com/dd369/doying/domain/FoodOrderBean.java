/*
 * Extends BaseModel with String fields and a tcList of further FoodOrderBean objects, so each bean
 * can hold child beans of its own type to any depth.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class FoodOrderBean extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String ID;
	public String ORDER_ID;
	public String SO_ROWID;
	public String PRODUCT_ID;
	public String PRODUCT_TYPE1;
	public String PRO_ATTR;
	/**
	 * Prices and amounts are text, so any arithmetic must parse them first, and parsing fails on
	 * null or non-numeric values.
	 */
	public String PRICE;  //价格
	public String STATE;
	public String PRO_TYPE;
	public String NEED_WEIGHT;
	public String TC_ID; //聚合套餐id
	public String TC_ID2; //模式
	public String MARK;  //备注
	public String AMOUNT;  //菜品数量
	public String NAME; //菜品名字
	public String PIC;
	public String IS_PRINT;
	public String IS_WAIT;
	public String IS_CUSTOM;
	public String ISLINE;
	public String GET_AMOUNT;
	public String IS_FREE;
	public String UNIT;
	public String ATTACH_NAME; //加料名字
	public String CW_NUM; //出餐看板号
	public String CREATE_TIME;
	
	public String IS_TUANGOU;
	/**
	 * Unlike the other String fields, this one starts non-null, so calls on it need no null check
	 * until it is reassigned.
	 */
	public String DISCOUNT = "";
	
	public String ONLINE_E;
	public String ONLINE_RMB;
	public String UNIT_PRICE;//折后价格
	
	/**
	 * Starts empty; code that walks nested lists must guard against depth, since adding a bean to
	 * its own tcList creates a cycle.
	 */
	public ArrayList<FoodOrderBean> tcList=new ArrayList<FoodOrderBean>();
}
