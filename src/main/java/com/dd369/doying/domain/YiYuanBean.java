package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 一元购主实体
 */
public class YiYuanBean extends BaseModel {
    /**
     * Kept at 1. Changing it makes Java serialization reject instances written under the old
     * value.
     */
    private static final long serialVersionUID = 1L;
    public String ID;
    public String ORDER_ID;    //参与记录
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
    public String LOTTERY_DUODUO_ID;  //中奖多多ID
    public String LOTTERY_CUS_NAME; //中奖人名称
    public String LOTTERY_CUS_MOBILE; //中奖人手机号码
    public String PNAME;          //产品名称
    public String PIC;            //产品图片
    public String HTMLPATH;       //产品页面地址
    public String SSE;
    public String RN;
    public int UNIT_PRICE;       //单价
    /**
     * Primitive ints default to 0, so an unset count reads as zero rather than missing.
     */
    public int BUY_NUM;			//购买数量
    public int TOTAL_NUM;       //总数

    /**
     * Starts as an empty list, not null, though any code may assign a different list.
     */
    public ArrayList<YiYuanProBean> PRODUCT_LIST = new ArrayList<YiYuanProBean>();
}
