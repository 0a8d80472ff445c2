/*
 * Adds to BaseList a root list of YiYuanDirBean entries, which starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class YiYuanDirList extends BaseList{
    private static final long serialVersionUID = 1L;
    public ArrayList<YiYuanDirBean> root=new ArrayList<YiYuanDirBean>();

}
