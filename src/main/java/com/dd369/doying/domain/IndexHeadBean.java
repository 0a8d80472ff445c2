/*
 * Extends BaseModel with the same nine String fields as Ebqlunboinfo, each null until set, and no
 * methods of its own.
 */
package com.dd369.doying.domain;

public class IndexHeadBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String PID;
	public String TYPE;
	public String PIC_URL;
	public String INTRO;
	public String ADS_HTML;
	public String WEIGHT;
	public String POSITION;
	public String POSITION_PARENT;
	
}
