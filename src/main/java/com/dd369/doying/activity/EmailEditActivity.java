/*
 * Lets a logged-in user change their account email. The entered address is checked against a
 * pattern, then posted with the customer id and the stored password, and the server's plain-text
 * status code decides which toast is shown. The submit button is disabled while a submission is
 * pending and re-enabled on each handled outcome, including a rejected address or a missing
 * password. onDestroy cancels the request if it is still running.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class EmailEditActivity extends Activity {
	private ImageButton me_emailreturn_back;
	private EditText email_total;
	private Button bt_sub;
	private TextView tv_tdir;
	private HttpHandler<String> pendingRequest;
	private HttpUtils httpUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_email);

		me_emailreturn_back = (ImageButton) findViewById(R.id.top_back);
		email_total = (EditText) findViewById(R.id.email_total);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		tv_tdir = (TextView) findViewById(R.id.top_text_center);
		tv_tdir.setText("修改邮箱");

		SharedPreferences preferences = EmailEditActivity.this
				.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// CUSTOMER_ID is read once when the screen is created and defaults to an empty string when
		// absent.
		final String user = preferences.getString("CUSTOMER_ID", "");
		bt_sub.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Disabling first stops repeated taps from sending several updates while one is
				// pending.
				bt_sub.setEnabled(false);
				String email = email_total.getText().toString().trim();
				if (email != null
						&& !email
								.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
					ToastUtil.toastMsg(getApplicationContext(), "邮箱不合法");
					bt_sub.setEnabled(true);
					return;
				} else {
					if (email == null) {
						ToastUtil.toastMsg(getApplicationContext(), "邮箱不合法");
						bt_sub.setEnabled(true);
						return;
					}
					emailEdit(user, email);

				}
			}
		});
		me_emailreturn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				EmailEditActivity.this.finish();

			}
		});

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
	 * Reads the saved password from a separate preferences file and sends it with the id and new
	 * address as GBK-encoded form fields.
	 */
	public void emailEdit(String customerId, String newEmail) {
		SharedPreferences pr = EmailEditActivity.this.getSharedPreferences(
				"userpassword", Activity.MODE_PRIVATE);
		String password = pr.getString("userpw", "");

		// A missing password or one shorter than six characters opens the login screen instead of
		// posting, and re-enables the button so the user can try again after logging in.
		if (password == null || password.length() < 6) {
			ToastUtil.toastshow(EmailEditActivity.this, "数据不完整，请重新登陆，再操作！");
			EmailEditActivity.this.startActivity(new Intent(
					EmailEditActivity.this, LoginActivity.class));
			bt_sub.setEnabled(true);
			return;
		}

		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("newEmail", newEmail);
		params.addBodyParameter("password", password);
		pendingRequest = NetUtils.postHttp(
				httpUtils,
				"http://www.shop.example/shopmobile/basic_mobile.jsp?action=updateEmail",
				params, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						switch (msg.what) {
						case NetUtils.SUCESS:
							String str = (String) msg.obj;
							try {

								String json = str.toString().trim();

								// The reply body is a bare status code: "0002" means success,
								// "0004" login required, and "0001" failure. Any other body shows
								// no message but still re-enables the button.
								if ("0002".equals(json)) {
									ToastUtil.toastMsg(getApplicationContext(),
											"邮箱修改成功");

								} else if ("0004".equals(json)) {
									ToastUtil.toastMsg(getApplicationContext(),
											"请重新登陆");
								} else if ("0001".equals(json)) {
									ToastUtil.toastMsg(getApplicationContext(),
											"修改失败,请重试");
								}
								bt_sub.setEnabled(true);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.toastMsg(getApplicationContext(),
										"获取数据失败,请重试");
								bt_sub.setEnabled(true);
							}
							break;
						case NetUtils.FAIL:

							bt_sub.setEnabled(true);
							if (msg.what == NetUtils.FAIL)
								Toast.makeText(getApplicationContext(),
										"网络异常", Toast.LENGTH_SHORT).show();
							break;

						case NetUtils.EXCEP:

							bt_sub.setEnabled(true);
							if (msg.what == NetUtils.EXCEP)
								Toast.makeText(getApplicationContext(),
										"数据异常", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}, String.class);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null) {
			if (!pendingRequest.isCancelled())
				pendingRequest.cancel();
		}
	}

}
