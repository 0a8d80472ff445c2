/*
 * Serializable record with only two String fields, SHOP_TITLE and VIP_PRICE.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class FloorProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String SHOP_TITLE;
	public String VIP_PRICE;
}
