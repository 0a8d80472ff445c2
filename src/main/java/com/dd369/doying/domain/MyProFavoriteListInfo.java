/*
 * Paged response of MyProFavoriteInfo rows with STATE, MESSAGE, integer TOTALPAGE and TOTALNUM,
 * and a root list that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MyProFavoriteListInfo implements Serializable {
	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<MyProFavoriteInfo> root = new ArrayList<MyProFavoriteInfo>();
	private static final long serialVersionUID = 1L;

}
