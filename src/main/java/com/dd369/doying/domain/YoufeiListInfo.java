/*
 * Holds one delivery address and its contact details together with STATE, MESSAGE and CODE
 * strings, and a root list of per-shop YoufeiInfo checkout entries.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class YoufeiListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String PROVINCE;
    public String CITY;
    public String DISTRICT;
    public String ADDRESS;
    public String MOBILE;
    public String PHONE;
    public String MESSAGE;
    public String POST;
    public String CUS_NAME;
    public String CODE;
    public String CUSTOMER_ID;
    public String STATE;

    /**
     * Starts empty, so a result with no shops still gives a list of size zero.
     */
    public ArrayList<YoufeiInfo> root=new ArrayList<YoufeiInfo>();

}
