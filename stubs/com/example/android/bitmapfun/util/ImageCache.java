// Stand-in for the bitmapfun sample's ImageCache: names a cache; the memory and disk caching itself is Universal Image Loader's.
package com.example.android.bitmapfun.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageCache {
    final String uniqueName;
    final DisplayImageOptions options;

    public ImageCache(Context context, String uniqueName) {
        this.uniqueName = uniqueName;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
