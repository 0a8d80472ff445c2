/*
 * Serializable holder of one product's detail values, mostly Strings, plus its shop as a ShopInfo
 * bean and two lists of attribute beans.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfo implements Serializable {
    /**
     * The fixed serialVersionUID lets data written before a compatible change, such as an added
     * field, still deserialize; changing a field's type breaks that.
     */
    private static final long serialVersionUID = 1L;

    public String PRODUCT_ID ;
    public String ATTR ;
    public String ATTR_PROPERTY ;
    public String HTMLPATH ;
    public String INTRO ;
    public String NAME ;
    public String OTHER_PRICE_NAME ;
    public String A_PRICE ;
    public String PIC1 ;
    public String PIC2 ;
    public String PIC3 ;
    public String PIC4 ;
    public String PRICE ;
    public String INSTRUCTIONS ;
    public String MAIL_TYPE ;
    public String J_PV ;
    public String PNUM ;
    public String MULTI_ATTR_PRICE ;
    public String IS_MULTIATTR ;
    public String PROD_TYPE ;
    public String IS_DYB_PRODUCT ;
    public String PRODUCT_VIDEO ;

    public String SHOP_ID ;
    public String SHOP_TITLE ;
    public String IS_SALE ;

    public String BUY_TYPE ;
    public String MAIL_PRICE ;
    public String PV ;
    public String P_PV ;
    public String P2 ;
    public String REALPAY ;
    public String ADDRESS ;
    public String CITY ;
    public String SHOP_INFO ;
    public String PRODUCT_PRICE ;
    public String PRODUCT_MARKET_PRICE ;
    public String PRODUCT_NAME ;
    public String PRODUCT_PIC ;
    public String TYPES ;
    public String CTL ;
    public String PROVINCE ;

    public String TYPE_ID ;
    public String SHOP_STATE ;
    public String SHOPINFO ;
    public String CLICK ;
    public String PROD_STATE ;
    public String SALE_NUM ;
    /**
     * The only single-bean field; unlike the lists below it starts null.
     */
    public ShopInfo SHOP_CUS_INFO ;
    public String TOTALEBI ;

    /**
     * Both attribute lists start empty, so iteration needs no null check unless a caller assigns
     * null. Serializing this object also serializes them, which succeeds only if their elements
     * are Serializable.
     */
    public ArrayList<AttrBean> MULTI_ATTR = new ArrayList<AttrBean>();
    public ArrayList<MulAttrBean> MULTI_ATTR_PROPERTY = new ArrayList<MulAttrBean>();

    /**
     * The only lower-case field; it starts null like the upper-case Strings.
     */
    public String proIntro ;
}
