/*
 * Wraps STATE, MESSAGE and int page totals around a ProductAllInfo list that starts empty rather
 * than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductAllListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String STATE ;
    public String MESSAGE ;
    public int TOTALNUM ;
    public int TOTALPAGE ;
    public ArrayList<ProductAllInfo> root = new ArrayList<ProductAllInfo>();
}
