/*
 * Serializable profile of customer identity, contact, role and account fields, all stored as
 * Strings. Flag and numeric values therefore arrive as text, and callers must compare or parse
 * them instead of reading booleans or numbers.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class PersonInfo implements Serializable{
	public String CUSTOMER_ID;
	public String CUS_PASS;// 密码
	public String ADDRESS;// 地址
	public String CUS_NAME;// 姓名
	public String IDCARD;
	public String DUODUO_ID;
	public String SEX;
	public String HAS_DYB;// true false
	public String TYPES;// 0
	public String MOBILE;
	public String PER_ENT;// agent 1
	public String CLASSES;// 4
	public String PHONE;
	public String EMAIL;
	public String PWD2;
	public String USER_ROLE;// 0
	public String IS_SALE;// true false
	public String QQ;
	public String T;
	public String IS_DYB;
	public String MONEY_ACCOUNT;
	public String MY_ACCOUNT;
	public String NICK_NAME;
	public String canActivateJxs;
	private static final long serialVersionUID = 1L;
}
