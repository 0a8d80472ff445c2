/*
 * Holds a response status and message, plus a root list of BuyInfo entries that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：采购单的结果对象
 */

public class BuyListInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**STATE*/
    public String STATE;

    public ArrayList<BuyInfo> root = new ArrayList<BuyInfo>();

    /**MESSAGE*/
    public String MESSAGE;
}
