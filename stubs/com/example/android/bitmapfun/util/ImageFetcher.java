// Stand-in for the bitmapfun sample's ImageFetcher: loads a URL into an ImageView at the requested size through
// Universal Image Loader; while "exit tasks early" is set, new loads are dropped.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageFetcher {
    private final ImageSize size;
    private ImageCache cache;
    private boolean exitTasksEarly;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        size = new ImageSize(imageWidth, imageHeight);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void setImageCache(ImageCache imageCache) { cache = imageCache; }

    public void setExitTasksEarly(boolean exit) { exitTasksEarly = exit; }

    public void loadImage(Object data, ImageView imageView) {
        if (data == null || imageView == null) return;
        ImageLoader loader = ImageLoader.getInstance();
        if (exitTasksEarly) {
            loader.cancelDisplayTask(imageView);
            return;
        }
        DisplayImageOptions options = cache != null ? cache.options : DisplayImageOptions.createSimple();
        loader.displayImage(String.valueOf(data), new ImageViewAware(imageView), options, size, null, null);
    }
}
