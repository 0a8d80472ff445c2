/*
 * Serializable holder of one product's listing values, each kept as a String, so callers must
 * parse prices, PV or flags such as IS_ATTR themselves.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ProductAllInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String PV ;
    public String REALPAY ;
    public String PRODUCT_ID ;
    public String PRODUCT_NAME ;
    public String PRODUCT_PRICE ;
    public String PRODUCT_PIC ;
    public String A_PRICE ;
    public String TYPES ;
    public String RN ;
    public String SHOP_ID ;
    public String SHOP_TITLE ;
    public String IS_ATTR ;
    public String PRODUCT_MARKET_PRICE ;
    public String NAME ;
    public String HTMLPATH ;
}
