/*
 * Holds STATE and MESSAGE; its root list of field-less RegestInfo items starts empty, so only its
 * size can vary.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RegistListInfo implements Serializable {
    private static final long serialVersionUID = 1L;


    public String STATE ;
    public String MESSAGE ;
    public ArrayList<RegestInfo> root = new ArrayList<RegestInfo>();
}
