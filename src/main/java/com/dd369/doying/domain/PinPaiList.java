/*
 * Response wrapper of STATE, MESSAGE and an empty-by-default root list of PinPaiInfo entries.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PinPaiList implements Serializable{
	public String STATE;
	public String MESSAGE;
	public ArrayList<PinPaiInfo> root=new ArrayList<PinPaiInfo>();
	private static final long serialVersionUID = 1L;
}
