/*
 * Shows the details of a paid order. On creation it reads the customer id from the "loginInfo"
 * preferences and the order id from the application object, then posts both to the order service.
 * It fills the time, amount and payment fields from the first record of the JSON reply. A progress
 * dialog covers the request and is dismissed on every outcome the handler receives, and errors
 * appear as toasts. The title return icon, the goback icon and the hardware back key all open
 * IndexMainActivity with the same flag and extra, then finish this screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.PaySuccessInfo;
import com.dd369.doying.domain.PaySuccessRootInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class OrderPayResultActivity extends Activity {
	private TextView payRmb,dybAmountA,dybAmountB,productUnits,stime;
	private TextView pay_fail_xy;
	private LinearLayout pay_sucess_xq;
	private TextView person_title_text;
	private ImageView person_title_return;
	private ImageView goback;
	private ProgressDialog pd;
	private HttpHandler<String> htpH;
	/**
	 * Receives every record from the reply's root list; only index 0 is displayed.
	 */
	private ArrayList<PaySuccessRootInfo> data = new ArrayList<PaySuccessRootInfo>();
	private String cid="";
	private String order_id;
	private MyApplication app;
	private HttpUtils httpUtils = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccesslist);
		app=(MyApplication) getApplication();
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("支付详情");
		
		pay_fail_xy=(TextView) findViewById(R.id.pay_fail_xy);
		pay_sucess_xq=(LinearLayout) findViewById(R.id.pay_sucess_xq);
		
		// Both panels start hidden; the success panel is shown only after a parsed reply, and
		// pay_fail_xy is not made visible anywhere in this class.
		pay_fail_xy.setVisibility(View.GONE);
		pay_sucess_xq.setVisibility(View.GONE);
		
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPayResultActivity.this, IndexMainActivity.class);
				// CLEAR_TOP brings an existing IndexMainActivity in the task to the front and
				// removes the activities above it, instead of stacking a new copy on this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("initpage", "0");
				startActivity(intent);
				finish();
			}
		});
		
		goback=(ImageView)findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPayResultActivity.this, IndexMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("initpage", "0");
				startActivity(intent);
				finish();
			}
		});
		
		stime=(TextView) findViewById(R.id.stime);
		
		dybAmountA=(TextView) findViewById(R.id.sa);
		dybAmountB=(TextView) findViewById(R.id.sb);
		productUnits=(TextView) findViewById(R.id.eb);
		payRmb=(TextView) findViewById(R.id.srmb);
		
		// The customer id falls back to an empty string when nothing is saved; the order id must
		// already be stored on the application object before this screen opens.
		SharedPreferences sp=this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		cid=sp.getString("CUSTOMER_ID", "");
		order_id=app.getOrder_id();
		// The dialog is created before getItem because getItem shows it immediately.
		pd=Utils.getPd(this, "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
		getItem(cid, order_id);
	}

	private void getItem(String cid,String order_id) {
		pd.show();
		String api = "https://www.mall.example/mobile/new/order_index_mobile.jsp?action=middle_byPid_order";
		// Body parameters are encoded as GBK for this endpoint.
		RequestParams parms = new RequestParams("GBK");
		parms.addBodyParameter("customerId", cid);
		parms.addBodyParameter("id", order_id);
		// The Handler is created on the main thread from onCreate, so handleMessage runs there and
		// may update views directly; msg.what selects success, failure or exception.
		htpH =NetUtils.postHttp(httpUtils, api, parms, new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String responseInfo = (String) msg.obj;
					try {
						Gson gson = new Gson();
						// The trimmed reply is mapped onto PaySuccessInfo; a malformed reply
						// throws and lands in the catch below.
						PaySuccessInfo info = gson.fromJson(responseInfo.trim(),PaySuccessInfo.class);
						// Only this exact STATE string counts as success; a null STATE throws and
						// is handled as a failure by the catch.
						if ("0002".equals(info.STATE.trim())) {
							ArrayList<PaySuccessRootInfo> rootlist = info.root;
							data.addAll(rootlist);
							
							// An empty root list makes get(0) throw, and a null root makes addAll
							// throw; either way the catch shows the failure toast and the panel
							// stays hidden.
							PaySuccessRootInfo data2 = data.get(0);
							// Each field is trimmed, so a null value in any of them throws before
							// any view is filled.
							String PCT_ID = data2.CTL.trim();
							String PAY_WAY = data2.PAY_WAY.trim();
							String ORDER_ID = data2.ORDER_ID.trim();
							String POST = data2.POST.trim();
							String PRESENT_E = data2.PRESENT_E.trim();
							String ORDER_PRICE = data2.ORDER_PRICE.trim();
							String COME_PRICE = data2.COME_PRICE.trim();
							String ORDER_PWD = data2.ORDER_PWD.trim();
							String PROD_E = data2.PROD_E.trim();
							String PROD_PRICE = data2.PROD_PRICE.trim();
							String MOBILE = data2.MOBILE.trim();
							String DYB_B = data2.DYB_B.trim();
							String DYB_A = data2.DYB_A.trim();
							String SEND_TIME = data2.SEND_TIME.trim();
							String ORDER_STATE = data2.ORDER_STATE.trim();
							String ADDRESS = data2.ADDRESS.trim();//收货地址
							String SELLER_NAME = data2.SELLER_NAME.trim();//商家名称
							String PHONE = data2.PHONE.trim();
							String PAY_RMB = data2.PAY_RMB.trim();//实际支付
							String SELLER_ID = data2.SELLER_ID.trim();//商家ID
							String ORDER_TIME = data2.ORDER_TIME.trim();//时间
							String PAY_ID = data2.PAY_ID.trim();
							String CREATOR = data2.CREATOR.trim();
							stime.setText(ORDER_TIME);
							dybAmountA.setText(DYB_A);
							dybAmountB.setText(DYB_B);
							
							// Worked example: PROD_E "12" is shown as "12e", and PAY_RMB "30.00"
							// is shown as "￥30.00".
							productUnits.setText(PROD_E+"e");
							payRmb.setText("￥"+PAY_RMB);
							pay_sucess_xq.setVisibility(View.VISIBLE);
							pd.dismiss();
						} else {
							pd.dismiss();
							Toast.makeText(OrderPayResultActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						pd.dismiss();
						Toast.makeText(OrderPayResultActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		},String.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the outstanding request, if any, so it is not left running once the screen is
		// destroyed.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent(this, IndexMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("initpage", "0");
		startActivity(intent);
		finish();
		// Returning true consumes the back press, so the default back handling does not also run
		// after the navigation above.
		return true;
	}
}
