/*
 * One consumption row on BaseModel: shop title, order, payer, pay time, MONEY and LEV, all as
 * Strings.
 */
package com.dd369.doying.domain;

public class SanJiConsume extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String SHOP_TITLE ;
    public String ORDER_ID ;
    public String RN ;
    public String DUODUO_ID ;
    public String PAY_TIME ;
    public String MONEY ;
    public String LEV ;
    public String CUSTOMER_ID ;
 

}
