/*
 * Hosts the shop's main product screen: a title bar with back, search and share controls above a
 * ShopMainFragment placed in fl_shop_fragment. Search opens ShopSearchActivity. Share checks
 * connectivity and the saved login in "loginInfo", then opens LoginActivity for result or
 * ErWeiMaActivity. On the first launch recorded in preferences, a two-step HighLight guide is
 * shown and advances one step per tap.
 */
package com.dd369.doying.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dd369.doying.fragment.ShopMainFragment;
import com.dd369.doying.highlight.HighLight;
import com.dd369.doying.highlight.interfaces.HighLightInterface.OnClickCallback;
import com.dd369.doying.highlight.interfaces.HighLightInterface.OnLayoutCallback;
import com.dd369.doying.highlight.position.OnBottomPosCallback;
import com.dd369.doying.highlight.position.OnTopPosCallback;
import com.dd369.doying.highlight.shape.RectLightShape;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: ShopMainActivity
 * @Description: 展示商品的总页面
 */
public class ShopMainActivity extends FragmentActivity {
	// 标题栏控件定义
	@ViewInject(R.id.tv_top_back)
	private TextView top_back;// 返回按钮
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;// 标题内容
	@ViewInject(R.id.imgb_top_search)// 搜索按钮
	private ImageButton imgb_top_search;
	@ViewInject(R.id.search_edit)
	private TextView search_edit;// 搜索框控件
	@ViewInject(R.id.actionbar_shard)
	private FrameLayout actionbar_shard;// 分享相关的类

	private HighLight mHightLight;//引导页类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmain);
		ViewUtils.inject(this);
			
		top_back.setOnClickListener(new OnClickListener() {// 返回按钮的点击事件

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		search_edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabled so repeated taps do not open several search screens; onResume
						// re-enables it when the user returns.
						search_edit.setEnabled(false);
						//跳转到搜索专用页面
						Intent intent = new Intent(ShopMainActivity.this,
								ShopSearchActivity.class);
						startActivity(intent);
					}
				});
		actionbar_shard.setOnClickListener(new OnClickListener() {// 分享的点击事件，需要跳转的是二维码界面，所以需要判断是否已经有用户登录

					@Override
					public void onClick(View v) {
						// Disabled while handling the tap; each of the three outcomes below
						// enables it again.
						actionbar_shard.setEnabled(false);
						if (!Utils.ischeckConnection(getApplication())) {
							ToastUtil.toastshow1(getApplicationContext(),
									"网络异常,请检查");
							actionbar_shard.setEnabled(true);
							return;
						}

						SharedPreferences sharedPreferences = getSharedPreferences(
								"loginInfo", Context.MODE_PRIVATE);
						String customids = sharedPreferences.getString(
								"CUSTOMER_ID", "");
						String state = sharedPreferences.getString("STATE", "");
						// The user counts as logged in only when both CUSTOMER_ID and STATE are
						// non-empty.
						if (customids == null || "".equals(customids)
								|| state == null || "".equals(state)) {
							Intent intent = new Intent(ShopMainActivity.this,
									LoginActivity.class);
							// Started for result with request code 101.
							startActivityForResult(intent, 101);
							actionbar_shard.setEnabled(true);
						} else {
							Intent intent = new Intent(ShopMainActivity.this,
									ErWeiMaActivity.class);
							startActivity(intent);

							actionbar_shard.setEnabled(true);
						}
					}
				});
		// Adds the fragment only on a fresh start. After recreation the fragment manager restores
		// the existing one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().
			beginTransaction().add(R.id.fl_shop_fragment, new ShopMainFragment()).commit();
		}
		
		//下面控制是否需要显示引导页
		SharedPreferences preferences = this.getSharedPreferences("com.example.hr_jie",
				Context.MODE_PRIVATE);
		// The default of true makes a missing key count as the first launch. The flag is saved as
		// false before the guide is shown, so the guide appears once.
		Boolean mfirstin = preferences.getBoolean("mFIRST", true);
		if (mfirstin) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("mFIRST", false);
			editor.commit();
			showNextTipViewOnCreated();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		search_edit.setEnabled(true);
	}
	//显示引导连续的页面
	private void showNextTipViewOnCreated() {
		// The guide does not remove itself, enables stepping and intercepts touches. Highlights
		// are added in onLayouted because the target views need their laid-out positions, and each
		// click calls next to move to the following step.
		mHightLight=new HighLight(this)
		.autoRemove(false)
		.enableNext()
		.intercept(true)
		.setOnLayoutCallback(new OnLayoutCallback() {
			
			@Override
			public void onLayouted() {
				// Tip layout highlight_2_1 is placed below fl_eq with offset 100, and
				// highlight_2_2 above fl_ed with offset -500.
				mHightLight.addHighLight(R.id.fl_eq,R.layout.highlight_2_1,new OnBottomPosCallback(100f), new RectLightShape())
				.addHighLight(R.id.fl_ed, R.layout.highlight_2_2, new OnTopPosCallback(-500f), new RectLightShape());
				mHightLight.show();
			}
		})
		.setClickCallback(new OnClickCallback() {
			
			@Override
			public void onClick() {
				mHightLight.next();
				
			}
		});
		
	}
}
