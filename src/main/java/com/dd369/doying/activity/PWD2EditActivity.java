/*
 * Lets a logged-in user change the secondary password. The submit listener checks, in order, that
 * the old password is present, that the new one is 6 to 16 word characters, that both new entries
 * match and that the new one differs from the old; a failed check shows a toast and re-enables the
 * button. Once all pass, mimaEdit reads the stored login password and, if it is usable, posts the
 * customer id with the old and new passwords. The reply is mapped to a toast, and the screen
 * closes on success.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class PWD2EditActivity extends Activity {

	private HttpUtils httpUtils = null;

	private EditText pwd2_password;// 二级密码
	private EditText pwd2_password1;// 新二级密码
	private EditText pwd2_password2;// 确认新二级密码
	private ImageButton pwd2_return_back;// 返回
	private TextView tv_tdir;// 标题

	private TextView tv_find;// 找回二级密码

	private Button bt_sub;// 提交

	private HttpHandler<String> htpH;// 取消请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_updatepwd2);

		pwd2_password = (EditText) findViewById(R.id.pwd2_password);// 旧二级密码
		pwd2_password1 = (EditText) findViewById(R.id.pwd2_password1);// 新二级密码
		pwd2_password2 = (EditText) findViewById(R.id.pwd2_password2);// 确认新二级密码

		bt_sub = (Button) findViewById(R.id.bt_sub);// 提交

		pwd2_return_back = (ImageButton) findViewById(R.id.top_back);// 返回
		tv_tdir = (TextView) findViewById(R.id.top_text_center);// 标题
		tv_find = (TextView) findViewById(R.id.tv_find);// 找回二级密码

		// 设置标题
		tv_tdir.setText("修改二级密码");
		SharedPreferences login = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Falls back to an empty string when no login is saved; read once here and captured by the
		// submit listener.
		final String user = login.getString("CUSTOMER_ID", "").trim();
		// 提交
		bt_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled first so repeat taps are ignored while checking or sending; every path
				// below, including each branch of the response handler and the re-login redirect,
				// enables it again.
				bt_sub.setEnabled(false);
				String o_pw = pwd2_password.getText().toString().trim();
				String n_pw1 = pwd2_password1.getText().toString().trim();
				String n_pw2 = pwd2_password2.getText().toString().trim();
				if (o_pw == null || "".equals(o_pw)) {
					ToastUtil.toastMsg(getApplicationContext(), "旧密码不能为空");
					bt_sub.setEnabled(true);
					return;
				}
				if (n_pw1 != null) {
					// The fields are trimmed first, then \w allows letters, digits and underscore
					// only: "abc_12" passes, while "abc12" (five characters) or "abc-123" (hyphen)
					// is rejected.
					if (n_pw1.matches("[\\w]{6,16}")) {// 新密码
						if (n_pw1.equals(n_pw2)) {
							// Reached only after both new entries match, so the same-as-old
							// message refers to a confirmed new password.
							if (n_pw1.equals(o_pw)) {
								ToastUtil.toastMsg(getApplicationContext(), "新旧密码一致");
								bt_sub.setEnabled(true);
							} else {
								mimaEdit(user, o_pw, n_pw1);// 修改二级密码
							}
						} else {
							ToastUtil.toastMsg(getApplicationContext(), "密码输入不一致");
							bt_sub.setEnabled(true);
						}
					} else {
						ToastUtil.toastMsg(getApplicationContext(), "密码输入无效");
						bt_sub.setEnabled(true);
					}
				} else {
					ToastUtil.toastMsg(getApplicationContext(), "密码输入无效");
					bt_sub.setEnabled(true);
				}
			}
		});
		// 找回二级密码
		tv_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_find.setEnabled(false);
				Intent intent = new Intent(PWD2EditActivity.this, FindPw2NewActivity.class);
				startActivity(intent);
				tv_find.setEnabled(true);
			}
		});
		// 返回
		pwd2_return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	//友盟分析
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
	/** 修改二级密码 */
	public void mimaEdit(String user, String o_pw, String n_pw1) {
		SharedPreferences userpassword = getSharedPreferences("userpassword", MODE_PRIVATE);
		String pw = userpassword.getString("userpw", "");
		// A saved login password that is absent (read as "") or shorter than six characters sends
		// the user to log in again instead of posting.
		if (pw == null || pw.length() < 6) {
			ToastUtil.toastshow(this, "数据不完整，请重新登陆，再操作！");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			bt_sub.setEnabled(true);
			return;
		}
		// Body parameters are sent in GBK; the login password goes in the query string,
		// percent-encoded by Uri.encode.
		RequestParams postparams = new RequestParams("GBK");
		postparams.addBodyParameter("customerId", user);
		postparams.addBodyParameter("oldPassword", o_pw);
		postparams.addBodyParameter("newPassword", n_pw1);
		htpH = NetUtils.postHttp(httpUtils,
				"http://www.shop.example/mobile/basic_mobile.jsp?action=updatePassword2&password=" + Uri.encode(pw), postparams,
				new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String str = (String) msg.obj;
					try {
						String trim = str.toString().trim();
						// The reply is a bare status code: 0002 alone counts as success and closes
						// the screen, three other codes each get their own message, and anything
						// else shows a generic failure.
						if ("0002".equals(trim)) {
							ToastUtil.toastMsg(getApplicationContext(), "修改成功");
							finish();
						} else if ("0305".equals(trim)) {
							ToastUtil.toastMsg(getApplicationContext(), "旧密码输入错误");
						} else if ("0001".equals(trim)) {
							ToastUtil.toastMsg(getApplicationContext(), "修改失败,请重试");
						} else if ("0004".equals(trim)) {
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
				case NetUtils.FAIL:
					// FAIL has no break and falls into the EXCEP case; the msg.what checks keep it
					// to one toast and one re-enable.
					if (msg.what == NetUtils.FAIL) {
						bt_sub.setEnabled(true);
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
				case NetUtils.EXCEP:
					if (msg.what == NetUtils.EXCEP) {
						bt_sub.setEnabled(true);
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
		// A request still running when the screen is destroyed is cancelled; one already cancelled
		// is skipped.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}

	}
}
