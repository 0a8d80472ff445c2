/*
 * Extends BaseList with a SanJiCount list that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class SanJiList extends BaseList {
    private static final long serialVersionUID = 1L;

    public ArrayList<SanJiCount> root = new ArrayList<SanJiCount>();
}
