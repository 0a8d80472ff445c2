/*
 * Builds a dialog view in code: a title, one EditText and a row of two buttons. The caller chains
 * builder(), the setters, then show(), and reads the typed text through getContentEditText(). Both
 * buttons start hidden, and only the setters make them visible.
 */
package com.dd369.doying.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, one input line and two buttons; built in code as builder().setTitle(...)....
 */
public class MyAlertInputDialog {
    private final Context context;
    /**
     * Every view field below stays null until builder() runs, so builder() must be called before
     * any setter, show() or dismiss().
     */
    private Dialog dialog;
    private TextView title;
    private EditText content;
    private Button positive, negative;

    public MyAlertInputDialog(Context context) {
        this.context = context;
    }

    public MyAlertInputDialog builder() {
        // 12dp converted to pixels; at density 2 the padding is 24px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // TextView.setTextSize takes sp, so the title scales with the user's font setting.
        title.setTextSize(16);
        title.setTextColor(0xff333333);
        content = new EditText(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row evenly between them. The negative
        // button is added first, so it sits on the left.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        dialog = new Dialog(context);
        // The window feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public MyAlertInputDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public MyAlertInputDialog setEditTextHint(String hint) {
        content.setHint(hint);
        return this;
    }

    /**
     * The listener is the button's only click handler, so a click does not dismiss the dialog; the
     * listener must call dismiss() itself.
     */
    public MyAlertInputDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(listener);
        return this;
    }

    public MyAlertInputDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(listener);
        return this;
    }

    public EditText getContentEditText() {
        return content;
    }

    public void clearEditText() {
        // Clears the field but keeps the hint set by setEditTextHint.
        content.setText("");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
