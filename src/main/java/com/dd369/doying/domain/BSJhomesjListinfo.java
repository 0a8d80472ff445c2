/*
 * Wraps MESSAGE and STATE with a root list of BSJhomeercjiinfo kind entries that is empty on
 * construction.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BSJhomesjListinfo implements Serializable {

    /**
     * homesj列表对应的类
     */
    private static final long serialVersionUID = 1L;
    public String MESSAGE;
    public String STATE;
    public ArrayList<BSJhomeercjiinfo> root = new ArrayList<BSJhomeercjiinfo>();
}
