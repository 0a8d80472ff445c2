/*
 * Static helpers that show Android Toast messages and differ in position, duration and view. Most
 * build the toast with Toast.makeText and then adjust gravity or margins, while toastshow1 and
 * toastCusMsg inflate app layouts as custom views. Only the centered two-argument toastshow,
 * toastMsg and toastCusMsg skip a null context.
 */
package com.dd369.doying.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;

public class ToastUtil {
    public static void toastshow(Context context, String msg, int x, int y) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner of the screen.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        toast.show();
    }

    /**
     * 正中间toast
     * @param context 上下文类
     * @param msg 显示的消息
     */
    public static void toastshow(Context context, String msg) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void toastMsg(Context context, String msg) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastshow1(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_dialog, null);
        LinearLayout toast_linear = (LinearLayout) view
                .findViewById(R.id.toast_linear);
        TextView toast_text = (TextView) view.findViewById(R.id.toast_text);
        // The 240 by 90 density-independent size is converted to pixels with the screen density,
        // so at density 2.0 the box is 480 by 180 pixels. The same params object is applied to
        // both the text and the root view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (240 * ScreenUtils.getDensity(context)), (int) (90 * ScreenUtils.getDensity(context)));
        toast_text.setLayoutParams(layoutParams);
        view.setLayoutParams(layoutParams);
        toast_text.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toastshow(Context context, float spx, float spy,
                                 String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // The margins are fractions of the container's width and height, not pixels; for example,
        // 0.1f means ten percent.
        toast.setMargin(spx, spy);
        toast.show();
    }

    /**
     * 显示消息
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示消息
     */
    public static void show(Context context, int resId) {
        // resId is a string resource id, which makeText resolves.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义toast
     */
    public static void toastCusMsg(Context context, String msg) {
        if (null != context) {
            // A Toast made with the constructor has no view, so setView must run before show.
            Toast toast = new Toast(context);
            LayoutInflater inflate = LayoutInflater.from(context);
            View layout = inflate.inflate(R.layout.toast_layout, null);
            TextView toast_msg = (TextView) layout.findViewById(R.id.toast_msg);
            toast_msg.setText(msg);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
