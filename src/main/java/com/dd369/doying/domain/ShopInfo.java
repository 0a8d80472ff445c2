/*
 * Extends BaseModel with twelve public string fields of contact and account data, such as MOBILE,
 * QQ, WECHAT and CUSTOMER_ID.
 */
package com.dd369.doying.domain;

public class ShopInfo extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String WECHAT;
	public String IND_ID;
	public String CUS_NAME;
	public String DUODUO_ID;
	public String CUSTOMER_ID;
	public String IS_DYB;
	public String IMG;
	public String QQ;
	public String MOBILE;
	public String PHONE;
	public String TYPES;
	public String WECHAT_UNIONID;

}
