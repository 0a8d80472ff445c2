/*
 * Shows the personal-info menu, where each row opens another screen: profile edit, two
 * password-edit screens, email edit and the address list. The back button finishes the activity.
 * onResume and onPause forward the activity to MobclickAgent so that the analytics agent can time
 * how long the page is shown.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人资料
 */
public class PersonInfoActivity extends Activity {
	private ImageButton person_title_return;
	private TextView person_title_text;
	private RelativeLayout info_change;
	private RelativeLayout password_change;
	private RelativeLayout password2_change;
	private RelativeLayout address_manger;
	private RelativeLayout email_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_change);
		person_title_return = (ImageButton) findViewById(R.id.top_back);
		person_title_text = (TextView) findViewById(R.id.top_text_center);
		person_title_text.setText("个人资料");
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		info_change = (RelativeLayout) findViewById(R.id.info_change);
		address_manger = (RelativeLayout) findViewById(R.id.address_manger);
		info_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The intent is built from the application context rather than the activity;
				// startActivity is still called on the activity, so no new-task flag is needed.
				Intent intent = new Intent(PersonInfoActivity.this.getApplication(), SelfinfoActivity.class);
				startActivity(intent);
			}
		});

		password_change = (RelativeLayout) findViewById(R.id.password_change);
		password_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonInfoActivity.this.getApplication(), PWDEditActivity.class);
				startActivity(intent);
			}
		});

		password2_change = (RelativeLayout) findViewById(R.id.password2_change);
		password2_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonInfoActivity.this.getApplication(), PWD2EditActivity.class);
				startActivity(intent);
			}
		});

		email_change = (RelativeLayout) findViewById(R.id.email_change);
		email_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonInfoActivity.this.getApplication(), EmailEditActivity.class);
				startActivity(intent);
			}
		});

		address_manger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, AddressListActivity.class);
				// Passes the integer extra "flag" set to 0 to the address list.
				intent.putExtra("flag", 0);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent needs onResume and onPause to be called in pairs to time each visit
		// to this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
