/*
 * Adds to BaseList a root list of YiYuanUserBean entries, which starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 一元购用户列表
 */

public class YiYuanUserList extends BaseList {
    private static final long serialVersionUID = 1L;
    public ArrayList<YiYuanUserBean> root=new ArrayList<YiYuanUserBean>();


}
