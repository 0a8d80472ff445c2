/*
 * Shows the payment details of one order in five separate text views. onCreate reads the order id
 * from the intent extras and the customer id from the "loginInfo" preferences, shows a progress
 * dialog and calls getItem. getItem posts GBK-encoded form parameters through NetUtils.postHttp
 * and handles the reply as Handler messages: SUCESS carries a JSON string that Gson parses, while
 * FAIL and EXCEP each show a toast. The request handle is kept so onDestroy can cancel it. The
 * return buttons and the back key each open IndexMainActivity with CLEAR_TOP and also finish this
 * activity. MobclickAgent is called in onResume and onPause as a matching pair.
 */
package com.dd369.doying.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.domain.PaySuccessInfo;
import com.dd369.doying.domain.PaySuccessRootInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PaySuccessListcopy extends Activity {
	private ImageView person_title_return, goback;
	private TextView person_title_text;
	/**
	 * Parsed records are appended here without clearing, and the handler reads the first entry.
	 */
	private ArrayList<PaySuccessRootInfo> data = new ArrayList<PaySuccessRootInfo>();
	private HttpUtils httpUtils = null;
	/**
	 * Holds the running request so onDestroy can cancel it.
	 */
	private HttpHandler<String> htpH;
	private String order_id;
	private TextView stime;
	private TextView sa;
	private TextView sb;
	private TextView eb;
	private TextView srmb;
	private ProgressDialog pd;
	/**
	 * The layout, the listeners and the five detail views are set up before getItem, so the
	 * handler always finds them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccesslist);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("支付详情");
		person_title_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PaySuccessListcopy.this,
						IndexMainActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("initpage", "0");
				startActivity(in);
				// finish() closes this screen even when IndexMainActivity was not already in the
				// task and CLEAR_TOP had nothing above it to close.
				finish();

			}
		});
		goback = (ImageView) findViewById(R.id.goback);
		// 返回到首页
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PaySuccessListcopy.this,
						IndexMainActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("initpage", "0");
				startActivity(in);
				finish();

			}
		});
		stime = (TextView) findViewById(R.id.stime);
		sa = (TextView) findViewById(R.id.sa);
		sb = (TextView) findViewById(R.id.sb);
		eb = (TextView) findViewById(R.id.eb);
		srmb = (TextView) findViewById(R.id.srmb);
		// getExtras() returns null for an intent with no extras, so the caller must supply
		// "orderid".
		order_id = getIntent().getExtras().getString("orderid");

		SharedPreferences sharedPreferences = getSharedPreferences("loginInfo",
				MODE_PRIVATE);
		String CUSTOMER_ID = sharedPreferences.getString("CUSTOMER_ID", "");
		pd = new ProgressDialog(PaySuccessListcopy.this);
		pd.setMessage("请稍后...");
		pd.show();
		getItem(CUSTOMER_ID, order_id);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void getItem(String CUSTOMER_ID, String order_id) {
		String url_head = "https://www.shop.example/mobile/new/order_index_mobile.jsp?action=middle_byPid_order";

		RequestParams params = new RequestParams(
				"GBK");
		params.addBodyParameter("customerId", CUSTOMER_ID);
		params.addBodyParameter("id", order_id);

		// The Handler is created on the main thread in onCreate, so handleMessage runs there and
		// can touch the views directly.
		htpH = NetUtils.postHttp(httpUtils, url_head, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String obj = (String) msg.obj;
						try {
							// Any exception in this block, such as malformed JSON, a null STATE or
							// an empty root list, is caught below, which dismisses the dialog and
							// shows "获取数据失败".
							PaySuccessInfo paySuccess = new Gson().fromJson(obj
									.trim(), PaySuccessInfo.class);
							String STATE = paySuccess.STATE.trim();
							if (("0002").equals(STATE)) {
								ArrayList<PaySuccessRootInfo> root = paySuccess.root;
								data.addAll(root);
								PaySuccessRootInfo paySuccessRoot = data
										.get(0);
								// Every field is trimmed, so a null field throws
								// NullPointerException into the catch; the views are filled only
								// when all these fields are non-null.
								String CTL = paySuccessRoot.CTL.trim();
								String PAY_WAY = paySuccessRoot.PAY_WAY.trim();
								String ORDER_ID = paySuccessRoot.ORDER_ID.trim();
								String POST = paySuccessRoot.POST.trim();
								String PRESENT_E = paySuccessRoot.PRESENT_E
										.trim();
								String ORDER_PRICE = paySuccessRoot.ORDER_PRICE
										.trim();
								String COME_PRICE = paySuccessRoot.COME_PRICE
										.trim();
								String ORDER_PWD = paySuccessRoot.ORDER_PWD
										.trim();
								String PROD_E = paySuccessRoot.PROD_E.trim();
								String PROD_PRICE = paySuccessRoot.PROD_PRICE
										.trim();
								String MOBILE = paySuccessRoot.MOBILE.trim();
								String DYB_B = paySuccessRoot.DYB_B.trim();
								String DYB_A = paySuccessRoot.DYB_A.trim();
								String SEND_TIME = paySuccessRoot.SEND_TIME
										.trim();
								String ORDER_STATE = paySuccessRoot.ORDER_STATE
										.trim();
								String ADDRESS = paySuccessRoot.ADDRESS.trim();
								String SELLER_NAME = paySuccessRoot.SELLER_NAME
										.trim();
								String PHONE = paySuccessRoot.PHONE.trim();
								String PAY_RMB = paySuccessRoot.PAY_RMB.trim();
								String SELLER_ID = paySuccessRoot.SELLER_ID
										.trim();
								String ORDER_TIME = paySuccessRoot.ORDER_TIME
										.trim();
								String PAY_ID = paySuccessRoot.PAY_ID.trim();
								String CREATOR = paySuccessRoot.CREATOR.trim();

								// Only five of the trimmed fields are shown. PROD_E gets "e券"
								// appended and PAY_RMB gets "￥" in front; for example, "3" becomes
								// "3e券" and "20" becomes "￥20".
								stime.setText(ORDER_TIME);
								sa.setText(DYB_A);
								sb.setText(DYB_B);
								eb.setText(PROD_E + "e券");
								srmb.setText("￥" + PAY_RMB);

								pd.dismiss();

							} else {
								pd.dismiss();
								ToastUtil.toastshow1(getApplicationContext(),
										"获取数据失败");
							}
						} catch (Exception e) {
							pd.dismiss();
							ToastUtil.toastshow1(getApplicationContext(),
									"获取数据失败");
						}
						break;
					// FAIL and EXCEP share the dismissal, then each shows its own toast.
					case NetUtils.FAIL:
					case NetUtils.EXCEP:
						pd.dismiss();
						if (msg.what == NetUtils.FAIL) {
							Toast.makeText(getApplicationContext(),
									"网络异常", Toast.LENGTH_SHORT).show();
						}
						if (msg.what == NetUtils.EXCEP) {
							Toast.makeText(getApplicationContext(),
									"数据异常", Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		}, String.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed. The handler returns to the home screen and closes this one.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent in = new Intent(this, IndexMainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("initpage", "0");
		startActivity(in);

		finish();
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request only when it is still running, so a reply cannot reach the handler
		// after the activity is destroyed.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
