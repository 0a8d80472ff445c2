/*
 * Extends BaseList with a RechargeBean list that starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RechargeBeanList extends BaseList {
    private static final long serialVersionUID = 1L;

    public ArrayList<RechargeBean> root = new ArrayList<RechargeBean>();
}
