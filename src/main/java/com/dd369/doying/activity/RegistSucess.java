/*
 * Success screen whose button and Back key both finish with result code 4, so the caller gets the
 * same result whichever way the user leaves.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** Tells the user that the VIP registration went through; back to the login with result code 4. */
public class RegistSucess extends Activity {
	@ViewInject(R.id.but_login)
	private Button but_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_sucess);
		// Must follow setContentView; before injection but_login is still null.
		ViewUtils.inject(this);
		but_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(4);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(4);
		finish();
	}
}
