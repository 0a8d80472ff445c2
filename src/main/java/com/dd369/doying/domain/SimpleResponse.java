/*
 * Holds STATE and MESSAGE. toDyResponse builds a new DyResponse with both values copied and leaves
 * this object unchanged.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    public String STATE;
    public String MESSAGE;


    public SimpleResponse() {
    }

    public DyResponse toDyResponse() {

        DyResponse dyResponse = new DyResponse();
        dyResponse.STATE = STATE;
        dyResponse.MESSAGE = MESSAGE;
        return dyResponse;
    }
}
