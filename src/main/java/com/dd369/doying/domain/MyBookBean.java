/*
 * BaseModel row of twenty string columns covering shop, customer, room, time range and state, all
 * declared in one statement.
 */
package com.dd369.doying.domain;

public class MyBookBean extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String RN, SHOP_DUODUO_ID, SHOP_NAME, FIELD1, FIELD2, FIELD3,
			CREATE_DATE, REMARK, IND_TYPE, BOOK_OPERATOR, START_TIME,
			END_TIME, MESSAGE, ROOM_NAME, STATE, MO_STATE, CUS_NAME, MOBILE,
			ROOM_TYPE,DD_TIME;
}
