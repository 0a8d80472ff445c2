/*
 * Uppercase-field counterpart of LunboInfo2 with the same string columns; it is Serializable but
 * declares no serialVersionUID, so Java computes one from the class shape.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class LunbocInfo implements Serializable {
	public String ID;
	public String NAME;
	public String UPDATE_DATE;
	public String DUODUO_ID;
	public String FILEPATH;
	public String HOMEPAGE;
	public String PID;
	public String COVER;
	public String IN_DATE;
	public String PICSIZE;
	public String DESCRIPTION;

}
