/*
 * Holds STATE and MESSAGE with three separate lists, root1 to root3, each typed to its own
 * QuickDingFangRoot bean and each starting empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickDingFangInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String MESSAGE ;
    public String STATE ;
    public ArrayList<QuickDingFangRoot1Info> root1=new ArrayList<QuickDingFangRoot1Info>();
    public ArrayList<QuickDingFangRoot2Info> root2=new ArrayList<QuickDingFangRoot2Info>();
    public ArrayList<QuickDingFangRoot3Info> root3=new ArrayList<QuickDingFangRoot3Info>();
}
