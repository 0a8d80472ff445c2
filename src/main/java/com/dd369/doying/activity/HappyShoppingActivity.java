/*
 * Shows a titled screen that hosts HappyShopFragment, with a back button and a search button that
 * opens ShopSearchActivity. The title and bsjtype come from the launching intent. xUtils
 * annotation injection binds the views, so the fields stay null until ViewUtils.inject runs.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dd369.doying.fragment.HappyShopFragment;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 幸福购买
 *
 */
public class HappyShoppingActivity extends FragmentActivity {
	/**顶部部分**/
	@ViewInject(R.id.top_back)
	private ImageButton top_back;//左键
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;//中间文本
	@ViewInject(R.id.imgb_top_search)
	private ImageButton imgb_top_search;//搜索
	/**中间**/
	@ViewInject(R.id.yy_win_fragment)
	private FrameLayout yy_win_fragment;
	private String bsjtype = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happy_shopping);//布局
		ViewUtils.inject(this); //注入activity
		imgb_top_search.setVisibility(View.VISIBLE);
		Intent in = getIntent();
		bsjtype = in.getStringExtra("bsjtype");
		String name = in.getStringExtra("name");
		// A missing name extra shows as the text null, since concatenation turns null into that
		// string.
		top_text_center.setText( ""+name);
		top_back.setOnClickListener(new View.OnClickListener() {//后退
			public void onClick(View arg0) {
				finish();
			}
		});
		this.imgb_top_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// startActivity returns without waiting for the search screen, so the button is
				// enabled again in onResume.
				imgb_top_search.setEnabled(false);
				Intent intent = new Intent(HappyShoppingActivity.this,ShopSearchActivity.class);
				startActivity(intent);
			}
		});
		HappyShopFragment hpyaffirmWinFragment = new HappyShopFragment();
    	// Adds the fragment only on a first start; after recreation the fragment manager restores
    	// the earlier one, so adding again would stack a second copy.
    	if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.yy_win_fragment, hpyaffirmWinFragment).commit();//往主区域添加
	}
	@Override
	protected void onResume() {
		super.onResume();
		imgb_top_search.setEnabled(true);
	}
}
