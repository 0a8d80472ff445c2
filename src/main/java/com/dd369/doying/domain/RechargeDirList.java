/*
 * Adds CZ, SPEND and RMB String values to BaseList, with a RechargeDirBean list starting empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RechargeDirList extends BaseList {
    private static final long serialVersionUID = 1L;

    public String CZ ;
    public String SPEND ;
    public String RMB ;
    public ArrayList<RechargeDirBean> root = new ArrayList<RechargeDirBean>();
}
