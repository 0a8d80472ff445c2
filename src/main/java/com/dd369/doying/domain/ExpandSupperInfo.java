/*
 * Serializable record of four public String fields, each null until assigned, with no methods.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ExpandSupperInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String REG_DATE;
	public String SHOP_TITLE;	
	public String COMPANYID;
	
}
