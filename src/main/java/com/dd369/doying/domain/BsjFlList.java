/*
 * Holds a response status and message, plus a root list of BsjFlInfo categories that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BsjFlList implements Serializable {
    private static final long VersionUID = 1L;
    public String STATE;
    public String MESSAGE;
    public ArrayList<BsjFlInfo> root = new ArrayList<BsjFlInfo>();

}
