/*
 * A vertical index bar, drawn as a button, paints 28 labels spaced evenly down its height. A touch
 * maps its vertical position to one section of the attached cursor adapter and scrolls the list so
 * that section's first row is at the top. While the finger is down or moving, a floating view
 * added through the WindowManager shows the current section; any other action hides it. setList,
 * setAdapter and setFastscrollPosition must all be called before touches arrive, because
 * onTouchEvent uses the list, the adapter and the floating view. An observer on the adapter hides
 * the bar when its data is invalidated and shows it again on change.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.doying.R;

public class QuickAlphabeticBar extends ImageButton {
	private ListView mList;
	private Paint mPaint;
	private Character mAlpha;
	private float mInterval;
	private Point mPosition;
	public float mPositionx;
	public float mPositiony;
	private WindowManager.LayoutParams mParams;
	private View mFastscrollPosition;
	private WindowManager mWindowManager;
	public float mParamsx,mParamsy;

	/**
	 * The text size of 30 only holds until the first layout, when onLayout sizes the text to the
	 * row height.
	 */
	void init(Context context) {
		mPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTypeface(Typeface.SANS_SERIF);

		mPaint.setTextSize(30);
		mPaint.setColor(context.getResources().getColor(R.color.black));
		mPaint.setAntiAlias(true);
		mPosition = new Point();

	}

	public QuickAlphabeticBar(Context context) {
		super(context);
		init(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only the count of these labels sets the row spacing; touches map onto the adapter's
	 * sections, not onto this array.
	 */
	private static final String[] characters = {"#", "A", "B", "C", "D", "E",
		"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
		"S", "T", "U", "V", "W", "X", "Y", "Z", "*"};

	/**
	 * Needs setFastscrollPosition to have run first, since that call sets mWindowManager and the
	 * view.
	 */
	public void destroyFastscrollPosition() {
		mWindowManager.removeView(mFastscrollPosition);
	}


	public void setFastscrollPosition(){

		Context context = getContext();

		// The floating view is inflated once, starting empty and hidden, so repeated calls reuse
		// it.
		if (mFastscrollPosition == null) {


			mFastscrollPosition = View.inflate(context, R.layout.item_scrolltext, null);
			TextView pcc_address = (TextView)mFastscrollPosition.findViewById(R.id.pcc_address);
			pcc_address.setText(null);
			mFastscrollPosition.setVisibility(View.GONE);

		}

		mWindowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);

		if (mParams == null) {
			mParams = new WindowManager.LayoutParams();
			mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

			int h = mWindowManager.getDefaultDisplay().getHeight();
			int w = mWindowManager.getDefaultDisplay().getWidth();

			mParams.gravity = Gravity.TOP | Gravity.LEFT;
			// With gravity TOP|LEFT these are offsets from the screen's top-left corner, so a
			// 1080-pixel-wide display gives x = 540 - 60 = 480.
			mParams.x = w/2 -60;
			mParams.y = h/2 -60;
			mParamsx=0;
			mParamsy=0;
			mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mParams.format = PixelFormat.TRANSLUCENT;
			mParams.windowAnimations = 0;

		}

		// A view that already has a parent gets its layout updated instead of being added; a view
		// with no parent is added.
		if (mFastscrollPosition.getParent() != null) {
			if (mFastscrollPosition.getParent() != mWindowManager) {
				mWindowManager.updateViewLayout(mFastscrollPosition, mParams);
			} else {
				mWindowManager.addView(mFastscrollPosition, mParams);
			}
		} else {
			mWindowManager.addView(mFastscrollPosition, mParams);
		}

	}

	public void setList(ListView list) {
		mList = list;
	}

	public void setAdapter(CursorAdapter mAdapter) {
		// The old adapter's observer is unregistered first so it stops changing this bar's
		// visibility.
		if (this.mAdapter != null) {
			this.mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		this.mAdapter = mAdapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			this.mAdapter.registerDataSetObserver(mDataSetObserver);
		}

	}

	private CursorAdapter mAdapter;

	private AdapterDataSetObserver mDataSetObserver;
	private boolean mDataChanged;

	public CursorAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A 560-pixel-tall bar gives 560 / 28 = 20 pixels per row and a text size of 16.
		mInterval = ((float) b - t) / characters.length;
		mPositionx = (r - l) / 2;
		// The first baseline sits one row down, so "#" is drawn at y = 20 and "*" at 20 + 27 * 20
		// = 560.
		mPositiony = mInterval;
		mPaint.setTextSize((float) (0.8 * mInterval));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < characters.length; i++) {
			canvas.drawText(characters[i], mPositionx, mPositiony + i
					* mInterval, mPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y;
		int action;

		if (mList != null) {
			action = event.getAction();
			final int sectionHeight = getHeight();
			final int top = getTop();
			y = event.getY();
			// The adapter must implement SectionIndexer, or this cast fails.
			SectionIndexer indexer = (SectionIndexer) mAdapter;
			if (indexer != null && indexer.getSections() != null) {
				// Map the touch position onto a section of the adapter
				int sectionIndex = (int) (y / sectionHeight * indexer
						.getSections().length);
				// Dragging past the view's edges can give a y outside its height, so the index is
				// clamped. With a height of 560 and 27 sections, y = 280 gives 13.5, which
				// truncates to 13.
				if (sectionIndex < 0) {
					sectionIndex = 0;
				}
				if (sectionIndex >= indexer.getSections().length) {
					sectionIndex = indexer.getSections().length - 1;
				}
				int position = indexer.getPositionForSection(sectionIndex);
				// The chosen section's first row is placed flush with the list's top.
				mList.setSelectionFromTop(position, 0);

				if (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_MOVE) {
					// The section objects must be Characters for this cast to work.
					mAlpha = (Character) indexer.getSections()[sectionIndex];

					TextView pcc_address = (TextView)mFastscrollPosition.findViewById(R.id.pcc_address);
					pcc_address.setText(mAlpha.toString());
					mFastscrollPosition.setVisibility(View.VISIBLE);

				} else {
					mAlpha = null;

					TextView pcc_address = (TextView)mFastscrollPosition.findViewById(R.id.pcc_address);
					pcc_address.setText(null);
					mFastscrollPosition.setVisibility(View.GONE);
				}
			}
		}


		// Returning the superclass result keeps the button's normal press handling.
		return super.onTouchEvent(event);
	}

	class AdapterDataSetObserver extends DataSetObserver {
		private Parcelable mInstanceState = null;

		@Override
		public void onChanged() {
			mDataChanged = true;
			// State is saved and restored only when the adapter reports stable ids.
			if (getAdapter().hasStableIds()) {
				// Restore the saved state if we have one
				if (mInstanceState != null) {
					onRestoreInstanceState(mInstanceState);
					mInstanceState = null;
				}
			}

			setVisibility(View.VISIBLE);
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;

			if (getAdapter().hasStableIds()) {
				// Remember the current state
				mInstanceState = onSaveInstanceState();
			}



			// The bar stays hidden until the adapter reports a change.
			setVisibility(View.GONE);
			requestLayout();
		}

		/**
		 * Drops any saved state, so the next change restores nothing.
		 */
		public void clearSavedState() {
			mInstanceState = null;
		}
	}

}
