/*
 * Pairs one kind's id, name and weight with its product_list of FenLeiBean items, which starts
 * empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class BsjEjBean extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public String KIND_ID;
	
	public String KIND_NAME;
	
	public String WEIGHT;
	
	public ArrayList<FenLeiBean> product_list = new ArrayList<FenLeiBean>();
	

}
