/*
 * Holds an amount response with the status, message, REMAIN, the shop name, and the shop's and
 * user's DUODUO_ID, all as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 类描述：操作金额的业务对象
 */

public class CZYEInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**MESSAGE*/
    public String MESSAGE;

    /**STATE*/
    public String STATE;

    /**REMAIN*/
    public String REMAIN;

    public String SHOP_NAME;
    /**商家的 DUODUO_ID*/
    public String SHOP_DUODUO_ID;

    /**用户的 DUODUO_ID*/
    public String DUODUO_ID;
}
