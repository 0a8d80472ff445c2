/*
 * Shows a static introduction screen with its title text set in code; the return icon finishes the
 * activity.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

public class ABEJieShaoActivity extends Activity {
    
    private ImageView person_title_return;
    private TextView person_title_text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abejieshao);
		// The window resizes for the keyboard and starts with the keyboard hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		person_title_return=(ImageView)findViewById(R.id.person_title_return);
    	person_title_text=(TextView)findViewById(R.id.person_title_text);
    	person_title_text.setText("多赢币介绍");
		person_title_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

    @Override
    protected void onResume(){
    	super.onResume();
    	// The analytics agent's onResume and onPause calls are paired so the page's visible time
    	// is tracked.
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
