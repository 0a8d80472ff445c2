/*
 * Adds to BaseList a root list of YiYuanBean entries, which starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 一元购列表
 */

public class YiYuanList extends BaseList {
    private static final long serialVersionUID = 1L;
    public ArrayList<YiYuanBean> root=new ArrayList<YiYuanBean>();

}
