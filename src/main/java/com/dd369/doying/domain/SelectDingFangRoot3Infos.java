/*
 * Groups eight public string fields, such as ROOMNAME and HOLDNUM, that callers read and assign
 * directly with no accessors.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SelectDingFangRoot3Infos implements Serializable {
	public String DUODUO_ID;
	public String ATTR;
	public String ROOMNUM;
	public String RN;
	public String ID;
	public String STATE;
	public String ROOMNAME;
	public String HOLDNUM;

}
