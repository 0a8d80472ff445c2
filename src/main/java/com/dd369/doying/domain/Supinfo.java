/*
 * Holds eight public string fields, such as ORDER_ID, PRICE and COMMISSION, all null until
 * assigned.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class Supinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	
	
	public String RN;
	public String E_PRICE;
	public String COMMISSION;
	public String IN_DATE;
	public String ORDER_ID;
	public String ORDER_PRICE;
	public String PROD_NAME;
	public String PRICE;
}
