/*
 * Plain record of four string values with no behaviour; all fields start null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ABEInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String A_RECORD;
    public String TOTAL_EJIFEN;
    public String TOTAL_MONEY_A;
    public String TOTAL_MONEY_B;
}
