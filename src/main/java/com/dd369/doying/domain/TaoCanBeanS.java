/*
 * Holds an initially empty list of TaoCanBean entries on top of BaseModel.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class TaoCanBeanS extends BaseModel{
    private static final long serialVersionUID = 1L;
    public ArrayList<TaoCanBean> taoCanBeens = new ArrayList<TaoCanBean>();
}
