/*
 * Runs a two-step UnionPay recharge. A click on the submit button posts the amount and the
 * title-based type to create an order. post then sends that order's ABPS, ORDER_ID and TOTAL_RMB
 * to a second endpoint to get a transaction number and starts the plugin with it. The payment
 * result comes back through onActivityResult as a toast. The submit button is disabled from the
 * first request until some end of the chain re-enables it, and both requests and replies use GBK.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.RechargeBbiInfo;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

/** Recharge by UnionPay: e-coupons (extra title 0) or the merchant's deposit (title 1). */
public class RechargeEbi extends android.app.Activity {
	/**
	 * Endpoint of the first step, order creation; the transaction-number endpoint is written
	 * inline in post.
	 */
	private static final String URL = "http://www.app.example/mobile/new/dybadmin_mobile.jsp";
	private EditText et_money;
	private Button submitted;
	/**
	 * Taken from the "title" extra and posted as the type parameter, so title 1 sends type "1".
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_ebi);
		// A missing extra gives 0, which selects the e-coupon title and type 0.
		type = getIntent().getIntExtra("title", 0);
		((TextView) findViewById(R.id.person_title_text)).setText(type == 1 ? "保证金充值" : "e券充值");
		et_money = (EditText) findViewById(R.id.et_money);
		submitted = (Button) findViewById(R.id.submitted);
		((ImageView) findViewById(R.id.person_title_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; whether the text is a valid amount is left to
				// the server's reply.
				String money = et_money.getText().toString().trim();
				if (TextUtils.isEmpty(money)) {
					Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				// Stays disabled until post re-enables it. That happens on every failure, on a TN
				// reply, or on an order reply whose STATE is not "0002". This blocks a second
				// order while one is pending.
				submitted.setEnabled(false);
				RequestParams params = new RequestParams("GBK");
				params.addBodyParameter("action", "recharge_e");
				params.addBodyParameter("duoduoId", Utils.getdym(getApplicationContext()));
				params.addBodyParameter("money", money);
				params.addBodyParameter("type", type + "");
				post(params, false);
			}
		});
	}

	/** Creates the order (tn false), then asks for its UnionPay TN (tn true) and starts the plugin. */
	private void post(RequestParams params, final boolean tn) {
		HttpUtils http = new HttpUtils();
		http.configResponseTextCharset("GBK");
		// The tn flag picks both the endpoint and which branch of onSuccess handles the reply.
		http.send(HttpRequest.HttpMethod.POST, tn ? "http://www.app.example/mobile/new/cart_tn_mobile.jsp" : URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					if (tn) {
						JSONObject object = new JSONObject(info.result);
						// Re-enabled before the plugin starts, so the user can try again after the
						// payment screen closes.
						submitted.setEnabled(true);
						// STATE "0002" marks success in both the order reply and the TN reply.
						if ("0002".equals(object.getString("STATE"))) {
							// Hands the TN to the UnionPay plugin; its outcome arrives later in
							// onActivityResult.
							UPPayAssistEx.startPayByJAR(RechargeEbi.this, PayActivity.class, null, null, object.getString("TN"), "00");
						} else {
							Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// The body is trimmed before Gson parses it; a null or unparsable body throws
					// and ends in the catch below.
					RechargeBbiInfo order = new Gson().fromJson(info.result.trim(), RechargeBbiInfo.class);
					if (!"0002".equals(order.STATE)) {
						submitted.setEnabled(true);
						Toast.makeText(getApplicationContext(), order.MESSAGE, Toast.LENGTH_SHORT).show();
						return;
					}
					// The TN request carries the order's own fields, so it refers to the order
					// just created.
					RequestParams params = new RequestParams("GBK");
					params.addBodyParameter("ABPS", order.ABPS);
					params.addBodyParameter("ORDER_ID", order.ORDER_ID);
					params.addBodyParameter("TOTAL_RMB", order.TOTAL_RMB);
					// The recursion goes only one level deep, because the tn branch returns
					// without calling post again.
					post(params, true);
				} catch (Exception e) {
					// Any exception in either step re-enables the button so the user is not left
					// stuck.
					submitted.setEnabled(true);
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				submitted.setEnabled(true);
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the plugin returns no Intent, nothing is shown.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		// Any pay_result other than success or fail, including null, is reported as cancelled by
		// the user.
		String msg = "success".equalsIgnoreCase(str) ? "支付成功" : "fail".equalsIgnoreCase(str) ? "支付失败" : "用户取消了支付";
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
