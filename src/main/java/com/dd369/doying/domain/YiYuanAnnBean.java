package com.dd369.doying.domain;

public class YiYuanAnnBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String LOTTERY_CODE;//号码
    public String ORDER_ID;//订单id
    public String ORDER_NAME;//订单名称
    public String ORDER_STATE;//订单状态
    /**
     * ORDER_RP_STATE and IS_USE are text codes, so compare them as strings such as "1", not as
     * ints.
     */
    public String ORDER_RP_STATE;//订单红包状态 1: 红包已发放 2 :等待发放，3 等待领取
    public String IS_USE;//是否已经使用红包 [有红包属性的]  0 未使用， 1 已使用
    public String EJF;//E家访 昵称
    public String RP_E;//E家访 红包金额
    public String RN;
}
