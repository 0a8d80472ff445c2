/*
 * Kind entry with an id, a name and WEIGHT; product_list is a single String, not a collection.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BSJhomeerjiinfo implements Serializable {

    /**
     * homeerji对应的属性
     */
    private static final long serialVersionUID = 1L;
    public String KIND_ID;
    public String KIND_NAME;
    public String WEIGHT;
    public String product_list;

}
