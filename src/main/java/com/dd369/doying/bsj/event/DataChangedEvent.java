/*
 * Event object that carries a single final boolean flag to its subscribers.
 */
package com.dd369.doying.bsj.event;

public class DataChangedEvent{

	public final boolean flag;
	public DataChangedEvent(boolean flag) {
		this.flag = flag;
	}
	
}
