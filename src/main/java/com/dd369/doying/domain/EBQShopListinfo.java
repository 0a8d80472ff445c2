/*
 * Serializable holder that pairs STATE and MESSAGE strings with an EBQShopinfo list; the list
 * starts empty, not null.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class EBQShopListinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String STATE;
	public String MESSAGE;
	
	public ArrayList<EBQShopinfo> root=new ArrayList<EBQShopinfo>();
}
