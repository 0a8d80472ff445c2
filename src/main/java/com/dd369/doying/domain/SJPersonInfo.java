/*
 * Serializable holder of a person's profile values, all as Strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape and any field change
 * makes earlier serialized forms unreadable.
 */
public class SJPersonInfo implements Serializable {

    public String CITY ;
    public String PV ;
    public String VISITORS ;
    public String FILEPATH ;
    public String TITLE ;
    public String MOBILE_DL ;
    public String TYPES ;
    public String STYLE ;
    public String NICKNAME ;
    public String CLICK ;
    public String CUS_NAME ;
    public String DUODUO_ID ;
    public String IS_DYB ;
    public String ERWEIMA_PATH ;
    public String IN_DATE ;
    public String PLAQUE_DL ;
    public String ADDRESS_DL ;
    public String EMAIL ;
  

}
