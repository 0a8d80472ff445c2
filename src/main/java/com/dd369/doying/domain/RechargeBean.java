/*
 * One recharge record on BaseModel; amounts such as RMB, SEND_E, SPEND and REMAIN are Strings, and
 * it keeps two date fields and two row-number fields.
 */
package com.dd369.doying.domain;

public class RechargeBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String IN_DATE1 ;
    public String SHOP_DUODUO_ID ;
    public String CREATER ;
    public String RMB ;
    public String SEND_E ;
    public String SPEND ;
    public String REMAIN ;
    public String IN_DATE ;
    public String DUODUO_ID ;
    public String MARK ;
    public String RN ;
    public String SHOP_NAME ;
    public String ROW_NUMBER ;

}
