/*
 * Holds one kind record shaped like the sample in the Javadoc, with integer ids and order number
 * and string name and picture.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class BsjKindList implements Serializable{

	/**
	
	"ID":55,
	"SHOP_ID":24,
	"NAME":"馋得流口水的卤煮",
	"PIC":null,
	"NO":2,
	"PID":0
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each int field reads 0 when unset, which matches the sample's PID of 0, so the two cases
	 * look the same to a caller.
	 */
	public int ID;
	public int SHOP_ID;
	public String NAME;
	public String PIC;
	public int NO;
	public int PID;

}
