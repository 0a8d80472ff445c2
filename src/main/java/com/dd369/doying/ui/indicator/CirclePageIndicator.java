/*
 * Draws one grey dot per adapter page and one dark dot that slides between them as the ViewPager
 * scrolls. setViewPager hooks this view to the pager as its page-change listener and registers an
 * observer on the adapter. Scroll callbacks update mCurrentPage and mPageOffset, which onDraw
 * turns into the dark dot's x position. Every callback is also passed on to an optional outside
 * listener.
 */
package com.dd369.doying.ui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dd369.doying.ui.PageIndicator;

/**
 * 圆点页面指示器：每页一个圆点，当前页的圆点随ViewPager滑动移动。
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;
	/**
	 * When the adapter's data changes, the view is remeasured, because the width depends on the
	 * page count.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(Color.LTGRAY);
		mPaintFill.setColor(Color.DKGRAY);
	}

	private int getPageCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager twice would register the listener twice, so the call returns
		// early.
		if (mViewPager == view) {
			return;
		}
		// The old pager's listener and the old adapter's observer are removed first, so an earlier
		// pager no longer moves the dots.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// The adapter is read once here; getPageCount counts from it.
		mAdapter = view.getAdapter();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mCurrentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first, since mViewPager is dereferenced.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		// Offset runs from 0 to 1 toward the next page. For example, position 1 with offset 0.5
		// draws the dark dot halfway between dots 1 and 2.
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While a swipe is still moving, onPageScrolled already tracks the position. Updating only
		// when the offset is 0 stops the dot jumping ahead to the target page mid-swipe.
		if (mPageOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Circles are spaced three radii apart, centre to centre.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mRadius + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float step = 3 * mRadius;
		float total = (count - 1) * step;
		// left is the first dot's centre, found by centring the row of centres in the content
		// width. With the 85px example and no padding, total is 72 and left is 6.5.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
		}
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintFill);
	}
}
