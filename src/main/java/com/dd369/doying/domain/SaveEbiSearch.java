/*
 * Holds STATE, MESSAGE and DYB_E_TOTAL, the last a String that callers must parse.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SaveEbiSearch implements Serializable {
    public static final long serialVersionUID = 1L;

    public String STATE ;
    public String MESSAGE ;
    public String DYB_E_TOTAL ;
}
