/*
 * Holds four public string fields, a logo, short title, href and name, each named with the
 * TG_DUODUO_ID prefix.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class UnionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String TG_DUODUO_ID_LOGO;
    public String TG_DUODUO_ID_SHORT_TITLE;
    public String TG_DUODUO_ID_HREF;
    public String TG_DUODUO_ID_NAME;
}
