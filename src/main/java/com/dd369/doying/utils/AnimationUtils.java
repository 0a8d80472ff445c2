/*
 * Factories for alpha and translate view animations that come back with their duration already
 * set, in milliseconds.
 */
package com.dd369.doying.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    public static AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha, long duration) {
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * The four-float constructor uses absolute values, so the values are pixel offsets from the
     * view's own position.
     */
    public static TranslateAnimation getTranslateAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        TranslateAnimation trans = new TranslateAnimation(fromX, toX, fromY, toY);
        trans.setDuration(duration);
        return trans;
    }
}
