/*
 * Serializable record of twenty public String fields, each null until assigned, with no methods of
 * its own.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ExpandInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String MOBILE;
	public String CLASSES;
	public String NODE;
	public String PARENT_ID;
	public String FATHER_ID;
	public String NICKNAME;
	/**
	 * MONEY, TOTALCONSUME and FEE are text, so sums must parse them, and parsing fails on null or
	 * non-numeric values.
	 */
	public String MONEY;
	public String EMAIL;
	public String SEX;
	public String DUODUO_ID;
	public String QQ;
	public String CUS_NAME;
	public String TYPES;
	public String TOTALCONSUME;
	public String FEE;
	public String SHOP_TITLE;
	public String AREA;
	public String LEVEL_NAME;
	
	public String SENDNUM;
	public String PV;
}
