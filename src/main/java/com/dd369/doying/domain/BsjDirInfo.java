/*
 * Holds one directory entry as flat public strings: the customer id and name, a nickname, the
 * province, city and area, contact, address and email fields, several QR code and file paths, and
 * flags such as IS_DYB.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BsjDirInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String DUODUO_ID;
    public String CUS_NAME;
    /**
     * PV, CLICK and VISITORS are strings, so they must be parsed before any counting or comparing.
     */
    public String PV;
    public String AREA;
    public String MDYB_ERWEIMA_PATH;
    public String CITY;
    public String TITLE;
    public String PLAQUE_DL;
    public String ERWEIMA_PATH;
    public String CLICK;
    public String FILEPATH;
    public String PROVINCE;
    public String IN_DATE;
    public String ADDRESS_DL;
    public String EMAIL;
    public String MOBILE_DL;
    public String STYLE;
    public String TYPES;
    public String VISITORS;
    public String IS_DYB;
    public String NICKNAME;

}
