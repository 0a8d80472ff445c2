/*
 * Holds one participation record of a one-yuan purchase: order and seller ids, state, nickname,
 * lottery result fields, counts, price and the products involved.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 一元购参与记录
 */
public class YiYuanRecordBean extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String ORDER_ID;
    public String SELLER_NAME;
    public String SELLER_ID;
    public String DUODUO_ID;
    public String SUB_ORDER_ID;
    public String ORDER_NAME;
    public int ORDER_STATE;
    public String NICKNAME;
    public String CREATE_TIME;
    public String LOTTERY_TIME;
    public String LOTTERY_CODE;
    public String LOTTERY_DUODUO_ID;
    public String LOTTERY_CUS_NAME;
    public String LOTTERY_CUS_MOBILE;
    public String CUS_NAME;
    public String SSE;
    public String RN;
    /**
     * BUY_NUM, TOTAL_NUM, UNIT_PRICE and MY_BUY_NUM are ints, so counts and the unit price have no
     * fractional part.
     */
    public int BUY_NUM;
    public int TOTAL_NUM;
    public int UNIT_PRICE;
    public int MY_BUY_NUM;

    /**
     * Initialised empty so the list can be read or appended to straight after construction.
     */
    public ArrayList<YiYuanProBean> PRODUCT_LIST = new ArrayList<YiYuanProBean>();

}
