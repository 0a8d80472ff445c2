package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.domain.OrderByInfo;

/**
 * Sort bar of the product lists: sales, price, comments, newest. A click on a sort reports it as an OrderByInfo
 * (type "sale" / "price" / "comment" / "time"); a click on price again turns its direction (flag "1" descending,
 * "0" ascending; typeDir the other way round). synfun shows a sort chosen on the twin bar without reporting it.
 */
public class ShopOrderView extends LinearLayout implements View.OnClickListener {
    private static final String[] TYPES = {"sale", "price", "comment", "time"};
    private static final String[] NAMES = {"销量", "价格", "评论", "新品"};
    private final TextView[] items = new TextView[TYPES.length];
    private OrderByInfo current;
    private OrderByClick orderByClick;

    public interface OrderByClick {
        void orderby(OrderByInfo tag);
    }

    public ShopOrderView(Context context) {
        this(context, null);
    }

    public ShopOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TYPES.length; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            tv.setTag(TYPES[i]);
            tv.setOnClickListener(this);
            items[i] = tv;
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show();
    }

    public void setOrderByClick(OrderByClick orderByClick) {
        this.orderByClick = orderByClick;
    }

    @Override
    public void onClick(View v) {
        String type = (String) v.getTag();
        if ("price".equals(type)) {
            boolean desc = current != null && "price".equals(current.type) && "0".equals(current.flag);
            current = new OrderByInfo(type, desc ? "1" : "0", desc ? "0" : "1");
        } else {
            current = new OrderByInfo(type, "1", "0");
        }
        show();
        if (orderByClick != null) orderByClick.orderby(current);
    }

    public void synfun(OrderByInfo info) {
        current = info;
        show();
    }

    private void show() {
        for (int i = 0; i < TYPES.length; i++) {
            boolean on = current != null && TYPES[i].equals(current.type);
            String name = NAMES[i];
            if (on && "price".equals(TYPES[i])) name += "1".equals(current.flag) ? " ↓" : " ↑";
            items[i].setText(name);
            items[i].setTextColor(on ? Color.RED : 0xff333333);
        }
    }
}
