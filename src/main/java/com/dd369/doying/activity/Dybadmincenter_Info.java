/*
 * Merchant management menu. Each row in the layout opens a screen or shows a toast, and the title
 * bar's return icon closes the menu. The same "title" extra key tells two target screens which
 * mode to open in. onResume and onPause report page sessions to the Umeng analytics agent.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 宝商家管理中心
 */
public class Dybadmincenter_Info extends Activity {
	// 标题栏
	private ImageView person_title_return;// 标题左边的返回按钮
	private TextView person_title_text;// 标题处中间字段
	private RelativeLayout e_change;
	private RelativeLayout dingdan_change;
	private RelativeLayout dingfang_change;
	private RelativeLayout share_change;
	private RelativeLayout system_change;
	private RelativeLayout nocard_send_eb;
	private RelativeLayout save_ebi_bsj;
	private RelativeLayout bsj_erwei_pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dybadmincenter_info);

		// Views are looked up by id after setContentView; a lookup before it would return null.
		person_title_return = (ImageView) this .findViewById(R.id.person_title_return);
		person_title_return.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
						
					}
				});
		e_change=(RelativeLayout) this .findViewById(R.id.e_change);
		dingfang_change=(RelativeLayout) this .findViewById(R.id.dingfang_change);
		dingdan_change=(RelativeLayout) this .findViewById(R.id.dingdan_change);
		share_change=(RelativeLayout) this .findViewById(R.id.share_change);
		system_change=(RelativeLayout) this .findViewById(R.id.system_change);
		nocard_send_eb=(RelativeLayout) this .findViewById(R.id.nocard_send_eb);
		save_ebi_bsj=(RelativeLayout) this .findViewById(R.id.save_ebi_bsj);
		bsj_erwei_pay=(RelativeLayout) this .findViewById(R.id.bsj_erwei_pay);
		person_title_text=(TextView) this .findViewById(R.id.person_title_text);
		person_title_text.setText("宝商家管理中心");
		
		// This row is hidden and gets no click listener.
		nocard_send_eb.setVisibility(View.GONE);

	// e币转变为入驻宝商家保证金的充值
		e_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes 0 under "title" to SaveEbi, while the deposit row below passes 1 to
				// RechargeEbi under the same key.
				Intent intent = new Intent(getApplication(),SaveEbi.class);
				intent.putExtra("title", 0);
				startActivity(intent);

			}

		});

		// 入驻宝商家保证金充值
		save_ebi_bsj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),RechargeEbi.class);
				intent.putExtra("title", 1);
				startActivity(intent);
			}
		});

		// 订单管理
		dingdan_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Order management only shows a work-in-progress toast and opens no screen.
				Toast.makeText(getApplicationContext(), "正在完善中", Toast.LENGTH_SHORT).show();
			}
		});
		dingfang_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		share_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		system_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		//二维码收款码
		bsj_erwei_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The row is turned off before startActivity and back on right after, in the same
				// click.
				bsj_erwei_pay.setEnabled(false);
				Intent intent = new Intent(getApplication(),OrderErWeiMaActivity.class);
				startActivity(intent);
				bsj_erwei_pay.setEnabled(true);
			}
		});
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume is paired with the onPause below so that the analytics agent can measure
		// time on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
