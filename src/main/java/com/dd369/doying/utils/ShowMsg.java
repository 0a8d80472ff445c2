/*
 * Builds and shows a progress dialog with a spinner and a message.
 */
package com.dd369.doying.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small progress dialog with a message, shown at once. */
public class ShowMsg {

    public static AlertDialog showProgressDialog(Context context, String msg) {
        return show(context, msg, false);
    }

    /** Like showProgressDialog, but the back key cancels it. */
    public static AlertDialog showProgressDialogcanc(Context context, String msg) {
        return show(context, msg, true);
    }

    /**
     * cancelable controls only the back key; touches outside never dismiss.
     */
    private static AlertDialog show(Context context, String msg, boolean cancelable) {
        LinearLayout layout = new LinearLayout(context);
        // 16dp in pixels, used for the padding and the gap between spinner and text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is already showing when returned, so the caller must dismiss it.
        dialog.show();
        return dialog;
    }
}
