package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 重新计算高度，使GridView完整展开显示全部条目（不滚动）。
 */
public class MyGridView extends GridView {
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As in MyListView: a huge AT_MOST height makes the grid measure every row.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 触摸到没有条目的空白处时回调，返回值决定是否消费该触摸。
	 */
	public interface OnTouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Decided on the down event: a gesture that starts on an item stays with the grid.
		if (mTouchInvalidPosListener != null && isEnabled()
				&& ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}
}
