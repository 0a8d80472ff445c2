/*
 * Holds a registration result's STATE, MESSAGE, MOBILE and DUODUO_ID, all as Strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class RegisterBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String MOBILE ;
    public String STATE ;
    public String MESSAGE ;
    public String DUODUO_ID ;
}
