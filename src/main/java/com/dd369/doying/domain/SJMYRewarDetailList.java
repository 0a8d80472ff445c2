/*
 * Extends BaseList with an SJMYRewarDetail list that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class SJMYRewarDetailList extends BaseList {

    private static final long serialVersionUID = 1L;

    public ArrayList<SJMYRewarDetail> root = new ArrayList<SJMYRewarDetail>();
}
