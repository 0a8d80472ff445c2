/*
 * Shows a list of categories passed in the intent as swipeable tabs, each page a ShopHpFlFragment,
 * opening at a given index. onCreate copies the "infos" extra into titleDate, which MyAdapter
 * reads for the tab count, tab labels and pages. The title starts as the "name" extra and then
 * follows the selected tab.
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
import com.dd369.doying.fragment.ShopHpFlFragment;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shizhefei.view.indicator.IndicatorKeepViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

public class ShopHappyEjActivity extends FragmentActivity{

	@ViewInject(R.id.moretab_indicator)
	private ScrollIndicatorView scrollIndicatorView;
	@ViewInject(R.id.moretab_viewPager)
	private ViewPager moretab_viewPager;
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	
	private LayoutInflater inflate;
	private IndicatorKeepViewPager indicatorViewPager;
	
	/**
	 * Backing list for every tab and page; it is empty if no list was passed.
	 */
	private ArrayList<FLInfo> titleDate = new ArrayList<FLInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_fl);
		ViewUtils.inject(this);
		inflate = LayoutInflater.from(this.getApplicationContext());
		titleDate.clear();
		Intent intent = getIntent();
		ArrayList<FLInfo> obj = (ArrayList<FLInfo>) intent.getSerializableExtra("infos");
		// Without an "infos" extra, titleDate stays empty and the pager has zero tabs.
		if(obj!=null){
			titleDate.addAll(obj);
		}
		// The "pos" extra must be an Integer. Unboxing a missing extra throws a
		// NullPointerException.
		final int pos = (Integer) intent.getSerializableExtra("pos");
		String name = (String) intent.getSerializableExtra("name");
		// The passed name is shown only until the first page change replaces it with that tab's
		// KIND_NAME.
		top_text_center.setText(name);
		scrollIndicatorView.setOnTransitionListener(
				new OnTransitionTextListener()
						.setColor(Color.RED, Color.BLACK)
						.setSize(15.400001f, 14));
		scrollIndicatorView.setScrollBar(new ColorBar(this,Color.RED, 5 + 1));
		
		indicatorViewPager = new IndicatorKeepViewPager(scrollIndicatorView,moretab_viewPager);
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// Keeps at most three pages alive on each side, for example 2 for two tabs and 3 for five.
		indicatorViewPager.setPageOffscreenLimit(titleDate.size()<=3?titleDate.size():3);
		indicatorViewPager.setCurrentItem(pos, true);
		moretab_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// onPageSelected reports an index within the adapter's count, so titleDate.get
				// stays in range.
				top_text_center.setText(titleDate.get(position).KIND_NAME);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class MyAdapter extends IndicatorKeepViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// A count of zero means no tabs and no pages are created.
			return titleDate == null?0: titleDate.size();
		}
		
		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container,false);
			}
			FLInfo bean = titleDate.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(bean.KIND_NAME);
            // Tab width is the text width scaled by 1.3 plus 8dp, so 50px of text at density 3
            // gives 65 + 24 = 89px.
            int width = (int) (getTextWidth(textView) * 1.3f) + DensityUtils.dp2px(getApplicationContext(), 8);
            textView.setWidth(width);
            return convertView;
		}

		private int getTextWidth(TextView textView) {
			if (textView == null) {
				return 0;
			}
			Rect bounds = new Rect();
			String text = textView.getText().toString();
			Paint paint = textView.getPaint();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// Returns the right edge of the glyph bounds, not just their width, so any left
			// bearing is included.
			int width = bounds.left + bounds.width();
			return width;
		}

		@Override
		public synchronized Fragment getFragmentForPage(int position) {
			// Each page gets a new fragment built from the FLInfo at that index.
			return ShopHpFlFragment.newInstance(titleDate.get(position));
		}
	}
}
