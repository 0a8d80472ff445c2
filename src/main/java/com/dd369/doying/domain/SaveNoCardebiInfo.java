/*
 * Holds STATE, MESSAGE and a DYBCOUNT String with a list of SaveNoCardebiRootInfo entries that
 * starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveNoCardebiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String STATE ;
    public String MESSAGE ;
    public String DYBCOUNT ;
    public ArrayList<SaveNoCardebiRootInfo> root = new ArrayList<SaveNoCardebiRootInfo>();
}
