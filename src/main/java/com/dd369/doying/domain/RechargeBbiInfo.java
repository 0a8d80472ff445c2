/*
 * Holds STATE, MESSAGE, ORDER_ID, TOTAL_RMB, scene, frontUrl and ABPS as Strings; its list is
 * named rootInfos, not root, and starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeBbiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String STATE ;
    public String TOTAL_RMB;
    public String ORDER_ID ;
    public String MESSAGE ;
    public String scene ;
    public String frontUrl ;
    public String ABPS ;
    public ArrayList<RechargeBbiRootInfo> rootInfos=new ArrayList<RechargeBbiRootInfo>();
}
