/*
 * Serializable record of twenty String fields, each null until set, with no methods of its own.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class GHSInfoRoot implements Serializable
{
	private static final long serialVersionUID = 1L;


	public String PROD_STATE;
	public String A_PRICE;
	public String MARKET_PRICE;
	/**
	 * Counts such as P_COMMENT_COUNT and PNUM are text, so numeric use needs parsing, which fails
	 * on null or non-numeric values.
	 */
	public String P_COMMENT_COUNT;
	public String CERTIFY;
	public String HTMLPATH;
	public String CASH;
	public String PNAME;
	public String P_TYPE;
	public String TYPES;
	public String SHOP_ID;
	public String NAME;
	public String PR_NAME;
	public String PIC;
	public String PNUM;
	public String SELLTIME;
	public String PID;
	public String DYB;
	public String VIP_PRICE;
	public String LETFTIME;
	
}
