/*
 * Loads an image URL into an ImageView with Glide, using one shared base set of options
 * (fit-center, with the same drawable as placeholder and error image) plus an optional per-call
 * priority.
 */
package com.dd369.doying.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.example.doying.R;

public class MyGlide {
    /**
     * Built on first use and reused by every call; the priority is never set on it directly.
     */
    private static RequestOptions mRequestOptions;

    public static void toShowing(Context context , String url , ImageView imageView , Priority priority) {
        // A null context returns without starting any load.
        if (context == null) return;
        Glide.with(context)
                .load(url)
                .apply(getRequestOptions(priority))
                .into(imageView);

    }


    private static RequestOptions getRequestOptions(Priority priority){
        if (mRequestOptions == null) {
            mRequestOptions = new RequestOptions()
                    .error(R.drawable.shangping_normal)
                    .fitCenter()
                    .placeholder(R.drawable.shangping_normal);
        }
        if (priority == null) return mRequestOptions;
        // Cloned so the priority applies only to this request and the shared base options stay
        // unchanged.
        return mRequestOptions.clone().priority(priority);
    }

}
