/*
 * Holds SELECT, SEND_PRCIE and NAME as strings.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class YfInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String SELECT;//是否选中
	public String SEND_PRCIE;
	public String NAME;
	@Override
	public String toString() {
		// Lists SEND_PRCIE before NAME and SELECT, and a null field prints as the text null.
		return "YfInfo [SEND_PRCIE=" + SEND_PRCIE + ", NAME=" + NAME
				+ ", SELECT=" + SELECT + "]";
	}
	 
	 
}
