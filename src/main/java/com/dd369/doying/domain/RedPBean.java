/*
 * Red-packet values on BaseModel; amounts are floats and counts ints, all starting at zero, while
 * E_PV stays a String.
 */
package com.dd369.doying.domain;

public class RedPBean extends BaseModel {

    private static final long serialVersionUID = 1L;
    public float PROD_E ;
    public float PROD_EJF ;
    public int RP_NUM ;
    public int CODE ;
    public int REMAIN_NUM ;
    public String E_PV ;

}
