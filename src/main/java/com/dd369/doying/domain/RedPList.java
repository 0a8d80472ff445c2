/*
 * Extends BaseList with a RedPBean list that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RedPList extends BaseList {
    private static final long serialVersionUID = 1L;

    public ArrayList<RedPBean> root = new ArrayList<RedPBean>();
}
