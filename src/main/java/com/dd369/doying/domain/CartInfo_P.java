/*
 * Declares private fields for a response status and message, a total count and a page count.
 */
package com.dd369.doying.domain;

/**
 * 类描述：公共的状态 和 结果
 */
public class CartInfo_P
{

    private static final long serialVersionUID = 1L;

    private String STATE;

    private String MESSAGE;

    private int TOTALNUM;

    private int TOTALPAGE;
}
