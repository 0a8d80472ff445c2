/*
 * Serializable record of string fields for an item with a picture URL, an HTML snippet, position,
 * parent position, weight and intro; serialVersionUID is fixed at 1.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class LunboInfo implements Serializable {
	public String ID;
	public String PID;
	public String PIC_URL;
	public String TYPE;
	public String ADS_HTML;
	public String POSITION;
	public String INTRO;
	public String WEIGHT;
	public String POSITION_PARENT;
	private static final long serialVersionUID = 1L;

}
