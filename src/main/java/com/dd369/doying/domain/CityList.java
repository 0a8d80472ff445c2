/*
 * Holds City entries in a data list that starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class CityList extends BaseList{

	private static final long serialVersionUID = 1L;
	public ArrayList<City> data = new ArrayList<City>();
}
