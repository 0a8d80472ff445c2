/*
 * Recharge record on BaseModel like RechargeBean but with CUS_NAME instead of SHOP_NAME and no
 * ROW_NUMBER; all values are Strings.
 */
package com.dd369.doying.domain;

public class RechargeDirBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String CREATER ;
    public String CUS_NAME ;
    public String RMB ;
    public String SPEND;
    public String SEND_E ;
    public String REMAIN ;
    public String IN_DATE ;
    public String DUODUO_ID ;
    public String MARK ;
    public String RN ;
    public String SHOP_DUODUO_ID ;
    public String IN_DATE1 ;

}
