/*
 * Shows the logged-in user's balance and lets them submit a recharge amount. When the screen
 * opens, getBbi posts the stored login id and shows the returned balance. Pressing submit
 * validates the amount and sends it through getDate. If the server accepts it, the order fields
 * are saved in public static fields and WaitRechargeBbi is started. Both requests show the same
 * progress dialog, and each response handler dismisses it on every outcome.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.DYBBInfo;
import com.dd369.doying.domain.DYBBRootInfo;
import com.dd369.doying.domain.RechargeBbiInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RechargeBbi extends Activity{
	
	private Button submitted;
	private EditText etchongzhiyue,etchongzhi;
	private TextView Bbiyue;
	private ImageView pwd_return_back;
	private ProgressDialog progressDialog;
	/**
	 * Replaced by the response's root list each time the balance request succeeds; only its first
	 * entry is read.
	 */
	private ArrayList<DYBBRootInfo> rootInfos=new ArrayList<DYBBRootInfo>();
	private HttpUtils httpUtils = null;
	private HttpHandler<String> httpRequest;
	/**
	 * Written only from the submit handler and a successful recharge response. The order fields
	 * below are all set before WaitRechargeBbi is started, so any reader sees the most recent
	 * accepted order.
	 */
	public static String et_etchongzhiyue;
	public static String MESSAGE;
	public static String ORDER_ID;
	public static String ABPS;
	public static String TOTAL_RMB;
	public static String STATE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargebbi);
		pwd_return_back=(ImageView)findViewById(R.id.pwd_return_back);
		pwd_return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bbiyue=(TextView)findViewById(R.id.Bbiyue);
		etchongzhi=(EditText)findViewById(R.id.etchongzhi);
		etchongzhiyue=(EditText)findViewById(R.id.etchongzhiyue);
		submitted=(Button)findViewById(R.id.submitted);
		SharedPreferences preferences = this.getSharedPreferences(
				"loginInfo", Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored; that value is both shown and sent in both
		// requests.
		String duoduoId = preferences.getString("DUODUO_ID", "0");
		etchongzhi.setText(duoduoId);
		
		submitted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so an amount of only spaces counts as empty and shows the fill-in
				// prompt.
				et_etchongzhiyue=etchongzhiyue.getText().toString().trim();
				if("".equals(et_etchongzhiyue)){
					Toast.makeText(RechargeBbi.this, "请填写要充值的金额!", Toast.LENGTH_SHORT).show();
				}else{
				progressDialog = Utils.getPd(RechargeBbi.this,
						"请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
				progressDialog.show();
				getDate(duoduoId,et_etchongzhiyue);
				}
			}
		});
		// Dialog for the balance request at startup; every branch of the getBbi handler dismisses
		// it.
		progressDialog = Utils.getPd(RechargeBbi.this,
				"请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.show();
		getBbi(duoduoId);
	}
	@Override
	protected void onResume() {
		super.onResume();
		  MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		  MobclickAgent.onPause(this);
	}
	/**
	 * Posts action recharge_b with the id and amount as a GBK-encoded form body. The Handler is
	 * created on the main thread inside the click listener, so its callbacks can touch views and
	 * start activities.
	 */
	private void getDate(String duoduoId,String chongzhiyue){
		RequestParams params = new RequestParams(
				"GBK");
		params.addBodyParameter("action", "recharge_b");
		params.addBodyParameter("duoduoId", duoduoId);
		params.addBodyParameter("money", chongzhiyue);
		 Handler handler=new Handler(){
			 @Override
				public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 switch(msg.what){
				 case NetUtils.SUCESS:
						String sssString = (String) msg.obj;
						Gson g=new Gson();
						try{
							RechargeBbiInfo info=g.fromJson(sssString.trim(), RechargeBbiInfo.class);
							// Only STATE "0002" counts as accepted; any other state shows the
							// server's own MESSAGE instead.
							if("0002".equals(info.STATE.trim())){
								
								// Each field is trimmed; a missing field throws, and the catch
								// below turns that into the data-error toast.
								MESSAGE=info.MESSAGE.trim();
								ORDER_ID=info.ORDER_ID.trim();
								ABPS=info.ABPS.trim();
								TOTAL_RMB=info.TOTAL_RMB.trim();
								STATE=info.STATE.trim();
								Intent i=new Intent(RechargeBbi.this,WaitRechargeBbi.class);
								startActivity(i);
							}else{
								Toast.makeText(RechargeBbi.this, info.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
							}
							// Dismissed after both the accepted and the rejected branch.
							progressDialog.dismiss();
						}catch(Exception e){
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						}
					break;
				 case NetUtils.FAIL:
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				 case NetUtils.EXCEP:
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
							.show();
					break;
				 }
			 }
		 };
		 // Overwrites httpRequest, so onDestroy can cancel only the most recently started request.
		 httpRequest=NetUtils.postHttp(httpUtils, "http://www.app.example/mobile/new/dybadmin_mobile.jsp", params, handler, String.class);
	}
	/**
	 * Posts action b with the login id. On success it fills Bbiyue with TOTAL_MONEY from the first
	 * root entry.
	 */
	private void getBbi(String duoduoId){
		RequestParams params = new RequestParams(
				"GBK");
		params.addBodyParameter("action", "b");
		params.addBodyParameter("duoduoId", duoduoId);
		 Handler handler=new Handler(){
			 @Override
				public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 switch(msg.what){
				 case NetUtils.SUCESS:
						String sssString = (String) msg.obj;
						Gson g=new Gson();
						try{
							DYBBInfo info=g.fromJson(sssString.trim(), DYBBInfo.class);
							if("0002".equals(info.STATE.trim())){
								
								rootInfos=info.root;
								// An empty or missing root list throws here and is caught, showing
								// the retry toast rather than a balance.
								String TotalMoney=rootInfos.get(0).TOTAL_MONEY.trim();
								Bbiyue.setText(TotalMoney);
							}else{
								Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
							}
							progressDialog.dismiss();
						}catch(Exception e){
							progressDialog.dismiss();
							Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
						}
					break;
				 case NetUtils.FAIL:
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				 case NetUtils.EXCEP:
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
							.show();
					break;
				 }
			 }
		 };
		 httpRequest=NetUtils.postHttp(httpUtils, "http://www.app.example/mobile/my_index_mobile.jsp", params, handler, String.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only a handle that exists and is not already cancelled.
		if (httpRequest != null && !httpRequest.isCancelled()) {
			httpRequest.cancel();
		}
	}
}
