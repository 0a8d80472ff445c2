/*
 * Shows merchant details passed as the "shopinfo" intent extra under a fixed title, with the share
 * icon hidden and a back button that finishes. It starts the push agent on create and reports
 * resume and pause to the analytics agent.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ShopSelfInfoActivity extends Activity {
	private ImageView shopreturn_back;
	private TextView shelfinfo;
	private TextView person_title_text;
	private ImageView pro_sharde;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The transition is set before super.onCreate so it applies to this screen's entry.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shelf2info);
		PushAgent.getInstance(this).onAppStart();
		
		shopreturn_back = (ImageView) findViewById(R.id.person_title_return);
		shelfinfo = (TextView) findViewById(R.id.shelfinfo);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);

		person_title_text.setText("商家信息");
		pro_sharde.setVisibility(View.GONE);
		shopreturn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取商家信息
		String info = getIntent().getStringExtra("shopinfo");
		// Null or whitespace-only input shows the placeholder text; otherwise the trimmed text is
		// shown, so "  abc " shows "abc".
		if (info!=null&&!"".equals(info.trim())) {
			shelfinfo.setText(info.trim());
		}else{
			shelfinfo.setText("暂无商家信息");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
