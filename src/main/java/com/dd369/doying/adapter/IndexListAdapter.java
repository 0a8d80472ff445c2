/*
 * A ListView for use inside a scrolling parent, deciding who handles each drag by its direction.
 * dispatchTouchEvent asks the parent not to intercept on press and on moves that are more
 * horizontal than vertical, and lets it intercept again on mostly vertical moves.
 * onInterceptTouchEvent keeps running totals of horizontal and vertical travel since the press and
 * declines to intercept once horizontal travel is larger.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class IndexListAdapter extends ListView {

	public IndexListAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public IndexListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexListAdapter(Context context) {
		super(context);
	}
	
	private float xDistance, yDistance, xLast, yLast;

	// 累计的水平移动大于垂直移动时不拦截
	@Override
	public boolean	onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Totals add absolute steps, so moving sideways back and forth still counts; x moves
			// of +5 and then -5 add 10.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 记录最后一次坐标的临时变量
	private int lastXIntercepted;
	private int lastYIntercepted;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 因为ScrollView是会拦截竖直方向的滚动，
		// 但是双层滚动是需要竖直和水平同时滚动，
		// 所以在ScrollView中要拦截非子View竖直的事件。
		// 而在ViewGroup中要拦截水平方向的滚动。
		// 这里要注意到了ev.getX()是指的相对View左上角的坐标，而ev.getRawY()是相对手机屏幕的坐标
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the previous event's coordinates, stored after every event
			// including ACTION_DOWN; dx 12 with dy 3 keeps the gesture in this list.
			int deltaX = x - lastXIntercepted;
			int deltaY = y - lastYIntercepted;
			// 直接处理水平滑动
			if(Math.abs(deltaX)>Math.abs(deltaY)){
				//请求父视图（ScrollView）不消耗触摸事件，即当前View继续消耗事件。
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				//父视图（ScrollView）消耗当前触摸事件
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Stored after the switch so the next MOVE measures from this event.
		lastXIntercepted = x;
		lastYIntercepted = y;
		return super.dispatchTouchEvent(ev);
	}
}
