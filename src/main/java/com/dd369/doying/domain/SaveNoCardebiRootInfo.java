/*
 * Holds a VAL and TEXT pair with a CUSTOMERID, all as Strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SaveNoCardebiRootInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String VAL ;
    public String CUSTOMERID ;
    public String TEXT ;
}
