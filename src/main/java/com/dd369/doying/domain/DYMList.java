/*
 * Holds the option list in root, which starts empty, and a dybcount string, shaped like the sample
 * response.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DYMList implements Serializable{
    private static final long serialVersionUID = 1L;
	//{"root":[{"val":"1","text":"2.5"},{"val":"2","text":"5"},{"val":"5","text":"12"},{"val":"10","text":"25"},{"val":"50","text":"125"},{"val":"100","text":"250"},{"val":"200","text":"500"},{"val":"500","text":"1250"}],"dybcount":"3.46"}
	public ArrayList<DYMInfo> root= new ArrayList<DYMInfo>();
	/**
	 * dybcount is text such as "3.46" and must be parsed before use in arithmetic.
	 */
	public String dybcount;
}
