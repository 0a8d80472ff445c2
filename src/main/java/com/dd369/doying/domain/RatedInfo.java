/*
 * One rating entry extending BaseModel, holding level, content, picture, product, customer, date
 * and device values, each as a String.
 */
package com.dd369.doying.domain;

public class RatedInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String PRO_LEVEL ;
    public String CONTENT ;
    public String COMMENT_PIC ;
    public String PRODUCT_ID ;
    public String CUS_NAME ;
    public String INDATE ;
    public String IS_AC ;
    public String ATTR ;
    public String CUSTOMER_ID ;
    public String RN ;
    public String ORIGIN_DEVICE ;
    public String IMG ;

}
