/*
 * Collects a feedback message and a contact email, checks them locally, and posts them as a
 * GBK-encoded form to the feedback endpoint. The submit listener shows the progress dialog before
 * calling getDate, and every branch of the response handler dismisses it again, so the two must
 * stay paired. The activity also reports resume and pause to the Umeng analytics agent for session
 * timing.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.StateListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetroactionActivity extends Activity {
	private ImageView person_title_return;
	private TextView person_title_text;
	private EditText retroaction;
	private EditText email;
	private ImageView confirm;
	private HttpUtils httpUtils = null;
	private HttpHandler<String> htpH;
	private ProgressDialog pd;// 进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retroaction);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		person_title_text.setText("问题反馈");
		email = (EditText) findViewById(R.id.email);
		retroaction = (EditText) findViewById(R.id.retroaction);
		confirm = (ImageView) findViewById(R.id.confirm);
		// The dialog is created once here and reused by each submit.
		pd = Utils.getPd(this, "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);

		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String summary = retroaction.getText().toString().trim();
				String emailurl = email.getText().toString().trim();

				if (emailurl != null && !"".equals(emailurl)) {
					Pattern pattern = Pattern
							.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
					Matcher matcher = pattern.matcher(emailurl);
					if (!matcher.matches()) {
						Toast.makeText(getBaseContext(), "邮箱输入非法",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// An empty email is reported before empty feedback, so only one prompt shows per
				// tap.
				if ("".equals(emailurl)) {
					Toast.makeText(getBaseContext(), "请填写您的邮箱",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(summary)) {
					Toast.makeText(getBaseContext(), "请填写您的宝贵意见",
							Toast.LENGTH_SHORT).show();
				} else {
					RetroactionActivity.this.pd.show();
					getDate(emailurl, summary);
				}
			}
		});
	}

	// 统计时长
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
	 * Sends the entered email under the shopId key, together with the feedback text, the action
	 * insert and the customer id from the loginInfo preferences. The customer id falls back to an
	 * empty string when none is stored.
	 */
	private void getDate(String shopId, String summary) {
		RequestParams params = new RequestParams("GBK");
		SharedPreferences sharedPreferences = getSharedPreferences("loginInfo",
				MODE_PRIVATE);
		String CUSTOMER_ID = sharedPreferences.getString("CUSTOMER_ID", "");
		params.addBodyParameter("action", "insert");
		params.addBodyParameter("customerId", CUSTOMER_ID);
		params.addBodyParameter("shopId", shopId);
		params.addBodyParameter("summary", summary);
		htpH = NetUtils.postHttp(httpUtils, "http://www.shop.example/mobile/new/message_mobile.jsp", params, new Handler() {
			// The Handler is created on the UI thread inside the click listener, so these
			// callbacks may touch views, toasts and the dialog directly.
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					try {
						result = result.trim();
						Gson gson = new Gson();
						StateListInfo stateListInfo = gson.fromJson(result,
								StateListInfo.class);
						// STATE "0002" counts as success and clears both fields; any other state
						// shows the server's MESSAGE text. A null response, unparsable JSON or a
						// missing STATE or MESSAGE throws into the catch below, which dismisses
						// the dialog and asks the user to retry.
						String state = stateListInfo.STATE.trim();

						if ("0002".equals(state)) {
							retroaction.setText("");
							email.setText("");
							Toast.makeText(RetroactionActivity.this, "提交成功,感谢您对我们的反馈，我们会尽快处理!",
									Toast.LENGTH_SHORT).show();
						} else {
							String message = stateListInfo.MESSAGE.trim();
							Toast.makeText(RetroactionActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
						RetroactionActivity.this.pd.dismiss();

					} catch (Exception e) {
						e.printStackTrace();
						RetroactionActivity.this.pd.dismiss();
						Toast.makeText(getBaseContext(), "请求失败,请重试",
								Toast.LENGTH_SHORT).show();
					}

					break;
				// Both failure codes from NetUtils dismiss the dialog and show a short toast, one
				// for a network error and one for a data error.
				case NetUtils.FAIL:
					RetroactionActivity.this.pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					RetroactionActivity.this.pd.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);
	}

}
