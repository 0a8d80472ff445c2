package com.dd369.doying.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Fragment pager whose getItem also gets the pager. Laziable marks the fragments that should load when shown.
 */
public abstract class LazyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ViewGroup container;

    public interface Laziable {
    }

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getItem(ViewGroup container, int position);

    @Override
    public Fragment getItem(int position) {
        return getItem(container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        return super.instantiateItem(container, position);
    }
}
