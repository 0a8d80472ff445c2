/*
 * Holds a response status and message, total and page counts, and a root list of EBQShopinfo
 * entries that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class EBQListShopinfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String MESSAGE;
    public String STATE;
    /**
     * The counts here are strings, unlike the int counts in CommListInfo, so they must be parsed
     * before numeric use.
     */
    public String TOTALNUM;
    public String TOTALPAGE;
    public ArrayList<EBQShopinfo> root = new ArrayList<EBQShopinfo>();
}
