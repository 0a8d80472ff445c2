// Stand-in for the shizhefei indicator library's ScrollBar: what is drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    void draw(Canvas canvas, int left, int right, int height);
}
