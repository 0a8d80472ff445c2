/*
 * Wraps int page and item totals, STATE and MESSAGE around an initially empty
 * RecordDingfangRootInfo list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordDingfangInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    public int TOTALPAGE;
    public int TOTALNUM;
    public String STATE ;
    public String MESSAGE ;
    public ArrayList<RecordDingfangRootInfo> root = new ArrayList<RecordDingfangRootInfo>();

}
