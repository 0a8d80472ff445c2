/*
 * Response wrapper pairing STATE and MESSAGE strings with a root list of LunboInfo items, which
 * starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LunboListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String STATE;
	public String MESSAGE;
	public ArrayList<LunboInfo> root = new ArrayList<LunboInfo>();

}
