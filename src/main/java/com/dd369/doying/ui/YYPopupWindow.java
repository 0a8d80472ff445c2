/*
 * Inflates a goods-detail layout into a full-width, content-height popup that holds a quantity
 * picker, a close button and a confirm button. The constructor wires both buttons: close dismisses
 * the popup, and confirm hands off to whatever Onclick was registered through eventHandle. Callers
 * read the chosen quantity through getGoodDetailNumberPicker. eventHandle can be called before or
 * after the popup is shown, because the click listener reads the field at click time.
 */
package com.dd369.doying.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dd369.doying.interfaces.Onclick;
import com.example.doying.R;

public class YYPopupWindow extends PopupWindow {
    private Button good_detail_confirm_button;
    private ImageButton good_detail_close_button;
    private View mMenuView;
    /**
     * Set by eventHandle; while it is null, the confirm button does nothing except briefly toggle
     * its enabled state.
     */
    private Onclick onclick = null;
    //选择商品数量
    private NumberPicker goodDetailNumberPicker;

    public NumberPicker getGoodDetailNumberPicker() {
        return goodDetailNumberPicker;
    }

    public void setGoodDetailNumberPicker(NumberPicker goodDetailNumberPicker) {
        this.goodDetailNumberPicker = goodDetailNumberPicker;
    }

    public Button getGood_detail_confirm_button() {
        return good_detail_confirm_button;
    }

    public void setGood_detail_confirm_button(Button good_detail_confirm_button) {
        this.good_detail_confirm_button = good_detail_confirm_button;
    }

    public YYPopupWindow(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup owns this root through setContentView below,
        // not a view hierarchy.
        mMenuView = inflater.inflate(R.layout.gooddetail_popupwindow, null);
        good_detail_close_button = (ImageButton) mMenuView.findViewById(R.id.good_detail_close_button);
        good_detail_confirm_button = (Button) mMenuView.findViewById(R.id.good_detail_confirm_button);
        goodDetailNumberPicker = (NumberPicker) mMenuView.findViewById(R.id.goodDetailNumberPicker);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popUpAnimtation);
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // With the transparent background set above, touches outside the popup's content dismiss
        // it.
        this.setOutsideTouchable(true);
        good_detail_close_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        good_detail_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only while the synchronous callback runs; if event()
                // throws, the re-enable below is skipped and the button stays disabled.
                good_detail_confirm_button.setEnabled(false);
                if (onclick != null)
                    onclick.event();
                good_detail_confirm_button.setEnabled(true);
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null turns the confirm action off.
     */
    public void eventHandle(Onclick onclick) {
        this.onclick = onclick;
    }

}
