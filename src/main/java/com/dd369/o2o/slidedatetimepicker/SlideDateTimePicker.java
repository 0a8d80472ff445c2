/*
 * The Builder fills a SlideDateTimePicker's fields, and show() copies the dates into a Bundle as
 * epoch milliseconds while handing the listener straight to a new PickerDialogFragment. The
 * fragment builds a spinner DatePicker and TimePicker from those arguments, bounded by the
 * optional min and max. On OK it combines their fields into one Date in the default time zone. The
 * listener is kept only in a field, not in the arguments, so a fragment the system recreates has
 * none, and onCreate closes it.
 */
package com.dd369.o2o.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框：上面选日期，下面选时间，点确定把两者合成一个 Date 交给 SlideDateTimeListener。
 * 用 Builder 设置监听、初始日期和可选的最早/最晚日期，再 build().show()。
 */
public class SlideDateTimePicker {
	private static final String TAG = "slideDateTimePicker";
	private final FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private Date mMinDate;
	private Date mMaxDate;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public void show() {
		PickerDialogFragment fragment = new PickerDialogFragment();
		Bundle args = new Bundle();
		// A null initial date is resolved here, so the dialog opens at the moment show() runs, not
		// when the builder was set up.
		args.putLong("initialDate", (mInitialDate == null ? new Date() : mInitialDate).getTime());
		// When no bound is set the key is absent rather than zero; onCreateDialog tests for it
		// with containsKey.
		if (mMinDate != null) {
			args.putLong("minDate", mMinDate.getTime());
		}
		if (mMaxDate != null) {
			args.putLong("maxDate", mMaxDate.getTime());
		}
		fragment.setArguments(args);
		fragment.mListener = mListener;
		fragment.show(mFragmentManager, TAG);
	}

	public static class Builder {
		private final SlideDateTimePicker picker;

		public Builder(FragmentManager fm) {
			picker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.mListener = listener;
			return this;
		}

		/** 初始显示的日期时间，为 null 时用当前时间。 */
		public Builder setInitialDate(Date initialDate) {
			picker.mInitialDate = initialDate;
			return this;
		}

		/** 可选的最早日期，为 null 时不限。 */
		public Builder setMinDate(Date minDate) {
			picker.mMinDate = minDate;
			return this;
		}

		/** 可选的最晚日期，为 null 时不限。 */
		public Builder setMaxDate(Date maxDate) {
			picker.mMaxDate = maxDate;
			return this;
		}

		/**
		 * Returns the same instance on each call, so setter calls made after build() still change
		 * the picker.
		 */
		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public static class PickerDialogFragment extends DialogFragment {
		SlideDateTimeListener mListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 系统重建的对话框没有监听可交回日期，直接关闭，用户可重新打开选择。
			if (mListener == null) {
				// With showsDialog off, no dialog window is shown for the fragment that is being
				// dismissed.
				setShowsDialog(false);
				dismissAllowingStateLoss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			Calendar cal = Calendar.getInstance();
			// Always present, because show() puts initialDate into the arguments in every case.
			cal.setTimeInMillis(args.getLong("initialDate"));
			// Spinner mode (no style given), so both pickers fit in one scrolling dialog.
			final DatePicker datePicker = new DatePicker(getActivity(), null, 0, 0);
			datePicker.setCalendarViewShown(false);
			if (args.containsKey("minDate")) {
				datePicker.setMinDate(args.getLong("minDate"));
			}
			if (args.containsKey("maxDate")) {
				datePicker.setMaxDate(args.getLong("maxDate"));
			}
			// Calendar months are zero-based, as DatePicker expects, so March arrives as 2 and is
			// passed on unchanged.
			datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			final TimePicker timePicker = new TimePicker(getActivity(), null, 0, 0);
			// HOUR_OF_DAY gives 0 to 23, the form setCurrentHour takes whether the picker shows 12
			// or 24 hours.
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

			LinearLayout content = new LinearLayout(getActivity());
			content.setOrientation(LinearLayout.VERTICAL);
			content.addView(datePicker);
			content.addView(timePicker);
			ScrollView scroll = new ScrollView(getActivity());
			scroll.addView(content);
			return new AlertDialog.Builder(getActivity())
					.setView(scroll)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar chosen = Calendar.getInstance();
							// clear() drops the seconds and milliseconds of the current time that
							// getInstance filled in, so picking 09:30 yields exactly 09:30:00.000.
							chosen.clear();
							// Example: year Y, month 2, day 5, hour 14, minute 7 gives the 5th of
							// March of Y at 14:07:00 local time.
							chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							if (mListener != null) {
								mListener.onDateTimeSet(chosen.getTime());
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mListener != null) {
								mListener.onDateTimeCancel();
							}
						}
					})
					.create();
		}

		/**
		 * Covers cancelling by the back key or by touching outside the dialog; the Cancel button
		 * only dismisses and does not pass through here, so each path reports one cancel.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (mListener != null) {
				mListener.onDateTimeCancel();
			}
		}
	}
}
