/*
 * Shows a fixed introduction screen whose title text is set in code and whose return icon simply
 * finishes the activity; resume and pause are reported to MobclickAgent for usage statistics.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

public class BEJieShaoActivity extends Activity {
	private ImageView person_title_return;
	private TextView	person_title_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bejieshao);
		// Keeps the soft keyboard hidden on entry and lets the window resize if it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		person_title_return=(ImageView)findViewById(R.id.person_title_return);
		person_title_text=(TextView)findViewById(R.id.person_title_text);
		person_title_text.setText("多赢币介绍");
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Paired with onPause so each visible period is reported to MobclickAgent.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
