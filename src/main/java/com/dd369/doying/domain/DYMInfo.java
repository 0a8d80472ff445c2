/*
 * Holds one option as a val and text pair of strings, as in the sample.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class DYMInfo implements Serializable {
    private static final long serialVersionUID = 1L;
	/*{
		"val":"1","text":"2.5"
		}*/
	
	public String val;
	public String text;
	
}
