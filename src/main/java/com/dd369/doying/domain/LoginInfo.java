/*
 * Holds eighteen public String fields with no methods; it does not implement Serializable, so
 * ObjectOutputStream rejects it with NotSerializableException.
 */
package com.dd369.doying.domain;

/**
 * 登录实体
 *
 */
public class LoginInfo {
	public String CUSTOMERTYPES;
	public String CUSTOMER_ID;
	public String DUODUO_ID;
	public String CUS_NAME;
	public String MOBILE;
	public String FATHER_ID;
	public String LEVELS;
	public String EMAIL;
	public String ISSHIFT;
	public String SHOPID;
	public String ISSALE;
	public String TYPES;
	public String FEE;
	public String PWD2;
	
	public String CUS_DYB;
	public String IS_DYB;
	public String HAS_DYB;
	
	public String LOGINTYPE;

}
