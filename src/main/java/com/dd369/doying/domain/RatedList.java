/*
 * Extends BaseList with count fields in two naming forms, such as RECORDCOUNT and RECORD_COUNT,
 * all Strings, plus a RatedInfo list that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class RatedList extends BaseList {
    private static final long serialVersionUID = 1L;

    public String RECORDCOUNT ;
    public String RECORD_COUNT ;
    public String GOODRECORDCOUNT ;
    public String MEDIUMRECORDCOUNT ;
    public String BADRECORDCOUNT ;
    public String PICRECORDCOUNT ;

    public String BAD_COUNT ;
    public String MEDIUM_COUNT ;
    public String GOOD_COUNT ;
    public String PIC_COUNT ;
    public ArrayList<RatedInfo> root = new ArrayList<RatedInfo>();
}
