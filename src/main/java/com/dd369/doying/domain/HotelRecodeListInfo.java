/*
 * Serializable holder of STATE, MESSAGE, int TOTALPAGE and TOTALNUM, which read 0 until set, and a
 * HotelRecodeInfo list that starts empty.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelRecodeListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public int TOTALPAGE;
	public int TOTALNUM;
	public ArrayList<HotelRecodeInfo> root=new ArrayList<HotelRecodeInfo>();
	
}
