/*
 * Holds one shop entry as strings: city, area, address, mobile, industry id, intro, a picture URL,
 * the shop name and an HTML fragment.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BsjLunboInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**城市*/
    public String CITY;

    /**ADDRESS*/
    public String ADDRESS;

    /**DUODUO_ID*/
    public String DUODUO_ID;

    /**MOBILE*/
    public String MOBILE;

    /**IND_ID*/
    public String IND_ID;

    /**AREA*/
    public String AREA;

    /**INTRO*/
    public String INTRO;

    /**PIC_URL*/
    public String PIC_URL;

    /**SHOP_NAME*/
    public String SHOP_NAME;

    /**ADS_HTML*/
    public String ADS_HTML;

}
