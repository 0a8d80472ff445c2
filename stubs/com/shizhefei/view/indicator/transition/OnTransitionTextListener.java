// Stand-in for the shizhefei indicator library's OnTransitionTextListener: colours and sizes (sp) the text of the
// selected and the other tabs.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor = 0xffff0000, unSelectColor = 0xff000000;
    private float selectSize = -1, unSelectSize = -1;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, boolean selected) {
        TextView tv = findText(view);
        if (tv == null) return;
        tv.setTextColor(selected ? selectColor : unSelectColor);
        float size = selected ? selectSize : unSelectSize;
        if (size > 0) tv.setTextSize(size);
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
