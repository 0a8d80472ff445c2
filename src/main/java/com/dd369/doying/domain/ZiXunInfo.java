/*
 * Holds one list entry's ID, CLASSIFY_ID, TITLE, IN_DATE, HOT, RN and HTMLPATH, every value kept
 * as a string.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ZiXunInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String CLASSIFY_ID;
    public String TITLE;
    public String IN_DATE;
    public String HOT;
    public String RN;
    public String HTMLPATH;

}
