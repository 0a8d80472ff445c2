package com.dd369.doying.ui;

import android.content.Context;
import android.widget.PopupWindow;

/** Pop-up menu for a record list, shown as a drop-down under its anchor. */
public class RecordPopupWindow extends PopupWindow {
	public RecordPopupWindow(Context context) {
		super(context);
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
