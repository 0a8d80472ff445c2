// Stand-in for xUtils 2 (not served): BitmapUtils, loading images through Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        options = new DisplayImageOptions.Builder().cloneFrom(options).showImageOnLoading(resId).build();
        return this;
    }

    public <T extends View> void display(final T container, String uri) {
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) container, options);
            return;
        }
        ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                container.setBackground(new BitmapDrawable(container.getResources(), loadedImage));
            }
        });
    }
}
