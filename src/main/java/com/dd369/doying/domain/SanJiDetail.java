/*
 * One award row on BaseModel; unlike SJMYRewarDetail it has a single DUODUO_ID, AWARD_E and
 * AWARD_DYB plus AWARD_LEVEL, and keeps A1 to A3 as Strings.
 */
package com.dd369.doying.domain;

public class SanJiDetail extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String SHOP_ID ;
    public String DUODUO_ID ;
    public String ORDER_ID ;
    public String A3 ;
    public String A2 ;
    public String AWARD_FROM ;
    public String AWARD_DYB ;
    public String AWARD_LEVEL ;
    public String AWARD_DATE ;
    public String CUSTOMER_ID ;
    public String A1 ;
    public String AWARD_E ;
    public String STATE ;
    public String AWARD_TYPE ;
    public String RN ;
    public String ORDER_PRICE ;

}
