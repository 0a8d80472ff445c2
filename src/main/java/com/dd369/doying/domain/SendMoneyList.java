/*
 * Holds a root list of SendMoneyInfo entries, created empty for each instance.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class SendMoneyList {
    private static final long serialVersionUID = 1L;
    public ArrayList<SendMoneyInfo> root  = new ArrayList<SendMoneyInfo>();
}
