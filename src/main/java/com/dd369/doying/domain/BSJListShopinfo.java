/*
 * Paged wrapper of BSJShopinfo records. TOTALNUM and TOTALPAGE are ints that stay 0 unless set,
 * and root starts as an empty list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BSJListShopinfo implements Serializable {

    /**
     * listShop返回数据的类
     */
    private static final long serialVersionUID = 1L;


    public String STATE;
    public int TOTALNUM;
    public int TOTALPAGE;
    public String MESSAGE;
    public ArrayList<BSJShopinfo> root = new ArrayList<BSJShopinfo>();
}
