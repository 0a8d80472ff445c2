/*
 * Extends BaseList with a FoodRoomYDBean root list that starts empty, not null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class FoodRoomYDList extends BaseList {
	private static final long serialVersionUID = 1L;

	public ArrayList<FoodRoomYDBean> root = new ArrayList<FoodRoomYDBean>();
}
