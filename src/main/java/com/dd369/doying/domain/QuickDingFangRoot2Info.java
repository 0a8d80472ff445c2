/*
 * Holds one BEAUTYNUM and BEAUTYNAME entry with its sex, phone, description, photo and two skill
 * values, all as Strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class QuickDingFangRoot2Info implements Serializable {
    private static final long serialVersionUID = 1L;

    public String BEAUTYNUM ;
    public String DESCR ;
    public String SEX ;
    public String PHONE ;
    public String BEAUTYNAME ;
    public String SKILL1 ;
    public String PHOTO ;
    public String SKILL2 ;


}
