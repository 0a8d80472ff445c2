/*
 * Extends BaseList with an initially empty RedPMeBean list.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RedPMeList extends BaseList {
    private static final long serialVersionUID = 1L;
    public ArrayList<RedPMeBean> root = new ArrayList<RedPMeBean>();
}
