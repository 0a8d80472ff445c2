/*
 * Response wrapper of STATE, MESSAGE and a root list of PaidInfo rows that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PaidListInfo implements Serializable {
	public String STATE;
	public String MESSAGE;
	public ArrayList<PaidInfo> root = new ArrayList<PaidInfo>();
	private static final long serialVersionUID = 1L;

}
