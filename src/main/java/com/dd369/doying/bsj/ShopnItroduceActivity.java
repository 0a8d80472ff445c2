/*
 * Shows a shop's introduction text passed in the launching intent, with a fixed title and a return
 * icon that simply finishes the activity. Umeng tracking runs in onResume and onPause.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

public class ShopnItroduceActivity extends Activity {
	private ImageView person_title_return;
	private ImageView pro_sharde;
	private TextView person_title_text;
	private TextView shop_introduce;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopitroduce);


		person_title_return=(ImageView) findViewById(R.id.person_title_return);
		pro_sharde=(ImageView) findViewById(R.id.pro_sharde);
		// The share icon is not used here, so it is hidden.
		pro_sharde.setVisibility(View.GONE);
		person_title_text=(TextView) findViewById(R.id.person_title_text);
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		person_title_text.setText("商家介绍");
		Intent intenet=getIntent();
		// The launching intent must carry an "introduce" string extra, because it is trimmed
		// straight away; the trimmed text is what appears on screen.
		String introduce=intenet.getStringExtra("introduce").trim();
		
		shop_introduce=(TextView) findViewById(R.id.shop_introduce);
		shop_introduce.setText(introduce);
	
	}


	@Override
	protected void onResume() {

		super.onResume();
		// Umeng session tracking; each onResume call is paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	
}
