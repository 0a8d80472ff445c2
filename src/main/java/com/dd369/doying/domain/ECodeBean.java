/*
 * Extends BaseModel with six String fields, each null until assigned, and declares no methods of
 * its own.
 */
package com.dd369.doying.domain;

public class ECodeBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String ORDER_ID;
	public String ADD_PV;
	public String ADD_TIME;
	public String END_TIME;
	
	public String ISUSE;
	
	public String RN;
}
