/*
 * Response wrapper of STATE, MESSAGE and a root list of PaySuccessRootInfo that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PaySuccessInfo implements Serializable {
	public String STATE;
	public String MESSAGE;
	public ArrayList<PaySuccessRootInfo> root = new ArrayList<PaySuccessRootInfo>();
	private static final long serialVersionUID = 1L;
}
