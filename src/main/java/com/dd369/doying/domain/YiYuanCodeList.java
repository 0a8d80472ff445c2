/*
 * Adds to BaseList a root list of YiYuanCodeBean entries, which starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 抽奖码列表
 */

public class YiYuanCodeList extends BaseList{
    private static final long serialVersionUID = 1L;
    public ArrayList<YiYuanCodeBean> root=new ArrayList<YiYuanCodeBean>();

}
