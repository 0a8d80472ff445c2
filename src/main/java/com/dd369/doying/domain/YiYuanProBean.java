/*
 * Describes one product offered in a one-yuan purchase, with DYB and CASH held as floats while
 * VIP_PRICE stays a string.
 */
package com.dd369.doying.domain;

public class YiYuanProBean extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String ID;
    public String PNAME;
    public float DYB;
    public float CASH;
    public String PIC;
    public String HTMLPATH;
    public String IS_DYB_PRODUCT;
    public String VIP_PRICE;
}
