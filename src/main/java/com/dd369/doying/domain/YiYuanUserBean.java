/*
 * Holds one user's participation in a one-yuan purchase, combining the order and seller fields, a
 * payment id, the user's own lottery code beside the winning one, product name and picture, counts
 * and the joining time.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class YiYuanUserBean extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String ORDER_ID;    //参与记录
    public String PAY_ID;    //支付ID
    public String SELLER_NAME; //商家名称
    public String SELLER_ID;   //商家ID
    public String DUODUO_ID;  //商家多多ID
    public String SUB_ORDER_ID;  //订单号
    public String ORDER_NAME;    //订单标题
    public String CUS_NAME;     //用户名称
    public String CUS_MOBILE;    //手机号码
    public String CREATE_TIME;    //发布时间
    public int ORDER_STATE;    //状态
    public String LOTTERY_TIME;  //开奖时间
    public String LOTTERY_CODE;   //中奖编号
    /**
     * Stored as a separate string from LOTTERY_CODE, the winning code, so both can be shown for
     * the same entry.
     */
    public String MY_LOTTERY_CODE; //我的抽奖编号
    public String NICKNAME; //昵称
    public String PNAME;          //产品名称
    public String PIC;            //产品图片
    public String SSE;
    public String RN;
    /**
     * UNIT_PRICE, BUY_NUM and TOTAL_NUM are ints, unlike the string time and id fields.
     */
    public int UNIT_PRICE;       //单价
    public int BUY_NUM;
    public int TOTAL_NUM;       //总数
    public String ORDER_TIME;       //用户参加时间


    /**
     * Starts empty, not null, so it can be read right after construction.
     */
    public ArrayList<YiYuanProBean> PRODUCT_LIST = new ArrayList<YiYuanProBean>();
}
