/*
 * Shows a row of images in a ViewPager that turns to the next page every CYCLE_DELAY milliseconds
 * and wraps from the last page to the first. A row of dots at the bottom marks the selected page
 * in white. setImageResources copies the URLs, rebuilds the dots, installs a fresh adapter and
 * starts the timer, and each page's image view is filled and clicked through the listener. The
 * timer is one Runnable posted on this view, and startImageCycle removes it before posting it
 * again, so repeated starts do not stack. Touches, attach and detach stop or restart it, and with
 * fewer than two images no dots are made and no timer is posted.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 自动轮播的图片广告栏，底部带圆点指示。图片的加载和点击交给 ImageCycleViewListener。
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_DELAY = 3000;
	private final ViewPager mViewPager;
	private final LinearLayout mDots;
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	/**
	 * Moves one page forward per tick and reposts itself: with 3 images the pages go 0, 1, 2, 0,
	 * because (2 + 1) % 3 is 0. It is only posted by startImageCycle when the list holds more than
	 * one entry.
	 */
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrls.size());
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public interface ImageCycleViewListener {
		/** 把 imageURL 的图片加载到 imageView。 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击第 position 张图片。 */
		void onImageClick(int position, View imageView);
	}

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Converted from dp so the dots sit the same distance above the bottom on every screen
		// density.
		lp.bottomMargin = dp(8);
		addView(mDots, lp);
		// Fires for both timer turns and swipes, so the dots follow either.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Scales dp by the screen density and truncates: at density 1.5, dp(8) is 12 px and dp(4) is 6
	 * px.
	 */
	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	/**
	 * 设置要轮播的图片地址并开始轮播。
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		// Copied: callers clear and refill their list before the next call.
		mImageUrls = new ArrayList<String>(imageUrlList);
		mListener = imageCycleViewListener;
		mDots.removeAllViews();
		// The size test sits in the loop condition, so a single image gets no dots at all; with 4
		// images, 4 dots of 8dp with 4dp on each side are added.
		for (int i = 0; mImageUrls.size() > 1 && i < mImageUrls.size(); i++) {
			View dot = new View(getContext());
			// Each dot gets its own drawable so selectDot can recolour one without changing the
			// others.
			GradientDrawable bg = new GradientDrawable();
			bg.setShape(GradientDrawable.OVAL);
			dot.setBackground(bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = lp.rightMargin = dp(4);
			mDots.addView(dot, lp);
		}
		// A new adapter makes the pager rebuild its pages and start at page 0, which is why dot 0
		// is selected next.
		mViewPager.setAdapter(new CycleAdapter());
		selectDot(0);
		startImageCycle();
	}

	/**
	 * Paints the dot at position opaque white and every other dot half-transparent white; with no
	 * dots the loop does nothing.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((GradientDrawable) mDots.getChildAt(i).getBackground())
					.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
		}
	}

	/** 开始（或重新开始）自动轮播。 */
	public void startImageCycle() {
		// Removing first makes a second call restart the full delay instead of queueing a second
		// timer.
		pushImageCycle();
		if (mImageUrls.size() > 1) {
			postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	/** 暂停自动轮播。 */
	public void pushImageCycle() {
		removeCallbacks(mCycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic turn while the user's finger is on the banner.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			pushImageCycle();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On release the delay starts over, so the next automatic turn comes CYCLE_DELAY after
			// the finger lifts.
			startImageCycle();
		}
		// The event is still handed on, so swipes and image clicks keep working.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed so no tick stays queued while the view is off the window; onAttachedToWindow
		// posts it again.
		pushImageCycle();
		super.onDetachedFromWindow();
	}

	/**
	 * Each page is an ImageView that is added to the pager and returned as its own key, so
	 * isViewFromObject is an identity test and destroyItem only has to remove the view.
	 */
	private class CycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the page is made, so the listener gets the index
					// into the URL list.
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The listener loads the image after the view is already in the container.
			mListener.displayImage(mImageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
