package com.dd369.doying.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Drop-down suggestions for an AutoCompleteTextView, one line each. */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
	public AutoCompleteAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_dropdown_item_1line, items);
	}
}
