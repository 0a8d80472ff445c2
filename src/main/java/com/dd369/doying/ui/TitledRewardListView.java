package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The reward list's pinned-title ListView: its rows carry the same title bar as TitledListView's. */
public class TitledRewardListView extends TitledListView {
	public TitledRewardListView(Context context) {
		super(context);
	}

	public TitledRewardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
