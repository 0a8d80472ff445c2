/*
 * Staff record of ten string fields, all null on a fresh instance; BeautyProductBean holds one of
 * these in its beautyStaffBean field.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BeautyStaffBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String BEAUTYNAME;
	public String BEAUTYNUM;
	public String DESCR;
	public String DUODUO_ID;
	public String ID;
	public String PHONE;
	public String PHOTO;
	public String SEX;
	public String SKILL1;
	public String SKILL2;
}
