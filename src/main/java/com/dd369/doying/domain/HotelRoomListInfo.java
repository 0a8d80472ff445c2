/*
 * Serializable holder of STATE, MESSAGE and a HotelInfo list that starts empty and can be sorted
 * by ROOM_CODE through HotelInfo's compareTo.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelRoomListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public ArrayList<HotelInfo> root=new ArrayList<HotelInfo>();
	
}
