/*
 * Serializable record of thirteen String fields whose natural order, as used by Collections.sort,
 * comes from ROOM_CODE alone.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class HotelInfo implements Serializable, Comparable<HotelInfo> {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String ROOM_NAME;
	public String ROOM_TYPE;
	public String PIC_URL;
	public String DUODUO_ID;
	public String RN;
	public String ROOM_LEVEL;
	public String STATUS;
	public String THETIME;
	public String CANBOOK;
	public String ROOM_CODE;
	public String REMARK;
	public String IS_WINDOW;
	/**
	 * Compares ROOM_CODE as text, so "101" sorts before "99" because '1' is less than '9'; a null
	 * ROOM_CODE on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(HotelInfo p) { 
		
		return ROOM_CODE.compareTo(p.ROOM_CODE); 
		} 
	
}
