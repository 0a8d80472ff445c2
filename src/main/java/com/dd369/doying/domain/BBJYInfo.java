/*
 * Plain record with the same seven string fields as ABJYInfo; amounts and times are text and need
 * parsing before use.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BBJYInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String ADD_MONEY;
    public String ADD_TIME;
    public String ID;
    public String ORDER_ID;
    public String REMARK;
    public String RN;
    public String TOTAL_MONEY;
}
