/*
 * Serializable favorite-product row with product, shop, price, logo, picture and state strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class MyProFavoriteInfo implements Serializable {
	public String RN;
	public String PRO_ID;
	public String SHOP_ID;
	public String PRO_NAME;
	public String SHOP_NAME;
	public String PRO_STATE;
	/**
	 * PR0_STATE, spelled with a zero, is a separate field from PRO_STATE, so reading one never
	 * returns a value stored in the other.
	 */
	public String PR0_STATE;
	public String A_PRICE;
	public String DYB;
	public String VIP_PRICE;
	public String CASH;
	public String LOGO;
	public String PIC;
	public String FAVORITE_TYPE;
	public String SHOP_STATE;
	public String IS_DYB;
	public String TYPES;
	private static final long serialVersionUID = 1L;
}
