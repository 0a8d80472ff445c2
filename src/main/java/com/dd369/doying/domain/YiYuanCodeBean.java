/*
 * Carries one lottery code together with its RN and ORDER_TIME values, all as strings in public
 * fields.
 */
package com.dd369.doying.domain;

/**
 * 一元购抽奖码
 */
public class YiYuanCodeBean extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String RN;
    public String ORDER_TIME;
    public String LOTTERY_CODE;

}
