/*
 * Same numeric and id fields as RedPMeBean, plus RP_LIST, a list of RedPackRecodeBean entries
 * nested in each record that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RedPRecodeBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int RP_NUM ;
    public String DUODUO_ID ;
    public String ORDER_NAME ;
    public float RP_BALANCE ;
    public int IS_USE ;
    public String ORDER_ID ;
    public int CAN_NUM ;
    public float RP_AMOUNT ;
    public int GRAP_NUM ;
    public int TOTAL_NUM ;
    public float MY_RP_AMOUNT ;
    public ArrayList<RedPackRecodeBean> RP_LIST = new ArrayList<RedPackRecodeBean>();
}
