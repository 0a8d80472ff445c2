/*
 * Extends BaseModel with three lower-case String fields, context, location and time, each null
 * until set.
 */
package com.dd369.doying.domain;

public class LogisticsInfo extends BaseModel
{
	public String context;
	
	public String location;
	
	public String time;
}
