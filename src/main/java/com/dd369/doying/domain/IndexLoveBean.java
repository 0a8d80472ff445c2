/*
 * Extends BaseModel with seventeen String fields, each null until set; price fields such as
 * A_PRICE and VIP_PRICE are text and need parsing for arithmetic.
 */
package com.dd369.doying.domain;

public class IndexLoveBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	public String DUODUO_ID;
	public String SHOP_ID;
	public String A_PRICE;
	public String CASH;
	public String RN;
	public String DYB;
	public String ID;
	public String NAME;
	public String PIC;
	public String PIC_URL;
	public String SHOP_TITLE;
	public String TYPES;
	public String AREA;
	public String VIP_PRICE;
	public String CITY;
	public String PROVINCE;
	public String ADDRESS;
}
