/*
 * Banner image loader that has Picasso scale the String path to a square MyApplication.width on
 * each side and center-crop it into the ImageView. Exceptions are ignored.
 */
package com.dd369.doying.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.dd369.doying.app.MyApplication;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class PicassoImageLoader2 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            Picasso.with(context)
                    .load((String) path)
                    .resize(MyApplication.width , MyApplication.width)
                    .centerCrop()
                    .into(imageView);

        } catch (Exception e) {

        }

    }
}
