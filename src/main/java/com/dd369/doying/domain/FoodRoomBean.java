/*
 * Extends BaseModel with twenty-two String fields, each null until set, and declares no methods of
 * its own.
 */
package com.dd369.doying.domain;

public class FoodRoomBean extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	
	
	public String BUSI_HOURS;             //营业时间
	/**
	 * BOOK_TYPE is text, so its codes must be compared with equals, and null means it was never
	 * set.
	 */
	public String BOOK_TYPE;              //付款方式   0 现在              1 晚点付款
	public String ID;
	public String IS_TOILET;
	public String IS_WINDOW;
	public String MINI_CONSUME;
	public String PIC_URL;
	public String REMARK;
	
	public String RN;
	public String ROOM_CAPACITY;
	public String ROOM_CODE;
	public String ROOM_NAME;
	public String STATUS;
	
	
	public String IN_DATE;
	public String ROOMNO;
	public String ROOM_TIME;
	public String ROOM_TYPE;
	public String SHOP_DUODUO_ID;
	public String SHOP_ID;
	public String STATE;
	
	/**
	 * SEQ is text, so sorting it as a String puts "10" before "9"; parse it first to get numeric
	 * order.
	 */
	public String SEQ;//排序
	
	public String ORDER_ID; //订单号

}
