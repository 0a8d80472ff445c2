/*
 * Holds a response status and message, plus a root list of BsjDirInfo entries that starts empty
 * rather than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BsjDirListInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String STATE;
    public String MESSAGE;
    public ArrayList<BsjDirInfo> root = new ArrayList<BsjDirInfo>();

}
