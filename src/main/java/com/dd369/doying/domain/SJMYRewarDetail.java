/*
 * Reward record on BaseModel with three parallel slots numbered 1 to 3, each pairing a DUODUO_ID
 * with AWARD_E and AWARD_DYB Strings and an A float.
 */
package com.dd369.doying.domain;

public class SJMYRewarDetail extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String SHOP_ID ;
    public String DUODUO_ID_1 ;
    public String ORDER_ID ;
    public String AWARD_E_1 ;
    /**
     * A1 to A3 are floats defaulting to 0, while the matching award values are Strings defaulting
     * to null.
     */
    public float A3 ;
    public float A2 ;
    public String DUODUO_ID_3 ;
    public String AWARD_FROM ;
    public String AWARD_E_2 ;
    public String AWARD_DYB_3 ;
    public String ORDER_PRICE ;
    public String AWARD_E_3 ;
    public String CUSTOMER_ID ;
    public String AWARD_DATE ;
    public String AWARD_DYB_2 ;
    public float A1 ;
    public String DUODUO_ID_2 ;
    public String STATE ;
    public String AWARD_TYPE ;
    public String AWARD_DYB_1 ;


}
