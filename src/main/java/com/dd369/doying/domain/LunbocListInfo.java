/*
 * Wraps STATE, MESSAGE and an initially empty root list of LunbocInfo records, in the same shape
 * as LunboListInfo.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LunbocListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public ArrayList<LunbocInfo> root = new ArrayList<LunbocInfo>();

}
