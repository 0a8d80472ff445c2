/*
 * A Dialog subclass with a nested Builder that collects a title, a message, and positive and
 * negative button texts with their listeners. listDialog builds the dialog only from the view it
 * is given, using the dialog theme. It sizes the window to 80% of MyApplication.width and 70% of
 * MyApplication.height, centres it, and makes it non-cancelable. disMiss is the way to close it in
 * code.
 */
package com.dd369.doying.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.dd369.doying.app.MyApplication;
import com.example.doying.R;

/***
 * 自定义对话框
 * 
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Dialog.cancel notifies any cancel listener and then dismisses, so this path runs cancel
     * callbacks as well as dismiss callbacks.
     */
    public void disMiss(){
        this.cancel();
    }

    public static class Builder {

        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String positive;
        private String negative;
        private LayoutInflater mInflater;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private ImageButton mButton;

        public Builder(Context context) {
            mContext = context;
            // In a new Builder the inflater field is always null at this point, so the inflater is
            // always created from the given context.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(context);
            }
        }

        /**
         * The resource is resolved right away through the Builder's context; an unknown id throws
         * Resources.NotFoundException.
         */
        public Builder setMessage(int message) {
            mMessage = mContext.getText(message).toString();
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = mContext.getText(title).toString();
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }



        /**
         * Text and listener are stored as a pair, and a later call replaces both.
         */
        public Builder setPositiveButton(int textId,
                               DialogInterface.OnClickListener listener) {
            this.positive = mContext.getText(textId).toString();
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text,
                               DialogInterface.OnClickListener listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(int textId,
                               DialogInterface.OnClickListener listener) {
            this.negative = mContext.getText(textId).toString();
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                               DialogInterface.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }


        public CustomDialog listDialog(View view1) {
            CustomDialog dialog = new CustomDialog(mContext, R.style.dialog);
            // The view is first attached with match-parent width and wrap-content height.
            dialog.addContentView(view1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window win = dialog.getWindow();
            // Window size is a fraction of the stored screen size. Example: width 1080 and height
            // 1920 give 864 by 1344 pixels; the int casts truncate any fraction.
            win.setLayout((int)(MyApplication.width*0.8), (int) (MyApplication.height * 0.7));


            win.setGravity(Gravity.CENTER);
            // This replaces the window content, removing the view added above and re-adding it
            // alone with match-parent parameters; the window stays bounded by setLayout.
            dialog.setContentView(view1);
            // The back key and outside taps cannot close the dialog, so the caller's view must
            // offer a way to call disMiss or dismiss.
            dialog.setCancelable(false);
            return dialog;
        }
        /**
         * Returns the builder without keeping v, so the view has to be passed to listDialog
         * instead.
         */
        public Builder setContentView(View v) {
            return this;
        }


    }
}
