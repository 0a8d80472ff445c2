/*
 * Serializable holder of a single QQ value kept as a String.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class QQKefuInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String QQ;

}
