/*
 * Holds only a STATE and a MESSAGE String.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SaveNoeBiConfirmInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String STATE ;
    public String MESSAGE ;
}
