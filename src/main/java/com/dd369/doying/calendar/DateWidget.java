/*
 * Builds its screen in code: a DatePicker above an OK button. The button returns the picked date
 * as a zero-padded string.
 */
package com.dd369.doying.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Locale;

/** Picks a date; returns result code 1 with the extra "time" (yyyy-MM-dd). */
public class DateWidget extends Activity {
	/**
	 * Deliberately not RESULT_OK, so callers must compare the result code with 1.
	 */
	public static final int RESULT_DATE = 1;
	private DatePicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		picker = new DatePicker(this);
		root.addView(picker);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// getMonth is zero-based, hence +1: month index 2 and day 5 become "-03-05".
				// Locale.US keeps the digits ASCII.
				data.putExtra("time", String.format(Locale.US, "%04d-%02d-%02d",
						picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
				setResult(RESULT_DATE, data);
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}
