/*
 * Event object that carries a single final boolean flag to its subscribers.
 */
package com.dd369.doying.bsj.event;

public class LocationChangedEvent{

	public final boolean flag;
	public LocationChangedEvent(boolean flag) {
		this.flag = flag;
	}
	
}
