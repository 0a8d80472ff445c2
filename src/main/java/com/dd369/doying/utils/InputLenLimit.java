/*
 * Installs an InputFilter that limits an EditText to 16 weighted characters and shows a toast when
 * input is cut.
 */
package com.dd369.doying.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/** Limits a name field to 16 characters, a Chinese character counting as two. */
public class InputLenLimit {
	public static final int MAX_LEN = 16;

	public static void lengthFilter(final Activity activity, EditText editText) {
		// setFilters replaces any filters the EditText already had, including a maxLength.
		editText.setFilters(new InputFilter[] {new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// keep is the weight still free after the text outside the replaced range.
				// Example: dest holds 7 Chinese characters (14), so keep is 2.
				int keep = MAX_LEN - (weight(dest, 0, dstart) + weight(dest, dend, dest.length()));
				int i = start;
				for (int used = 0; i < end; i++) {
					used += weight(source, i, i + 1);
					if (used > keep) break;
				}
				// Returning null accepts the input unchanged. Otherwise only the prefix that fits
				// is kept: with keep 2 and input "中a", "中" is kept.
				if (i == end) return null;
				ToastUtil.toastMsg(activity.getApplicationContext(), "最多输入" + MAX_LEN + "个字符");
				return source.subSequence(start, i);
			}
		}});
	}

	private static int weight(CharSequence s, int from, int to) {
		int n = 0;
		// Any char above 0x7f counts as two, so accented Latin letters count as two as well.
		for (int i = from; i < to; i++) n += s.charAt(i) > 0x7f ? 2 : 1;
		return n;
	}
}
