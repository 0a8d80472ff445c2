/*
 * Shop record of fourteen string fields; every one is null on a fresh instance except IND_ID.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BSJShopinfo implements Serializable {

    /**
     * shop的 属性
     */
    private static final long serialVersionUID = 1L;

    public String ADDRESS;
    public String AREA;

    public String CITY;
    public String DUODUO_ID;
    public String FILEPATH;
    /**
     * Starts as an empty string, so reading it before assignment does not yield null.
     */
    public String IND_ID="";
    public String IND_NAME;

    public String MOBILE;
    public String PLAQUE_DL;
    public String PROVINCE;
    public String RN;
    public String SHOP_ID;
    public String SHOP_NAME;
    public String WEIGHT;
}
