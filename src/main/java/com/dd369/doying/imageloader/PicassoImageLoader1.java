/*
 * Banner image loader that loads the String path with Picasso into the ImageView. Any exception
 * thrown while the request is built, such as a non-String path, is caught and ignored.
 */
package com.dd369.doying.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class PicassoImageLoader1 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            Picasso.with(context)
                    .load((String) path)
                    .into(imageView);
        } catch (Exception e) {

        }

    }
}
