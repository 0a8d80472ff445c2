/*
 * Inflates the shop_more_popup layout and looks up its menu entries into public fields, which the
 * owning page reads to show, hide or wire each entry. The window is sized to its content, takes
 * focus, closes on outside touches, and uses a transparent background and the popUpAnimtation
 * style. A click on the root view dismisses it.
 */
package com.dd369.doying.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.doying.R;

/**
 * The shop page's "more" menu: group shops, hotel show/booking/records, table booking, beauty
 * booking, introduction and address. The page decides which entries show and what they do.
 */
public class ShopMorePopupWindow extends PopupWindow {
    /**
     * Public so the page can set visibility and click listeners directly; a field is null if the
     * layout has no view with that id.
     */
    public LinearLayout shop_childshop;
    public TextView shop_childshop_edit;
    public LinearLayout shop_hotel_show;
    public LinearLayout shop_hotel_yuding;
    public LinearLayout shop_hotel_record;
    public LinearLayout shop_dingfang;
    public LinearLayout shop_yuyue;
    public LinearLayout shop_jieshao;
    public LinearLayout shop_address;
    private View mMenuView;

    public ShopMorePopupWindow(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_ attributes are dropped; the window size
        // comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.shop_more_popup, null);
        shop_childshop = (LinearLayout) mMenuView.findViewById(R.id.shop_childshop);
        shop_childshop_edit = (TextView) mMenuView.findViewById(R.id.shop_childshop_edit);
        shop_hotel_show = (LinearLayout) mMenuView.findViewById(R.id.shop_hotel_show);
        shop_hotel_yuding = (LinearLayout) mMenuView.findViewById(R.id.shop_hotel_yuding);
        shop_hotel_record = (LinearLayout) mMenuView.findViewById(R.id.shop_hotel_record);
        shop_dingfang = (LinearLayout) mMenuView.findViewById(R.id.shop_dingfang);
        shop_yuyue = (LinearLayout) mMenuView.findViewById(R.id.shop_yuyue);
        shop_jieshao = (LinearLayout) mMenuView.findViewById(R.id.shop_jieshao);
        shop_address = (LinearLayout) mMenuView.findViewById(R.id.shop_address);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popUpAnimtation);
        // A background, even a transparent one, is what lets outside touches and the Back key
        // dismiss the window.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        // 点击任一项后关闭
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
