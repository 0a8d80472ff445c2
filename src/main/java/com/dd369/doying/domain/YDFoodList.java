/*
 * Extends BaseList with a root list of YDFoodBean, empty on creation.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class YDFoodList  extends BaseList {
    private static final long serialVersionUID = 1L;
    public ArrayList<YDFoodBean> root = new ArrayList<YDFoodBean>();


}
