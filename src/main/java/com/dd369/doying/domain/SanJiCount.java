/*
 * One member row on BaseModel with contact, registration, PV, MONEY, FEE, TOTALCONSUME and level
 * values, all Strings; PARENT_ID and FATHER_ID are separate fields.
 */
package com.dd369.doying.domain;

public class SanJiCount extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String QQ ;
    public String PARENT_ID ;
    public String CUS_NAME ;
    public String MOBILE ;
    public String REG_DATE ;
    public String PV ;
    public String CLASSES ;
    public String RN ;
    public String DUODUO_ID ;
    public String MONEY ;
    public String TYPES ;
    public String FEE ;
    public String TOTALCONSUME ;
    public String LEV ;
    public String SEX ;
    public String NICKNAME ;
    public String FATHER_ID ;

}
