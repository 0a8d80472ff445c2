/*
 * Serializable holder of STATE, MESSAGE and a FloorProInfo list that starts empty; each
 * FloorProInfo in turn holds FloorBannerInfo lists.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

//楼层模板
public class FloorProList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String STATE;
	public String MESSAGE;
	
	public ArrayList<FloorProInfo> root=new ArrayList<FloorProInfo>();
}
