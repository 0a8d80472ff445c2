/*
 * Shows the id stored in the "loginInfo" preferences and the amount held in
 * RechargeBbi.et_etchongzhiyue, and hands the confirm click to the inherited uppayRechargerBbi
 * listener. doStartUnionPayPlugin opens the payment plugin's PayActivity with a transaction number
 * and mode. onActivityResult reads the plugin's "pay_result" extra and shows a notice dialog for
 * success, fail or cancel. Only the success dialog's button navigates on, back to
 * IndexMainActivity.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class WaitRechargeBbi extends RechargerBbiBaseActivity {
	
	private ImageView pwd_return_back;
	private TextView et_duoduoid;
	private TextView et_chongzhiyue;
	private Button confirming;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitrechargebbi);
		pwd_return_back = (ImageView)findViewById(R.id.pwd_return_back);
		et_duoduoid = (TextView)findViewById(R.id.et_duoduoid);
		et_chongzhiyue = (TextView)findViewById(R.id.et_chongzhiyue);
		confirming = (Button)findViewById(R.id.confirming);
		
		pwd_return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaitRechargeBbi.this.finish();
			}
		});
		
		SharedPreferences spferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// If no id has been stored, the text "0" is shown.
		String uid = spferences.getString("DUODUO_ID", "0");
		et_duoduoid.setText(uid);
		// The amount comes from a static field on RechargeBbi and is shown with a yuan sign in
		// front.
		et_chongzhiyue.setText("￥"+RechargeBbi.et_etchongzhiyue);
		
		confirming.setOnClickListener(uppayRechargerBbi);
	}
	
	@Override
	public void run() {
		
	}
	
	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// The plugin is started from the activity argument rather than from this, with tn and mode
		// passed through unchanged.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent returns without showing any dialog.
		if( data == null ){
			return;
		}
		String msg = "";
		// The comparisons below ignore case. Any value other than success, fail or cancel falls
		// through all three branches and shows nothing.
		String str = data.getExtras().getString("pay_result");
		if( str.equalsIgnoreCase("success")  ){
			msg = "支付成功！";
			AlertDialog.Builder builder = new AlertDialog.Builder(WaitRechargeBbi.this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(WaitRechargeBbi.this, IndexMainActivity.class);
					// CLEAR_TOP removes the activities above an existing IndexMainActivity in the
					// task, and "initpage" "0" is passed so it can choose its starting page.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("initpage", "0");
					startActivity(intent);
				}
			});
			builder.create().show();
			
		}else if(str.equalsIgnoreCase("fail")){
			msg = "支付失败！";
			AlertDialog.Builder builder = new AlertDialog.Builder(WaitRechargeBbi.this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
			
		}else if(str.equalsIgnoreCase("cancel")){
			msg = "用户取消了支付";
			AlertDialog.Builder builder = new AlertDialog.Builder(WaitRechargeBbi.this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	
}
