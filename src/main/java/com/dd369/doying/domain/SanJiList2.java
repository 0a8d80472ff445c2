/*
 * Extends BaseList with a SanJiConsume list that starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class SanJiList2 extends BaseList {
    private static final long serialVersionUID = 1L;

    public ArrayList<SanJiConsume> root = new ArrayList<SanJiConsume>();
}
