/*
 * Carries an integer id, a title name and its pinyin as public fields.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SearchNewInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int _id;//id
    public String name;//标题名称
    public String pinyin;
}
