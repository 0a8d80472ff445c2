/*
 * Shows the e-coupon management menu with a title bar and two rows, each opening a separate
 * screen. The recharge row starts RechargeEbi and the save row starts SaveEbi, passing an int
 * "title" extra of 0 or 1. The back button finishes the activity, and onResume and onPause report
 * the visible session to Umeng analytics.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

/**
 * e券管理
 */
public class E_changeActivity extends Activity {

	private RelativeLayout rechargeebi;//充值E币
	private RelativeLayout saveebi;//节约E币

	private ImageView person_title_return;
	private TextView person_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e_change);

		person_title_return = (ImageView)findViewById(R.id.person_title_return);
		person_title_text = (TextView)findViewById(R.id.person_title_text);
		person_title_text.setText("e券管理");
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		rechargeebi = (RelativeLayout)findViewById(R.id.rechargeebi);
		rechargeebi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(E_changeActivity.this, RechargeEbi.class);
				// Passes the int 0 as "title"; the save row passes 1, so the extra tells the two
				// entry points apart.
				intent.putExtra("title", 0);
				startActivity(intent);
			}
		});
		
		saveebi = (RelativeLayout)findViewById(R.id.saveebi);
		saveebi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(E_changeActivity.this, SaveEbi.class);
				intent.putExtra("title", 1);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Umeng pairs this call with the onPause call below to measure how long the screen is
		// visible; both calls must stay in place.
		MobclickAgent.onResume(this);
	}
	
	@Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
