/*
 * Holds only an ANAME string, which is null until set.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class AttrChildBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String ANAME;
}
