package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * ISADD holds "true" or "false" as text, so compare it as a string, not as a boolean.
 */
public class BsjSendInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**扫码为true 手动为false*/
    public String ISADD;

    /**用户编号*/
    public String DUODUO_ID;

    /**用户id*/
    public String USER_ID;

    /**商家名称*/
    public String SHOP_NAME;

    /**操作人员*/
    public String OPERATOR;

    /**订单id*/
    public String ORDER_ID;

    /**操作时间*/
    public String OPER_DATE;

    /** TYPE = 1 时 此为充值金额且为加 ； TYPE=2 时此为消费金额且为减；TYPE=3时此为使用的减免券且为减*/
    public String FACEVALUE;

    /**1 dyb充值  2  dyb消费  3 减免券*/
    public String CARDTYPE;
}
