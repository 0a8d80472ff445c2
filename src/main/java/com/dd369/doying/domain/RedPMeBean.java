/*
 * BaseModel bean with red-packet amounts as floats, counts and IS_USE as ints, and ids and
 * ORDER_NAME as Strings; numbers default to zero.
 */
package com.dd369.doying.domain;

public class RedPMeBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int RP_NUM ;
    public float MY_RP_AMOUNT ;
    public String DUODUO_ID ;
    public String ORDER_NAME ;
    public float RP_BALANCE ;
    public int IS_USE ;
    public String ORDER_ID ;
    public int CAN_NUM ;
    public float RP_AMOUNT ;
    public int GRAP_NUM ;
    public int TOTAL_NUM ;
}
