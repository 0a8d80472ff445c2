/*
 * Serializable favorite-shop row made of shop id, name, type and state strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class MyShopFavoriteInfo implements Serializable {

	public String SHOP_ID;
	public String SHOP_NAME;
	public String RN;
	public String FAVORITE_TYPE;
	public String SHOP_STATE;
	private static final long serialVersionUID = 1L;
}
