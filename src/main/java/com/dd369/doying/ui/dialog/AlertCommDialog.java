/*
 * Wraps an AlertDialog.Builder around a custom layout with a title, a content text and OK/cancel
 * buttons whose clicks go to optional callbacks. Set text, visibility, cancelability and callbacks
 * first, then call show(), which creates and displays the dialog and keeps it so the buttons and
 * setDismiss can close it. Before show() the dialog field is null, so button clicks only run the
 * callbacks.
 */
package com.dd369.doying.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.doying.R;

/**
 * 通用的弹出框：
 * 标题，内容，数量不同按钮
 */
public class AlertCommDialog {
    Activity activity = null;
    AlertDialog dialog = null;
    View v = null;
    TextView title = null;
    TextView content = null;

    Button bok;//确定按钮
    Button bcancl;//取消按钮
    AlertDialog.Builder builder = null;
    /**
     * Only the OK button reads this flag; the cancel button always dismisses.
     */
    private boolean disflag = true;//是否在点击事件后关闭对话框
    OnclickOk onclickOk = null;
    OnclickCan onclickCan = null;

    public AlertCommDialog(Activity ac) {
        activity = ac;
        init();
    }

    public void init() {
        builder = new AlertDialog.Builder(activity);
        v = LayoutInflater.from(activity).inflate(R.layout.dialog_comm_arlert,
                null);
        title = (TextView) v.findViewById(R.id.comm_alert_title_text);
        content = (TextView) v.findViewById(R.id.comm_alert_content);

        bok = (Button) v.findViewById(R.id.comm_alert_ok);
        bcancl = (Button) v.findViewById(R.id.comm_alert_cancel);

        bok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog is dismissed first and the callback runs after; with disflag false
                // the dialog stays open, and closing it falls to the callback, for example through
                // setDismiss.
                if (disflag & dialog != null)
                    dialog.dismiss();
                if (onclickOk != null)
                    onclickOk.event();
            }
        });
        bcancl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (onclickCan != null)
                    onclickCan.event();
            }
        });

        builder.setView(v);
    }

    /**
     * A null or empty title is ignored, so the layout's own text stays.
     */
    public void setTitle(String title) {
        if (title == null)
            return;
        if ("".equals(title))
            return;
        if (this.title != null)
            this.title.setText(title);
        else
            return;
    }

    //设置内容
    public void setContent(String content) {
        if (content == null)
            return;
        if ("".equals(content))
            return;
        if (this.content != null)
            this.content.setText(content);
        else
            return;
    }

    /**
     * 设置内容
     */
    public void setContent(CharSequence content) {
        // Unlike the String overload, this accepts an empty sequence and keeps any styling spans
        // the CharSequence carries.
        if (content == null)
            return;
        if (this.content != null)
            this.content.setText(content);
        else
            return;
    }

    //设置确定按钮文字
    public void setBok(String bok) {
        if (bok == null)
            return;
        if ("".equals(bok))
            return;
        if (this.bok != null)
            this.bok.setText(bok);
        else
            return;
    }

    //取消按钮文字
    public void setBcancl(String cancl) {
        if (cancl == null)
            return;
        if ("".equals(cancl))
            return;
        if (this.bcancl != null)
            this.bcancl.setText(cancl);
        else
            return;
    }

    /**
     * Despite the name, this hides the cancel button; GONE also frees the space it took in the
     * layout.
     */
    public void setCanVisibale() {
        bcancl.setVisibility(View.GONE);
    }

    /**
     * Hides the OK button in the same way.
     */
    public void setOKVisibale() {
        bok.setVisibility(View.GONE);
    }

    /**
     * Applied through the builder, so it only affects dialogs created by later show() calls.
     */
    public void setCancelable(boolean isc) {
        builder.setCancelable(isc);
    }

    //设置确定监听
    public void setEventOk(OnclickOk o) {
        onclickOk = o;
    }

    //取消监听
    public void setEventCancl(OnclickCan o) {
        onclickCan = o;
    }

    public interface OnclickOk {
        void event();
    }

    public interface OnclickCan {
        void event();
    }

    /**
     * Each call creates a new dialog from the same builder and view and replaces the stored
     * reference, so an earlier dialog can no longer be reached from setDismiss or the buttons.
     */
    public AlertDialog show() {
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    //主动关闭Dialog
    public void setDismiss() {
        // Does nothing if show() has not run or the dialog is already hidden.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setDisflag(boolean disflag) {
        this.disflag = disflag;
    }

}
