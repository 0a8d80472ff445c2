/*
 * Plain record of sixteen string fields, including IS_DEFAULT, MESSAGE and STATE. Every field is
 * text, even the flag-like ones, so flags and ids must be compared as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;
	public String ADDRESS;
	public String CITY;
	public String CODE;
	public String CUSTOMER_ID;
	public String CUS_NAME;
	public String DISTRICT;
	public String ID;
	public String IN_DATE;
	public String IS_DEFAULT;
	public String MESSAGE;
	public String MOBILE;
	public String PHONE;
	public String POST;
	public String PROVINCE;
	public String RN;
	public String STATE;
}
