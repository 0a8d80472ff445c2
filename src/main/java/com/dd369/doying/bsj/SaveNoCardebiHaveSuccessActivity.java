/*
 * Confirmation screen shown after a successful send: the title back icon and the reback button
 * both finish with result 101, any key press sets 55, and a 55 from a child screen is passed on.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

public class SaveNoCardebiHaveSuccessActivity extends Activity {

	private ImageView person_title_return;//返回键
	private ImageView pro_sharde;
	private Button reback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nocardsaveebisuccess);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		pro_sharde.setVisibility(View.GONE);
		//默认返回
		person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 101 makes SaveNoCardebiHaveActivity pass 101 to its caller and close.
				setResult(101);
				finish();
			}
		});
		
		reback = (Button) findViewById(R.id.reback);
		reback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(101);
				finish();
			}
		});
		
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Set before the default key handling, so closing with the back key reports 55 rather than
		// 101.
		setResult(55);
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen's 55 is passed up, and this screen closes with it.
		if (resultCode == 55) {
			setResult(55);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
