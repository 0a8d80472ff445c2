/*
 * Carries STATE, MESSAGE and two int totals. toDyResponse copies all four into a new DyFyResponse,
 * so later assignments to either object's fields do not affect the other.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SimpleFyResponse implements Serializable {
    public String STATE;
    public String MESSAGE;
    public int    TOTALNUM;
    public int    TOTALPAGE;

    public DyFyResponse toDyResponse() {
        DyFyResponse dyFyResponse = new DyFyResponse();
        dyFyResponse.STATE = STATE;
        dyFyResponse.MESSAGE = MESSAGE;
        dyFyResponse.TOTALNUM = TOTALNUM;
        dyFyResponse.TOTALPAGE = TOTALPAGE;
        return dyFyResponse;
    }
}
