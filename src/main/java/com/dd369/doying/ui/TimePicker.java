/*
 * Builds, from top to bottom, a title, an hour wheel and a minute wheel separated by a colon, and
 * cancel and OK buttons that call the callbacks set on it. mHour and mMinute mirror the wheels:
 * the change listeners update them on user scrolls, and each setter that changes a wheel reads its
 * value back. The buttons pass no values, so the owner reads getmHour and getmMinute inside the OK
 * callback. After setHourDisplayedValues, the hour value is an index into those texts.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * An hour and minute picker with a title and OK/cancel buttons, for use as a dialog's view. The hour
 * wheel may show its own texts (setHourDisplayedValues); getmHour then returns the index.
 */
public class TimePicker extends LinearLayout {
    public interface OkButton { void event(); }
    public interface NoButton { void event(); }
    /**
     * step is the signed hour difference and cur is the new hour value.
     */
    public interface UpData { void event(int step, int cur); }

    private final TextView title;
    private final NumberPicker hour, minute;
    /**
     * Cached values returned by the getters; both start at 0, matching the wheels' starting value.
     */
    private int mHour, mMinute;
    private OkButton okButton;
    private NoButton noButton;
    private UpData upData;

    public TimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        title.setPadding(0, 20, 0, 20);
        title.setTextSize(18);
        addView(title);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        hour = new NumberPicker(context);
        minute = new NumberPicker(context);
        // A NumberPicker's minimum starts at 0, so the wheels cover 0 to 23 and 0 to 59.
        hour.setMaxValue(23);
        minute.setMaxValue(59);
        wheels.addView(hour);
        TextView colon = new TextView(context);
        colon.setText(":");
        wheels.addView(colon);
        wheels.addView(minute);
        addView(wheels);
        hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mHour = newVal;
                // step is newVal minus oldVal: 5 to 6 gives 1, and a wrap from 23 to 0 gives -23.
                if (upData != null) upData.event(newVal - oldVal, newVal);
            }
        });
        minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mMinute = newVal;
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        Button no = new Button(context);
        no.setText("取消");
        Button ok = new Button(context);
        ok.setText("确定");
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(no, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (noButton != null) noButton.event();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (okButton != null) okButton.event();
            }
        });
    }

    public void setTitle(String text) { title.setText(text); }

    public void setHourDisplayedValues(String[] values) {
        // Clearing the old texts first keeps the wheel from looking up labels in an array that
        // does not match the new range while min and max change. With 12 texts the range becomes 0
        // to 11, and getmHour then returns an index in that range, not an hour.
        hour.setDisplayedValues(null);
        hour.setMinValue(0);
        hour.setMaxValue(values.length - 1);
        hour.setDisplayedValues(values);
    }

    /**
     * Each range setter rereads the value because the wheel clamps it: a value of 20 followed by
     * setHourMaxValue(18) becomes 18, and mHour follows.
     */
    public void setHourMinValue(int v) { hour.setMinValue(v); mHour = hour.getValue(); }
    public void setHourMaxValue(int v) { hour.setMaxValue(v); mHour = hour.getValue(); }
    public void setHourValue(int v) { hour.setValue(v); mHour = hour.getValue(); }
    public void setMinuteMinValue(int v) { minute.setMinValue(v); mMinute = minute.getValue(); }
    public void setMinuteMaxValue(int v) { minute.setMaxValue(v); mMinute = minute.getValue(); }
    public void setMinuteValue(int v) { minute.setValue(v); mMinute = minute.getValue(); }
    /**
     * Changes only the cached minute, not the wheel, so getmMinute can differ from the shown
     * minute until the wheel moves.
     */
    public void setmMinute(int v) { mMinute = v; }
    public int getmHour() { return mHour; }
    public int getmMinute() { return mMinute; }
    /**
     * Any callback may be left null; the buttons check for null before calling.
     */
    public void setOkButton(OkButton b) { okButton = b; }
    public void setNoButton(NoButton b) { noButton = b; }
    public void setUpData(UpData u) { upData = u; }
}
