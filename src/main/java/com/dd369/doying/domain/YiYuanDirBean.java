/*
 * Holds one one-yuan purchase entry: order and seller ids, state, participation counts, price,
 * timing, the lottery result fields and the attached product list.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class YiYuanDirBean extends BaseModel {
    private static final long serialVersionUID = 1L;
    public int IS_USE;
    public int ORDER_STATE;//状态
    public int MY_CAN_NUM;//可参加次数
    public String ORDER_ID;
    public String SUB_ORDER_ID;
    public String SELLER_NAME;
    public String ORDER_NAME;
    public int TOTAL_NUM;
    /**
     * BUY_NUM, TOTAL_NUM and UNIT_PRICE are ints, so these counts and the price can hold no
     * fractional part.
     */
    public int BUY_NUM;//已参与
    public int UNIT_PRICE;
    public String CREATE_TIME;
    public String LOTTERY_TIME;
    public String LOTTERY_CODE;
    public String LOTTERY_DUODUO_ID;
    public String LOTTERY_CUS_NAME;
    public String LOTTERY_CUS_MOBILE;
    public String SELLER_ID;
    public String SSE;
    public int MY_BUY_NUM;
    /**
     * Starts as an empty list, so it can be read or appended to straight after construction until
     * something replaces it.
     */
    public ArrayList<YiYuanProBean> PRODUCT_LIST=new ArrayList<YiYuanProBean>();

}
