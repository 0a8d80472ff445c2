/*
 * BaseModel bean with four two-slot String arrays and two flags.
 */
package com.dd369.doying.domain;

public class SaveTimeBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Each array starts with length 2 and both slots null, and both flags start false; reassigning
     * an array can change its length.
     */
    public String[] farea = new String[2];
    public String[] twoarea = new String[2];
    public String[] threearea = new String[2];
    public String[] fourarea = new String[2];
    public boolean ysflag = false;
    public boolean state = false;


}
