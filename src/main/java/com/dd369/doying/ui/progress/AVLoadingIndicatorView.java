/*
 * An indeterminate ProgressBar used as a loading spinner.
 */
package com.dd369.doying.ui.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载动画：列表底部和页面加载时的转圈。它是一个不定进度的 ProgressBar，声明成 ProgressBar 的地方也能用它。
 */
public class AVLoadingIndicatorView extends ProgressBar {

	public AVLoadingIndicatorView(Context context) {
		// Null attrs gives the plain default ProgressBar style.
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
