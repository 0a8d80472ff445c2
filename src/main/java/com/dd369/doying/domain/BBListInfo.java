/*
 * Paged list of BBJYInfo: TOTALNUM and TOTALPAGE default to 0, ADD_MONEY and USE_MONEY are
 * strings, and root starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BBListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ADD_MONEY;
    public String MESSAGE;
    public String STATE;
    public int TOTALNUM;
    public int TOTALPAGE;
    public String USE_MONEY;
    public ArrayList<BBJYInfo> root = new ArrayList<BBJYInfo>();
}
