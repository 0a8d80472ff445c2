/*
 * Drives a carousel that looks endless for an EbqFragment: getCount reports Integer.MAX_VALUE and
 * every position is reduced modulo the URL count to pick an image. Binding a cell loads that URL
 * with Picasso and reports the wrapped index to the fragment for its indicator. imageUrls is
 * static, so building another instance replaces the list for all of them.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dd369.doying.fragment.EbqFragment;
import com.example.doying.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageEbqAdapter extends BaseAdapter {
    private Context context;
    public static  List<String> imageUrls;
    ImageView imageView;
    Intent intent;
    Uri uri;
    Fragment f;
    private ImageEbqAdapter self;

    public ImageEbqAdapter(List<String> imageUrls, Context context, Fragment f) {
        ImageEbqAdapter.imageUrls = imageUrls;
        this.context = context;
        self = this;
        this.f = f;
    }

    // 无限循环轮播
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Needs at least one URL; with 4 URLs, position 10 maps to index 2.
        return imageUrls.get(position%imageUrls.size());
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item,null);
            Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,Gallery.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            // The list is also kept as the cell's tag, but binding reads the static field, not the
            // tag.
            convertView.setTag(imageUrls);

        }
        imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty list leaves the view without an image. f must be an
        // EbqFragment, whose indicator follows the wrapped index.
        if (imageUrls.isEmpty())
            return convertView;
        String imageUrl = imageUrls.get(position%imageUrls.size());
        // A null or empty URL leaves whatever image a recycled cell already shows.
        if( imageUrl != null&& !"".equals(imageUrl))
            Picasso.with(context).load(imageUrl).into(imageView);
        ((EbqFragment)f).changePointView(position % imageUrls.size());
        return convertView;
    }
}
