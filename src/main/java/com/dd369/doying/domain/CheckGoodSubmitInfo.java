/*
 * Holds the status and message returned after a goods check is submitted.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 类描述：提交清点商品的时候，返回的对象
 */
public class CheckGoodSubmitInfo implements Serializable
{

    public static final long serialVersionUID = 1L;
    public String MESSAGE;
    public String STATE;
}
