/*
 * Doubles a list's scroll friction so its flings slow down and stop sooner; a null list is
 * ignored.
 */
package com.dd369.doying.ui;

import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Makes a list's fling stop sooner.
 */
public class ListViewFriction {
    public static void addFriction(AbsListView listView) {
        if (listView != null) listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
    }
}
