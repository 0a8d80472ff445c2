/*
 * Declares no fields, so an instance carries nothing but its type.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class RechargeBbiRootInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
