/*
 * Kind entry with KIND_ID and KIND_NAME; BSJhomesjListinfo holds a list of these.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BSJhomeercjiinfo implements Serializable {

    /**
     * homeercji对应的属性
     */
    private static final long serialVersionUID = 1L;
    public String KIND_ID;
    public String KIND_NAME;

}
