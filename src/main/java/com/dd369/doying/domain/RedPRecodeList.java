/*
 * Extends BaseList with a RedPRecodeBean list that starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RedPRecodeList extends BaseList {
    private static final long serialVersionUID = 1L;
    public ArrayList<RedPRecodeBean> root = new ArrayList<RedPRecodeBean>();
}
