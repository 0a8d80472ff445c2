/*
 * Shows a row of scrollable category tabs over a ViewPager, with one ShopEdFlFragment page for
 * each FLInfo passed in the "infos" extra. onCreate copies that list into titleDate, and the
 * adapter reads it for the tab count, the tab labels and the pages; the screen opens at the "pos"
 * extra. The header starts with the "name" extra and then shows the KIND_NAME of whichever page is
 * selected. The back button closes the screen.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.fragment.ShopEdFlFragment;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shizhefei.view.indicator.IndicatorKeepViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

public class ShopEdFlActivity extends FragmentActivity {
    @ViewInject(R.id.moretab_indicator)
    private ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.moretab_viewPager)
    private ViewPager moretab_viewPager;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;


    private IndicatorKeepViewPager indicatorViewPager;
    private LayoutInflater inflate;
    /**
     * Cleared and refilled in onCreate. The adapter reads it by index, so tab i, page i and
     * titleDate.get(i) refer to the same entry.
     */
    private ArrayList<FLInfo> titleDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_fl);
        ViewUtils.inject(this);
        inflate = LayoutInflater.from(getApplicationContext());
        titleDate.clear();

        Intent getIntent = getIntent();

        ArrayList<FLInfo> data = (ArrayList<FLInfo>) getIntent.getSerializableExtra("infos");
        // A missing "infos" extra leaves the list empty, which gives zero tabs and zero pages.
        if (data != null)
            titleDate.addAll(data);

        int pos = (int) getIntent.getSerializableExtra("pos");
        String name = (String) getIntent.getSerializableExtra("name");
        top_text_center.setText(name);


        // The selected tab is drawn red at size 15.4 and the others black at 14, with a red bar 6
        // high under the selected tab.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.BLACK).setSize(15.400001f, 14f));
        scrollIndicatorView.setScrollBar(new ColorBar(this, Color.RED, 6));

        indicatorViewPager = new IndicatorKeepViewPager(scrollIndicatorView, moretab_viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        // Keeps up to three pages on each side alive, or fewer when the list is shorter: 5
        // categories give 3, 2 give 2, and an empty list gives 0.
        indicatorViewPager.setPageOffscreenLimit(titleDate.size() <= 3 ? titleDate.size() : 3);
        // Runs after setAdapter so the pager knows how many pages exist. The change listener is
        // attached only below, so this first jump keeps the title from the "name" extra.
        indicatorViewPager.setCurrentItem(pos, true);
        moretab_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is a page index into titleDate, so the header switches to the selected
                // category's name.
                top_text_center.setText(titleDate.get(i).KIND_NAME);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopEdFlActivity.this.finish();
            }
        });

    }


    private class MyAdapter extends IndicatorKeepViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return titleDate == null ? 0 : titleDate.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // tab_top is inflated only when no recycled view is passed in. The cast below
                // needs that layout's root to be a TextView.
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            FLInfo FLInfo = titleDate.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(FLInfo.KIND_NAME);
            // Width is 1.3 times the measured text width plus 8dp. For example, text measuring 100
            // px on a screen where 8dp is 16 px gives 130 + 16 = 146 px.
            textView.setWidth((int) (getTextWidth(textView) * 1.3f) + DensityUtils.dp2px(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public synchronized Fragment getFragmentForPage(int position) {
            // Builds a new fragment from the category at this position each time the adapter asks
            // for one.
            return ShopEdFlFragment.newInstance(titleDate.get(position));
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // This is the right edge of the text's bounding box, so left-side bearing is included.
            // An empty label gives 0.
            int width = bounds.left + bounds.width();// 获取字体的宽度
            return width;
        }
    }
}
