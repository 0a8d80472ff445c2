/*
 * Detail row like MyAccountBean, but with CUS_NAME in place of SHOP_NAME and no ROW_NUMBER.
 */
package com.dd369.doying.domain;

public class MyAccountDetailedBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String RN,SHOP_DUODUO_ID,CUS_NAME,DUODUO_ID,IN_DATE,SPEND,REMAIN,TAG,CREATER,MARK,IN_DATE1,COMPANY_NAME;
}
