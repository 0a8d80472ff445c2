/*
 * Holds six public string fields, among them ORDER_ID, RECEIVER and AMOUNT. AMOUNT is kept as text
 * rather than a number.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ShopDFInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String USABLE;
    public String MOBILE;
    public String PROD_NAME;
    public String RECEIVER;
    public String ORDER_ID;
    public String AMOUNT;
}
