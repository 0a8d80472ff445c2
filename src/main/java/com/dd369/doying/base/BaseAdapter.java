/*
 * Supplies count, item and id over a data list so that subclasses only have to write getView.
 */
package com.dd369.doying.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a public, reassignable data list; subclasses write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	/**
	 * Callers may replace this list and then must call notifyDataSetChanged themselves.
	 */
	public List<T> data;

	public BaseAdapter(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the same object when data is already an ArrayList, so changes to the result change
	 * the adapter. Any other list type is copied.
	 */
	public ArrayList<T> getArrayListData() {
		if (data instanceof ArrayList) {
			return (ArrayList<T>) data;
		}
		return new ArrayList<T>(data);
	}
}
