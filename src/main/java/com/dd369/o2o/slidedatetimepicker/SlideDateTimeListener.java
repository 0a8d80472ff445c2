/*
 * Callback type through which the date-time picker reports a confirmed Date or a cancel.
 */
package com.dd369.o2o.slidedatetimepicker;

import java.util.Date;

/**
 * SlideDateTimePicker 的回调。确定时回调 onDateTimeSet；取消时的 onDateTimeCancel 可不重写。
 */
public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
