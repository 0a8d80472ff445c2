/*
 * A focusable, wrap-content popup shows a single line of message text. The constructor inflates
 * the layout and finds the text view, but does not read its msg parameter. Text therefore appears
 * only after setTextContent is called.
 */
package com.dd369.doying.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.doying.R;

public class ShowTextPop extends PopupWindow {

    private View mView;
    private TextView title_menu_content;
    private Context mContext;

    public ShowTextPop(Context context, String msg) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.text_pop, null);
        initView();
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
        setFocusable(true);// 设置弹出窗体可点击
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Must run before setTextContent, because the text view field is null until this lookup; the
     * constructor calls it first.
     */
    private void initView(){
        title_menu_content = (TextView) mView.findViewById(R.id.text_pop_show);

    }

    public void setTextContent(String msg){
        title_menu_content.setText(msg);
    }
}
