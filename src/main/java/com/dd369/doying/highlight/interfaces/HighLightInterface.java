package com.dd369.doying.highlight.interfaces;

/**
 * Callbacks of the first-run guide: the page's first layout, and a click on the guide.
 */
public interface HighLightInterface {
    interface OnLayoutCallback {
        void onLayouted();
    }

    interface OnClickCallback {
        void onClick();
    }
}
