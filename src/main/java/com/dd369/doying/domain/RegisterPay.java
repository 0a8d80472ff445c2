/*
 * Holds payment values such as PAY_ID, PAY_AMOUNT, scene and frontUrl as Strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class RegisterPay implements Serializable {
    private static final long serialVersionUID = 1L;

    public String DESCRIPTION ;
    public String MESSAGE ;
    public String ABPS ;
    public String frontUrl ;
    public String scene ;
    public String PAY_ID;
    public String PAY_AMOUNT;

    public String STATE ;
    /**
     * Defaults to an empty string, so it is not null until set to null explicitly.
     */
    public String registType="";
}
