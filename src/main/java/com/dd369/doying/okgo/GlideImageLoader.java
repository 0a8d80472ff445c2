/*
 * Adapts the image picker's ImageLoader to Glide, loading local file paths into ImageViews.
 */
package com.dd369.doying.okgo;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    /**
     * path is treated as a filesystem path and wrapped as a file Uri; width and height are not
     * used, so sizing is left to Glide.
     */
    @Override public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)//配置上下文
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
    }

    @Override public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)//配置上下文
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
    }

    /**
     * Does nothing; no cache is cleared from here.
     */
    @Override public void clearMemoryCache() {
    }
}
