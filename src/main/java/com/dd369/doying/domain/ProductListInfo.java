/*
 * Carries a STATE string and a list of ProductInfo entries that starts empty, not null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String STATE;
    public ArrayList<ProductInfo> root = new ArrayList<ProductInfo>();
}
