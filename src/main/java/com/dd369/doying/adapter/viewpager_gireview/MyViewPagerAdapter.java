/*
 * Pages a fixed list of prebuilt views: showing a page adds the view at that position to the
 * container and returns the same view as its key, removing a page detaches it, and a page matches
 * only its own view object. A null list gives zero pages.
 */
package com.dd369.doying.adapter.viewpager_gireview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public MyViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList != null ? viewList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself serves as the page key, so isViewFromObject can compare by identity.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



}
