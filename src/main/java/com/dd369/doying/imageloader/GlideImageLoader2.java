/*
 * Banner image loader that casts the path to a String and passes it to MyGlide.toShowing with
 * Priority.LOW to fill the ImageView.
 */
package com.dd369.doying.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.dd369.doying.utils.MyGlide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader2 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        MyGlide.toShowing(context,(String)path,imageView,Priority.LOW);
    }
}
