/*
 * Keeps the first row's title bar visible once the list has scrolled. Each draw, while row 0 is on
 * screen, its title view is looked up and cached if visible; once row 0 has scrolled off, or
 * partly off, the cached view is drawn again over the top of the list.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.example.doying.R;

/** A ListView whose first row's title bar (R.id.sj_me_title) stays pinned at the top once the list scrolls past it. */
public class TitledListView extends ListView {
	private View mTitle;

	public TitledListView(Context context) {
		super(context);
	}

	public TitledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		View first = getChildAt(0);
		if (getFirstVisiblePosition() == 0) {
			View title = first.findViewById(R.id.sj_me_title);
			if (title != null && title.getVisibility() == View.VISIBLE) {
				mTitle = title;
			}
		}
		// Height 0 means the title has not been laid out yet. A negative top on the first child
		// means row 0 is partly scrolled off, so the pinned copy must already cover it.
		if (mTitle != null && mTitle.getHeight() > 0 && (getFirstVisiblePosition() > 0 || first.getTop() < 0)) {
			canvas.save();
			// View.draw paints in the title's own coordinates, so it lands at the canvas origin;
			// the clip keeps it to one title height.
			canvas.clipRect(0, 0, getWidth(), mTitle.getHeight());
			mTitle.draw(canvas);
			canvas.restore();
		}
	}
}
