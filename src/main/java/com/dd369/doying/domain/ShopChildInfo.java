/*
 * Holds one shop's identifiers, location parts and mobile number as public string fields. SHOP_ID
 * and DUODUO_ID are kept as separate values.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ShopChildInfo implements Serializable {
	public String SHOP_ID; // 店铺id
	private static final long serialVersionUID = 1L;
	public String SHOP_NAME; // 店铺名称
    public String DUODUO_ID; // 店铺id
    public String PROVINCE;
     public String CITY;
    public String AREA;
    public String ADDRESS;
    public String MOBILE; // 手机号
    public String GROUP_DUODUO_ID;
}
