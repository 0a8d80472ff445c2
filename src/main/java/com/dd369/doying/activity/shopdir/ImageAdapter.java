/*
 * Feeds a ViewPager one zoomable PhotoView per image URL, loading each image with Glide and
 * passing single taps to an optional PhotoViewClickListener. Pages are created on demand in
 * instantiateItem and removed in destroyItem. setData swaps the list, and because getItemPosition
 * always returns POSITION_NONE, a later notifyDataSetChanged rebuilds every page.
 */
package com.dd369.doying.activity.shopdir;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.util.Utils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends PagerAdapter {

	private Activity mActivity;
	private ArrayList<String> images = new ArrayList<String>();	//图片的集合
	public PhotoViewClickListener listener;					//点击事件监听
	private int screenWidth;
	private int screenHeight;

	public ImageAdapter(Activity activity, ArrayList<String> images) {
		this.mActivity = activity;
		this.images = images;
		DisplayMetrics dm = Utils.getScreenPix(activity);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return images == null ? 0 : images.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView imageView = new PhotoView(mActivity);
		String imgUrl =  images.get(position);;
		// Each URL must contain an underscore and a dot. The text from the last underscore up to
		// the last dot is cut out, so /p/a_200.jpg becomes /p/a.jpg, and that form is the one
		// loaded.
		String img_m = imgUrl.substring(0,imgUrl.lastIndexOf("_"))+imgUrl.substring(imgUrl.lastIndexOf("."));
		if(img_m!=null){
			if(img_m.startsWith("/")) {
				// A leading slash marks a site-relative path, which gets the shop root prepended;
				// other URLs load as given.
				img_m = "http://www.shop.example/" + img_m;
			}
			Glide.with(mActivity).load(img_m).into(imageView);
		}
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// The listener may be unset, so taps are dropped until setPhotoViewClickListener
				// is called.
				if (listener != null){
					listener.OnPhotoTapListener(view, x, y);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setData(ArrayList<String> images) {
		this.images = images;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public interface PhotoViewClickListener {
		void OnPhotoTapListener(View view, float v, float v1);
	}

	public void setPhotoViewClickListener(PhotoViewClickListener listener) {
		this.listener = listener;
	}
}
