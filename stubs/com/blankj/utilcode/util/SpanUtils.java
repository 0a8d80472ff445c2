// Stand-in for blankj utilcode (com.blankj.utilcode.util): builds styled text; each setter styles the last appended piece.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public final class SpanUtils {

	private final TextView textView;
	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	private int start;

	private SpanUtils(TextView textView) {
		this.textView = textView;
	}

	public static SpanUtils with(TextView textView) {
		return new SpanUtils(textView);
	}

	public SpanUtils append(CharSequence text) {
		start = builder.length();
		builder.append(text);
		return this;
	}

	public SpanUtils setForegroundColor(int color) {
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	/** Makes the last piece clickable in the given colour; the TextView then hands taps on links to its spans. */
	public SpanUtils setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
		if (textView != null && textView.getMovementMethod() == null) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		builder.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint paint) {
				paint.setColor(color);
				paint.setUnderlineText(underline);
			}

			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onClick(widget);
				}
			}
		}, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public SpannableStringBuilder create() {
		return builder;
	}
}
