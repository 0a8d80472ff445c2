/*
 * Holds a response status and message, plus a root list of BsjLunboInfo entries that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BsjLunboListInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**MESSAGE*/
    public String MESSAGE;

    /**STATE*/
    public String STATE;

    public ArrayList<BsjLunboInfo> root = new ArrayList<BsjLunboInfo>();
}
