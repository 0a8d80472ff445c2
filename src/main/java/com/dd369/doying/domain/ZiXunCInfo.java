/*
 * Wraps a single CONTENT string for one item of content.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ZiXunCInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String CONTENT;
}
