/*
 * Holds one list row, with a row number, date, title, id, hot value, classify id and HTML path,
 * all as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class DialogListView implements Serializable {


	private static final long serialVersionUID = 1L;
	public String RN;
	public String IN_DATE;
	public String TITLE;
	public String ID;
	public String HOT;
	public String CLASSIFY_ID;
	public String HTMLPATH;
}
