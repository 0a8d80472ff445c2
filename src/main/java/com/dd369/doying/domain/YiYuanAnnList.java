/*
 * Extends BaseList with a root list of YiYuanAnnBean, empty on creation.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class YiYuanAnnList  extends BaseList {
    private static final long serialVersionUID = 1L;

    public ArrayList<YiYuanAnnBean> root = new ArrayList<YiYuanAnnBean>();

}
