/*
 * Menu screen with four entries and a back button, all routed through one onClick that compares
 * view IDs. The first entry opens WebActivity with a title and page address. The next three open
 * SJMyCustomer, SJMyReward and ExpandDealersActivity without extras, and back finishes the screen.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SJPageActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.sanji_page_one)
	private RelativeLayout sanji_page_one;

	@ViewInject(R.id.sanji_page_two)
	private RelativeLayout sanji_page_two;

	@ViewInject(R.id.sanji_page_three)
	private RelativeLayout sanji_page_three;

	@ViewInject(R.id.sanji_page_four)
	private RelativeLayout sanji_page_four;

	@ViewInject(R.id.top_back)
	private ImageButton person_title_return;

	@ViewInject(R.id.top_text_center)
	private TextView person_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sanji_page_new);

		// Fills the @ViewInject fields; it must run after setContentView and before any of them is
		// used.
		ViewUtils.inject(this);

		String recommendText = getResources().getString(R.string.sanji_recommend_text);
		person_title_text.setText(recommendText);

		sanji_page_one.setOnClickListener(this);
		sanji_page_two.setOnClickListener(this);
		sanji_page_three.setOnClickListener(this);
		sanji_page_four.setOnClickListener(this);
		person_title_return.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.sanji_page_one == id) {

			// WebActivity reads the "title" and "data" extras.
			Intent intent = new Intent(SJPageActivity.this, WebActivity.class);

			intent.putExtra("title",
					getResources().getString(R.string.sj_me_page_one));
			intent.putExtra("data", "http://eqxiu.com/s/0zkX7dE3");

			startActivity(intent);

		} else if (R.id.sanji_page_two == id) {
			
			startActivity(new Intent(SJPageActivity.this, SJMyCustomer.class));
			
		} else if (R.id.sanji_page_three == id) {
			
			// No "rewardbean" extra is passed, so SJMyReward shows the logged-in user's records
			// from the stored login ID under its default title.
			startActivity(new Intent(SJPageActivity.this, SJMyReward.class));
			
		} else if (R.id.sanji_page_four == id) {
			
			startActivity(new Intent(SJPageActivity.this, ExpandDealersActivity.class));
			
		} else if (R.id.top_back == id) {

			finish();

		}
	}
}
