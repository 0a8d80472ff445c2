/*
 * Extends BaseList with an ECodeBean root list that starts empty, plus a separate LPQ_RECORD
 * string.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class ECodeList extends BaseList {
	private static final long serialVersionUID = 1L;

	public ArrayList<ECodeBean> root = new ArrayList<ECodeBean>();
	
	public String LPQ_RECORD;
}
