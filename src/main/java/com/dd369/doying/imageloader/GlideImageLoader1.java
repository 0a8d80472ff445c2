/*
 * Loads a banner image with Picasso. It casts the path to a String and draws the result into the
 * given ImageView.
 */
package com.dd369.doying.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader1 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.with(context).load((String) path).into(imageView);
    }
}
