/*
 * Serializable record of fifteen public String fields, each null until assigned, with no methods
 * of its own.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class EBQShopinfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	/**
	 * Prices are kept as text, so any arithmetic must parse them first, and parsing fails on null
	 * or non-numeric values.
	 */
	public String MARKET_PRICE;
	public String TYPES;
	public String PNAME;
	public String SHOP_TITLE;
	public String A_PRICE;
	public String CASH;
	public String RN;
	public String DYB;
	public String CLICK;
	
	public String HTMLPATH;
	public String NAME;
	public String PRICE;
	public String PIC;
	
	public String VIP_PRICE;
}
