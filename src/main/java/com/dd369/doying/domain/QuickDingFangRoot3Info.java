/*
 * Holds one room entry's ID, ROOMNUM, ROOMNAME, HOLDNUM, STATE, ATTR, DUODUO_ID and RN, every
 * value a String.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class QuickDingFangRoot3Info implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ID ;
    public String ATTR ;
    public String ROOMNUM ;
    public String DUODUO_ID ;
    public String STATE ;
    public String HOLDNUM ;
    public String ROOMNAME ;
    public String RN ;
}
