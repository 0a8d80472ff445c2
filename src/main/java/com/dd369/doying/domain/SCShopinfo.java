/*
 * One flat holder for two groups of String values, product listing fields and position, picture
 * and ADS_HTML fields; every field starts null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SCShopinfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String PRODUCT_ID ;
    public String PRODUCT_NAME ;
    public String PRODUCT_PRICE ;
    public String POSITION ;
    public String PRODUCT_PIC ;
    public String A_PRICE ;
    public String TYPES ;
    public String PV ;
    public String NAME ;
    public String PRODUCT_MARKET_PRICE ;
    public String WEIGHT ;
    public String HTMLPATH ;
    public String REALPAY ;

    /**
     * Fields from here on form the second group; nothing in this class ties them to the product
     * fields above.
     */
    public String POSITION_PARENT ;
    public String ID ;
    public String PRICE ;
	public String INTRO ;
    public String PID ;
    public String TYPE ;
    public String PIC_URL ;
    public String ADS_HTML ;
    
}
