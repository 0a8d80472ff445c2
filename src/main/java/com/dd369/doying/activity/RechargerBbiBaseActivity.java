/*
 * Holds the shared click handler for the B-coin recharge's pay button. It posts the order fields
 * held statically by RechargeBbi to the transaction-number endpoint. On STATE "0002" it passes the
 * TN and mMode to the subclass's doStartUnionPayPlugin; otherwise it shows a toast.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/** UnionPay base of the B-coin recharge: uppayRechargerBbi fetches the TN of RechargeBbi's order and starts the plugin. */
public abstract class RechargerBbiBaseActivity extends Activity implements Runnable {
	/**
	 * Passed unchanged to doStartUnionPayPlugin on every successful reply; a subclass can change
	 * it before the click.
	 */
	protected String mMode = "00";

	protected View.OnClickListener uppayRechargerBbi = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The clicked view stays disabled only while the request is pending, which blocks
			// duplicate TN requests.
			v.setEnabled(false);
			RequestParams params = new RequestParams("GBK");
			// These static fields are read at click time, so RechargeBbi must have filled them
			// before the button is pressed.
			params.addBodyParameter("ABPS", RechargeBbi.ABPS);
			params.addBodyParameter("ORDER_ID", RechargeBbi.ORDER_ID);
			params.addBodyParameter("TOTAL_RMB", RechargeBbi.TOTAL_RMB);
			HttpUtils http = new HttpUtils();
			http.configResponseTextCharset("GBK");
			http.send(HttpRequest.HttpMethod.POST, "http://www.app.example/mobile/new/cart_tn_mobile.jsp", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// Re-enabled before parsing, so a malformed reply still leaves the button
					// usable.
					v.setEnabled(true);
					try {
						JSONObject object = new JSONObject(info.result);
						if ("0002".equals(object.getString("STATE"))) {
							doStartUnionPayPlugin(RechargerBbiBaseActivity.this, object.getString("TN"), mMode);
						} else {
							Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					v.setEnabled(true);
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * The subclass starts the plugin with the TN and mode received here.
	 */
	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);
}
