/*
 * Hosts a four-tab registration screen. When the activity is created, the first tab's fragment is
 * placed in R.id.register_fragment, and each tab label click swaps in a fresh fragment of the
 * matching type. The labels also act as the selection indicator: the chosen label turns red and
 * the other three turn black. That colour state must be kept in step with whichever fragment
 * replace was committed last. The back label simply finishes the activity.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dd369.doying.fragment.Fragment_dybsj;
import com.dd369.doying.fragment.Fragment_ghs;
import com.dd369.doying.fragment.Fragment_jxs;
import com.dd369.doying.fragment.Fragment_qydl;
import com.example.doying.R;

public class Register_jyz_Fragment extends FragmentActivity implements
		OnClickListener {

	private TextView button_back;
	private TextView tv_dybsj, tv_jxs, tv_qydl, tv_ghs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_AppCompat_Light);
		setContentView(R.layout.activity_register_jyz__fragment);
		// init must run before the transaction because it looks up the tab labels and colours the
		// first one red, matching the fragment committed just below.
		init();
		// This runs on every onCreate, including recreation, so the first tab's fragment replaces
		// whatever the container holds and the screen always reopens on that tab.
		FragmentTransaction fragmentManager = this
				.getSupportFragmentManager().beginTransaction();
		Fragment_dybsj dybsj = new Fragment_dybsj();
		fragmentManager.replace(R.id.register_fragment, dybsj);
		fragmentManager.commit();

	}

	private void init() {
		button_back = (TextView) findViewById(R.id.button_back);
		tv_dybsj = (TextView) findViewById(R.id.tv_dybsj);
		tv_jxs = (TextView) findViewById(R.id.tv_jxs);
		tv_qydl = (TextView) findViewById(R.id.tv_qydl);
		tv_ghs = (TextView) findViewById(R.id.tv_ghs);
		tv_dybsj.setTextColor(Color.RED);
		button_back.setOnClickListener(this);
		tv_dybsj.setOnClickListener(this);
		tv_jxs.setOnClickListener(this);
		tv_qydl.setOnClickListener(this);
		tv_ghs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		// Each tab case follows the same pattern: recolour all four labels, then commit a replace
		// with a newly constructed fragment. Tapping the tab already shown still builds a new
		// instance, so that fragment starts over with fresh state.
		case R.id.tv_dybsj:
			tv_dybsj.setTextColor(Color.RED);
			tv_jxs.setTextColor(Color.BLACK);
			tv_qydl.setTextColor(Color.BLACK);
			tv_ghs.setTextColor(Color.BLACK);
			FragmentTransaction fragmentManager1 = this
					.getSupportFragmentManager().beginTransaction();
			Fragment_dybsj dybsj = new Fragment_dybsj();
			fragmentManager1.replace(R.id.register_fragment, dybsj);
			fragmentManager1.commit();
			break;
		case R.id.tv_jxs:
			tv_dybsj.setTextColor(Color.BLACK);
			tv_jxs.setTextColor(Color.RED);
			tv_qydl.setTextColor(Color.BLACK);
			tv_ghs.setTextColor(Color.BLACK);
			FragmentTransaction fragmentManager2 = this
					.getSupportFragmentManager().beginTransaction();
			Fragment_jxs jxs = new Fragment_jxs();
			fragmentManager2.replace(R.id.register_fragment, jxs);
			fragmentManager2.commit();
			break;
		case R.id.tv_qydl:
			tv_dybsj.setTextColor(Color.BLACK);
			tv_jxs.setTextColor(Color.BLACK);
			tv_qydl.setTextColor(Color.RED);
			tv_ghs.setTextColor(Color.BLACK);
			FragmentTransaction fragmentManager3 = this
					.getSupportFragmentManager().beginTransaction();
			Fragment_qydl qy = new Fragment_qydl();
			fragmentManager3.replace(R.id.register_fragment, qy);
			fragmentManager3.commit();
			break;
		case R.id.tv_ghs:
			tv_dybsj.setTextColor(Color.BLACK);
			tv_qydl.setTextColor(Color.BLACK);
			tv_jxs.setTextColor(Color.BLACK);
			tv_ghs.setTextColor(Color.RED);
			FragmentTransaction fragmentManager4 = this
					.getSupportFragmentManager().beginTransaction();
			Fragment_ghs ghs = new Fragment_ghs();
			fragmentManager4.replace(R.id.register_fragment, ghs);
			fragmentManager4.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Only delegates to the superclass, which keeps the framework's default saving of fragment and
	 * view state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
