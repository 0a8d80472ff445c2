/*
 * checkValue is the count. Every change and setter ends in show(), which writes the count into the
 * middle text and enables minus only above minValue and plus only below maxValue. The buttons
 * therefore always match the current limits. handle is the sole receiver of button taps.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.interfaces.DBInterfaces;

/**
 * 点菜数量的加减控件: 点击加减只通知 updata(1 减 / 2 加), 由调用者用 excuseMinusBefore/excusePlusBefore 改变数值
 */
public class FoodNumberPicker extends LinearLayout {

	private TextView minus, plus, input;
	/**
	 * The default range is 0 to 20000, and the count starts at 0.
	 */
	private int maxValue = 20000;
	private int minValue = 0;
	private int checkValue = 0;
	private DBInterfaces handle;

	public FoodNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		minus = button("-");
		input = new TextView(context);
		input.setGravity(Gravity.CENTER);
		// Sizes are given in dp and turned into pixels by dp().
		input.setMinWidth(dp(28));
		input.setTextColor(Color.BLACK);
		addView(minus);
		addView(input);
		plus = button("+");
		addView(plus);
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handle != null) handle.updata(1);
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plus();
			}
		});
		// Shows the starting 0 with minus disabled.
		show();
	}

	private TextView button(String s) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.parseColor("#E8541E"));
		tv.setLayoutParams(new LayoutParams(dp(26), dp(26)));
		return tv;
	}

	private int dp(int v) {
		// Converts dp to pixels and truncates: at density 3.0, 26 dp gives 78 px.
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	private void show() {
		input.setText(checkValue + "");
		// A disabled button ignores taps, so no callback is sent at a limit.
		minus.setEnabled(checkValue > minValue);
		plus.setEnabled(checkValue < maxValue);
	}

	/** 与点击加号相同: 通知调用者 updata(2) */
	public void plus() {
		if (handle != null) handle.updata(2);
	}

	public void eventHandle(DBInterfaces handle) {
		this.handle = handle;
	}

	public void excuseMinusBefore() {
		// At the lower limit the count stays put, and show still refreshes.
		if (checkValue > minValue) checkValue--;
		show();
	}

	public void excusePlusBefore() {
		if (checkValue < maxValue) checkValue++;
		show();
	}

	public int getCheckValue() {
		return checkValue;
	}

	/**
	 * The value is set as given, without clamping to the range; show only adjusts the buttons.
	 */
	public void setCheckValue(int checkValue) {
		this.checkValue = checkValue;
		show();
	}

	/**
	 * show checks both buttons again against the new limit.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
		show();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		show();
	}
}
