// Stand-in for zhy flowlayout's TagView: the checkable frame TagFlowLayout puts around each tag view.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECK_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public TagView(Context context) { super(context); }

    public View getTagView() { return getChildAt(0); }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(states, CHECK_STATE);
        return states;
    }

    @Override
    public void setChecked(boolean c) {
        if (checked != c) {
            checked = c;
            refreshDrawableState();
        }
    }

    @Override public boolean isChecked() { return checked; }

    @Override public void toggle() { setChecked(!checked); }
}
