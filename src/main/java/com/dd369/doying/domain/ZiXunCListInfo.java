/*
 * Pairs STATE and MESSAGE strings with a root list of ZiXunCInfo content entries that starts
 * empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ZiXunCListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String STATE;
    public String MESSAGE;
    public ArrayList<ZiXunCInfo> root = new ArrayList<ZiXunCInfo>();

}
