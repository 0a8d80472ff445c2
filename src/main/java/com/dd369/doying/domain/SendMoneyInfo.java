/*
 * Pairs a value string with a name string in public fields.
 */
package com.dd369.doying.domain;

public class SendMoneyInfo {

    private static final long serialVersionUID = 1L;
    public String value;
    public String name;
}
