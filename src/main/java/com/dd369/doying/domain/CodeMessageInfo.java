/*
 * Holds only the status and message of a response.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class CodeMessageInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    public String STATE;

    public String MESSAGE;

}
