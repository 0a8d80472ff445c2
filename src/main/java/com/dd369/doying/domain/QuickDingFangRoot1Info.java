/*
 * Serializable holder of one project entry's number, description, price, name and photo path, all
 * as Strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class QuickDingFangRoot1Info implements Serializable {
    private static final long serialVersionUID = 1L;

    public String PROJECTNUM ;
    public String DESCR ;
    public String PROD_PRICE ;
    public String PROJECTNAME ;
    public String PHOTOPATH ;

}
