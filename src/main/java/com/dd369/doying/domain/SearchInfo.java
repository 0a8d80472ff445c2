/*
 * Result holder with STATE, MESSAGE, int page and item totals and a SearchListInfo list; only root
 * and STATE have accessors.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String STATE;
    public int TOTALPAGE;
    public int TOTALNUM;
    public String MESSAGE;
    public ArrayList<SearchListInfo> root = new ArrayList<SearchListInfo>();

    public ArrayList<SearchListInfo> getRoot() {
        // Returns the live list, not a copy, so changes by the caller show in this object.
        return root;
    }

    /**
     * Replaces the list outright; passing null drops the empty default.
     */
    public void setRoot(ArrayList<SearchListInfo> root) {
        this.root = root;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String sTATE) {
        STATE = sTATE;
    }

}
