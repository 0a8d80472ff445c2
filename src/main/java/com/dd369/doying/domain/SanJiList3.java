/*
 * Adds RMB and E String values to BaseList alongside an initially empty SanJiDetail list.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class SanJiList3 extends BaseList {
    private static final long serialVersionUID = 1L;

    public String RMB ;
    public String E ;
    public ArrayList<SanJiDetail> root = new ArrayList<SanJiDetail>();
}
