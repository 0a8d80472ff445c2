/*
 * Wraps an int TOTALNUM, MESSAGE and STATE around a list of QuickDingFangSearchingRootInfo rows
 * that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickDingFangSearchingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int TOTALNUM ;
    public String MESSAGE ;
    public String STATE ;
    public ArrayList<QuickDingFangSearchingRootInfo> root = new ArrayList<QuickDingFangSearchingRootInfo>();

}
