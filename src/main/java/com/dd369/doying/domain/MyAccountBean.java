/*
 * Account row extending BaseModel; all thirteen columns, such as SPEND and REMAIN, are public
 * Strings declared in one statement.
 */
package com.dd369.doying.domain;

public class MyAccountBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String RN,SHOP_DUODUO_ID,SHOP_NAME,DUODUO_ID,IN_DATE,SPEND,REMAIN,TAG,CREATER,MARK,IN_DATE1,COMPANY_NAME,ROW_NUMBER;
}
