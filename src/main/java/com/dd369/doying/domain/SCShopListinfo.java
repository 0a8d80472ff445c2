/*
 * Groups STATE and MESSAGE with an SCShopinfo list that begins empty rather than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SCShopListinfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String STATE ;
    public String MESSAGE ;
    public ArrayList<SCShopinfo> root = new ArrayList<SCShopinfo>();
}
