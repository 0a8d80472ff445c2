/*
 * Element type of RedPRecodeBean.RP_LIST; every value, including PROD_E and GRAP_DATE, is a
 * String.
 */
package com.dd369.doying.domain;

public class RedPackRecodeBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String DUODUO_ID ;
    public String ORDER_ID ;
    public String SEQ_NUM ;
    public String LOTTERY_CODE ;
    public String PROD_E ;
    public String GRAP_DATE ;
}
