/*
 * Holds one score record, with the total score, added score, add time, remark, id and row number
 * RN, all as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class CODEInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String TOTAL_SCORE;
	public String ADD_TIME;
	public String RN;
	public String ADD_SCORE;
	public String REMARK;
	public String ID;

}
