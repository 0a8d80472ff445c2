/*
 * Behaves the same as GlideImageLoader1: each banner path is cast to String and shown through
 * MyGlide at IMMEDIATE priority.
 */
package com.dd369.doying.okgo;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.dd369.doying.utils.MyGlide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader2 extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A path object that is not a String throws ClassCastException.
        MyGlide.toShowing(context, (String) path, imageView, Priority.IMMEDIATE);
    }
}
