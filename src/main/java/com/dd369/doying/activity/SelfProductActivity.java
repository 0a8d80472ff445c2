/*
 * Hosts two pages, a SelfProductReachFragment and a SelfProductUnReachFragment, in a ViewPager
 * kept in step with a two-tab TabLayout. onCreate inflates the layout and lets ButterKnife fill
 * the annotated view fields, then initView builds the tabs, the fragment list and the pager
 * adapter. Selecting a tab moves the pager, and swiping to a page selects the matching tab, so
 * either control drives the other. The bound back view finishes the activity.
 */
package com.dd369.doying.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd369.doying.adapter.SelfProductListAdapter;
import com.dd369.doying.adapter.SelfProductListDataBean;
import com.dd369.doying.fragment.SelfProductReachFragment;
import com.dd369.doying.fragment.SelfProductUnReachFragment;
import com.example.doying.R;

import java.util.ArrayList;
import java.util.List;

public class SelfProductActivity extends AppCompatActivity {


    private List<SelfProductListDataBean.RootBean> mDatas;
    private SelfProductListAdapter mAdapter;
    private int checkPosition;
    private PopupWindow mAffirmProductWindow;
    private View sure, cancel;
    private List<SelfProductListDataBean.RootBean> mWeiDaoDatas;
    private List<SelfProductListDataBean.RootBean> mPeiHuoDatas;
    private List<Fragment> fragments;
    private EditText editTextNumber;
    private String ddId;
    private SharedPreferences sp;

    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.contentView)
    LinearLayout contentView;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_product);
        // Must come after setContentView so the ids exist, and before initView, which uses the
        // bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // Tab order must match the order of the fragments added below, because both listeners map
        // by index: tab 0 to fragment1 and tab 1 to fragment2.
        tabLayout.addTab(tabLayout.newTab().setText("配送货"));
        tabLayout.addTab(tabLayout.newTab().setText("未到货"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Only positions 0 and 1 occur, matching the two tabs added above; any other index
                // is ignored.
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        fragments = new ArrayList<>();
        SelfProductReachFragment fragment1 = new SelfProductReachFragment();
        fragments.add(fragment1);
        SelfProductUnReachFragment fragment2 = new SelfProductUnReachFragment();
        fragments.add(fragment2);
        FragmentManager fm = getSupportFragmentManager();
        // FragmentStatePagerAdapter may destroy and later restore page state, but getItem always
        // returns the instance stored in fragments, so that list owns the page objects.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int i) {

                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which calls setCurrentItem with the page
                // already shown. That call has no effect, so the two listeners do not loop into
                // each other.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * ButterKnife wires this handler to the back view; it simply closes the screen.
     */
    @OnClick({R.id.back})
    public void onClick() {
        finish();
    }
}
