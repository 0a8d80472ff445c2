/*
 * Shows the shop screen: a title bar with back and search controls above a BuyFragment. onCreate
 * injects the views, sets the title from a string resource and calls initData, which wires both
 * controls and adds the fragment to the yy_win_fragment container.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.fragment.BuyFragment;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Function:商城
 */
public class ShopCityActivity extends FragmentActivity {
	
	@ViewInject(R.id.top_back)
	private RelativeLayout top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.imgb_top_search)
	private RelativeLayout imgb_top_search;//搜索
	
	@ViewInject(R.id.yy_win_fragment)
	private FrameLayout yy_win_fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yy_win);
		ViewUtils.inject(this);
		top_text_center.setText(getResources().getString(R.string.text_category_4));
		imgb_top_search.setVisibility(View.VISIBLE);
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Turns search back on, since its click turned it off before opening ShopSearchActivity;
		// repeated taps therefore open one search screen per return to this screen.
		imgb_top_search.setEnabled(true);
	}
	private void initData() {
		//返回
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//搜索
		imgb_top_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until this screen resumes.
				imgb_top_search.setEnabled(false);
				Intent intent = new Intent(ShopCityActivity.this,ShopSearchActivity.class);
				startActivity(intent);
			}
		});
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// When the container already holds a fragment, for example one the FragmentManager
		// restored after recreation, no second BuyFragment is added; the listeners above are set
		// first, so they work in both cases.
		if (fragmentManager.findFragmentById(R.id.yy_win_fragment) != null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BuyFragment buyfragment = new BuyFragment();
		transaction.add(R.id.yy_win_fragment, buyfragment);
		//提交
		transaction.commit();
	}
	
}
