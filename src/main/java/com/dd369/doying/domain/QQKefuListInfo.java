/*
 * Groups STATE and MESSAGE with a list of QQKefuInfo entries, which starts as an empty list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class QQKefuListInfo implements Serializable {
    private static final long serialVersionUID = 1L;


    public String STATE;
    public String MESSAGE;
    public ArrayList<QQKefuInfo> root = new ArrayList<QQKefuInfo>();
}
