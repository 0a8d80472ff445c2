/*
 * Provides a Dialog subclass plus a Builder whose listDialog variants each wrap a caller-supplied
 * view in a dialog styled by R.style.Dialog and size its window from MyApplication.width. The
 * variants differ only in width and placement: 90% width centered, full width centered, full width
 * at the bottom, or full width at the top with pixel offsets. Each variant returns the dialog
 * without showing it, so the caller must call show(), and touching outside the window cancels it.
 * The title, message and button setters store their values on the Builder and return it for
 * chaining.
 */
package com.dd369.doying.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.dd369.doying.app.MyApplication;
import com.example.doying.R;

/**
 * 对话框
 */
public class ListDialog extends Dialog {
    /**
     * 构造函数模式一
     */
    public ListDialog(Context context) {
        super(context);
    }

    /**
     * 构造函数模式二
     */
    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Goes through cancel(), so any OnCancelListener fires before the dialog is dismissed.
     */
    public void disMiss() {
        cancel();
    }

    /**
     * 对话框构造器
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String positive;
        private String negative;
        private android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnClickListener negativeListener;
        private LayoutInflater mInflater;

        public Builder(Context context) {
            this.mContext = context;
            // The field is always null at this point, so one inflater is created per Builder.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int mMessage) {
            // Resolves the resource text; toString() drops any styling spans it had.
            this.mMessage = mContext.getText(mMessage).toString();
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String mMessage) {
            this.mMessage = mMessage;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.mTitle = mContext.getText(title).toString();
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int mPositive, android.content.DialogInterface.OnClickListener listener) {
            // Stores both the resolved label and the listener, overwriting any earlier
            // positive-button setting.
            this.positive = mContext.getText(mPositive).toString();
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positive, android.content.DialogInterface.OnClickListener listener) {
            this.positive = positive;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int mNegative, android.content.DialogInterface.OnClickListener listener) {
            // Works like the positive setter, but for the negative button.
            this.negative = mContext.getText(mNegative).toString();
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negative, android.content.DialogInterface.OnClickListener listener) {
            this.negative = negative;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Ignores the view and returns the builder unchanged; the content view is passed to the
         * listDialog methods instead.
         */
        public Builder setContentView(View v) {
            return this;
        }

        public ListDialog listDialog(View v) {
            ListDialog dialog = new ListDialog(mContext, R.style.Dialog);
            // The view is laid out to fill the width and wrap its height inside the dialog's
            // content area.
            dialog.addContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            // The cast truncates toward zero: a width of 1080 gives 972, and 1079 gives 971 (971.1
            // cut down).
            int width = (int) (MyApplication.width * 0.9);
            // The height stays WRAP_CONTENT, so the window grows with the view.
            window.setLayout(width, LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            dialog.setContentView(v);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public ListDialog listDialog2(View v) {
            ListDialog dialog = new ListDialog(mContext, R.style.Dialog);
            dialog.addContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            // Uses the full stored width instead of 90%; otherwise this matches listDialog.
            int width = MyApplication.width;
            window.setLayout(width, LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            dialog.setContentView(v);
            //屏蔽回退键
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public ListDialog listDialog1(View v) {
            ListDialog dialog = new ListDialog(mContext, R.style.Dialog);
            dialog.addContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            int width = MyApplication.width;
            window.setLayout(width, LayoutParams.WRAP_CONTENT);
            // BOTTOM gravity pins the full-width window to the lower edge of the screen.
            window.setGravity(Gravity.BOTTOM);

            dialog.setContentView(v);
            //屏蔽回退键
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }


        /**
         * ox and oy are pixel offsets written into the window's layout attributes.
         */
        public ListDialog listDialog3(View v, int ox, int oy) {
            ListDialog dialog = new ListDialog(mContext, R.style.Dialog);
            dialog.addContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            int width = MyApplication.width;

            // 按偏移量定位，宽度为屏幕宽，高度自适应
            LayoutParams wl = window.getAttributes();
            // Edits the window's current attributes rather than a new set, then writes them back
            // with setAttributes below; with TOP gravity, oy moves the window down from the top
            // edge, so an oy of 200 places it 200 pixels below that edge.
            wl.x = ox;
            wl.y = oy;
            wl.width = width;
            wl.height = LayoutParams.WRAP_CONTENT;

            window.setGravity(Gravity.TOP);
            window.setAttributes(wl);

            dialog.setContentView(v);
            //屏蔽回退键
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
