/*
 * Response wrapper holding STATE, MESSAGE and a root list of PCCAdressInfo entries that is empty
 * until filled.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PCCAdressList implements Serializable{
	public String STATE;
	public String MESSAGE;
	public ArrayList<PCCAdressInfo> root=new ArrayList<PCCAdressInfo>();
	private static final long serialVersionUID = 1L;
}
