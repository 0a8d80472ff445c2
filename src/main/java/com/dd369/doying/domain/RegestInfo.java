/*
 * Declares no fields; it serves as the element type of RegistListInfo.root.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class RegestInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
