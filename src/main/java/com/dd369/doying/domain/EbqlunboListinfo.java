/*
 * Serializable holder of STATE and MESSAGE strings plus an Ebqlunboinfo list that starts empty
 * rather than null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class EbqlunboListinfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String STATE;
	public String MESSAGE;
	
	public ArrayList<Ebqlunboinfo> root=new ArrayList<Ebqlunboinfo>();
}
