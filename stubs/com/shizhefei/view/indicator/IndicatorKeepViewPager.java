// Stand-in for the shizhefei indicator library's IndicatorKeepViewPager: joins an Indicator's tabs to a ViewPager of
// fragments (kept by a FragmentPagerAdapter), so a tab click turns the page and a page turn selects the tab.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorKeepViewPager {
    private final Indicator indicator;
    private final ViewPager viewPager;

    public IndicatorKeepViewPager(Indicator indicator, final ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override public void onItemSelected(View selectItemView, int select, int preSelect) {
                viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                IndicatorKeepViewPager.this.indicator.setCurrentItem(position, true);
            }
        });
    }

    public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter.indicatorAdapter);
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item, anim);
    }

    public void setPageOffscreenLimit(int limit) { viewPager.setOffscreenPageLimit(limit); }

    public static abstract class IndicatorFragmentPagerAdapter {
        final FragmentPagerAdapter pagerAdapter;
        final Indicator.IndicatorAdapter indicatorAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override public Fragment getItem(int position) { return getFragmentForPage(position); }
                @Override public int getCount() { return IndicatorFragmentPagerAdapter.this.getCount(); }
            };
            indicatorAdapter = new Indicator.IndicatorAdapter() {
                @Override public int getCount() { return IndicatorFragmentPagerAdapter.this.getCount(); }
                @Override public View getView(int position, View convertView, ViewGroup parent) {
                    return getViewForTab(position, convertView, parent);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            indicatorAdapter.notifyDataSetChanged();
        }
    }
}
