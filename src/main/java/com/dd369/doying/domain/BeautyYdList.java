/*
 * Holds a list of online booking records in root, which starts as an empty list rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class BeautyYdList extends BaseList
{
    public ArrayList<BeautyYdInfo> root= new ArrayList<BeautyYdInfo>();

}
