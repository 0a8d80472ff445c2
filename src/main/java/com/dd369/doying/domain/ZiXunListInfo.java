/*
 * Adds to BaseList a root list of ZiXunInfo entries, which starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class ZiXunListInfo extends BaseList {
    private static final long serialVersionUID = 1L;
    public ArrayList<ZiXunInfo> root = new ArrayList<ZiXunInfo>();

}
