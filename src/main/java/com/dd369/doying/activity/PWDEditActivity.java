/*
 * Lets the signed-in user change their password. onCreate reads the customer ID and the stored
 * login password from shared preferences, then wires the back and submit buttons. The submit
 * handler checks the three fields before calling mimaEdit, which posts the form through NetUtils
 * and handles the plain-text reply in a Handler. On the success code it saves the new password to
 * preferences and closes the screen. The submit button is disabled for the whole attempt and
 * re-enabled on every validation failure and every reply path, and onDestroy cancels any request
 * still running.
 */
package com.dd369.doying.activity;

import android.app.Activity;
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

public class PWDEditActivity extends Activity {
	private EditText pwd_password, pwd_password1, pwd_password2;
	private TextView tv_tdir;
	private ImageButton pwd_return_back;
	private Button bt_sub;
	private HttpHandler<String> htpH;
	private HttpUtils httpUtils = null;
	/**
	 * Copy of the confirmation field, kept as a field because mimaEdit sends it as newPassword2.
	 */
	private String pwd2;
	/**
	 * Password stored under userpw in the userpassword preferences, sent as the password parameter
	 * and replaced there after a successful change.
	 */
	private String loginpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_pwdedit);

		pwd_password = (EditText) findViewById(R.id.pwd_password);
		pwd_password1 = (EditText) findViewById(R.id.pwd_password1);
		pwd_password2 = (EditText) findViewById(R.id.pwd_password2);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		pwd_return_back = (ImageButton) findViewById(R.id.top_back);
		tv_tdir = (TextView) findViewById(R.id.top_text_center);
		tv_tdir.setText("修改密码");
		SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Empty string when no customer ID is stored; the submit listener captures this value.
		final String user = preferences.getString("CUSTOMER_ID", "").trim();
		SharedPreferences loginpreferences = getSharedPreferences("userpassword", MODE_PRIVATE);
		loginpw = loginpreferences.getString("userpw", "").trim();

		pwd_return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot start a second request; every early
				// return below enables it again.
				bt_sub.setEnabled(false);
				String pwd = pwd_password.getText().toString().trim();
				String pwd1 = pwd_password1.getText().toString().trim();
				pwd2 = pwd_password2.getText().toString().trim();
				if (pwd == null || "".equals(pwd)) {
					ToastUtil.toastMsg(getApplicationContext(), "旧密码不能为空");
					bt_sub.setEnabled(true);
					return;
				} else if (pwd1 == null) {
					ToastUtil.toastMsg(getApplicationContext(), "密码输入无效");
					bt_sub.setEnabled(true);
					return;
				} else if (!pwd1.matches("[\\w]{6,16}")) {
					ToastUtil.toastMsg(getApplicationContext(), "密码输入无效");
					bt_sub.setEnabled(true);
					return;
				} else if (!pwd1.equals(pwd2)) {
					ToastUtil.toastMsg(getApplicationContext(), "密码输入不一致");
					bt_sub.setEnabled(true);
					return;
				} else if (pwd1.equals(pwd)) {
					ToastUtil.toastMsg(getApplicationContext(), "新旧密码一致");
					bt_sub.setEnabled(true);
					return;
				}
				//如果有错误, 以上代码段不执行到这里
				mimaEdit(user, pwd, pwd1);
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
	 * 修改密码的网络请求
	 *
	 * @param user  用户ID
	 * @param pwd   原密码
	 * @param pwd1  新密码
	 */
	public void mimaEdit(final String user, final String pwd, final String pwd1/*修改后的新密码*/) {
		// Body parameters are encoded as GBK.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", user);
		params.addBodyParameter("oldPassword", pwd);
		params.addBodyParameter("newPassword", pwd1);
		params.addBodyParameter("password", loginpw);
		params.addBodyParameter("newPassword2", pwd2);
		String url = "http://www.shop-host.example/mobile/basic_mobile.jsp?action=updatePassword";
		// The Handler's msg.what carries the NetUtils result code, and msg.obj carries the reply
		// text on success.
		htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NetUtils.SUCESS:
						String json = (String) msg.obj;
						try {
							json = json.toString().trim();
							// The reply is compared as a trimmed code string. Only 0002 stores the
							// new password and closes the screen; each other code shows its own
							// toast and leaves the form open for another try.
							if ("0002".equals(json)) {
								ToastUtil.toastMsg(getApplicationContext(), "修改成功");
								// Stored so anything later reading userpw gets the new password;
								// commit writes synchronously before finish runs.
								SharedPreferences.Editor preferences = getSharedPreferences("userpassword", MODE_PRIVATE).edit();//保存修改后的最新密码
								preferences.putString("userpw", pwd1);
								preferences.commit();
								finish();
							} else if ("0305".equals(json)) {
								ToastUtil.toastMsg(getApplicationContext(), "旧密码输入错误");
							} else if ("0001".equals(json)) {
								ToastUtil.toastMsg(getApplicationContext(), "修改失败,请重试");
							} else if ("0004".equals(json)) {
								ToastUtil.toastMsg(getApplicationContext(), "请重新登录");
							} else {
								ToastUtil.toastMsg(getApplicationContext(), "验证未通过");
							}
							bt_sub.setEnabled(true);
						} catch (Exception e) {
							bt_sub.setEnabled(true);
							ToastUtil.toastMsg(getApplicationContext(), "获取数据失败,请重试");
						}
						break;
					// Both failure kinds re-enable the button and differ only in the toast they
					// show.
					case NetUtils.FAIL:
					case NetUtils.EXCEP:
						bt_sub.setEnabled(true);
						if (msg.what == NetUtils.FAIL) {
							Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						}
						if (msg.what == NetUtils.EXCEP) {
							Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		}, String.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a request still in flight when the screen goes away; htpH stays null if no submit
		// ever reached mimaEdit.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
