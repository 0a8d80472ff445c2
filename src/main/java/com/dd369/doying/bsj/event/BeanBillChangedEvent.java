/*
 * Event object that carries one FoodRoomBean in a public final field.
 */
package com.dd369.doying.bsj.event;

import com.dd369.doying.domain.FoodRoomBean;

public class BeanBillChangedEvent{

	public final FoodRoomBean bean;
	public BeanBillChangedEvent(FoodRoomBean bean) {
		this.bean = bean;
	}
}
