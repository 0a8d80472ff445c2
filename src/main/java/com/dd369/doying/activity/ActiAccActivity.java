/*
 * Collects a name, optional ID-card number, mobile number, address and sex for the logged-in
 * customer, validates them, and posts them with the stored password to an account-update endpoint.
 * onCreate wires the views and reads CUSTOMER_ID from the "loginInfo" preferences. The save button
 * validates the input and hands off to getEditState, which builds the GBK-encoded form and handles
 * the reply on a Handler. The button stays disabled and a progress dialog stays up from the click
 * until a validation failure or a handled reply. The request handle is kept so onDestroy can
 * cancel an unfinished request.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class ActiAccActivity extends Activity {
	private EditText fnameet,fpersonidet,fetph,faddresset;
	private TextView loginSave;
	private SharedPreferences sp;
	/**
	 * Defaults to "男" (male) until the radio group changes it; the save handler maps "女" to "1"
	 * and anything else to "0".
	 */
	private String sexedit = "男";
	private RadioGroup fsex;
	private ProgressDialog pd;
	private ImageView person_title_return;
	private TextView person_title_text;
	private HttpUtils httpUtils = null;
	/**
	 * Handle of the most recent request, so that onDestroy can cancel it if it is still running.
	 */
	private HttpHandler<String> htpH = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actaccount);
		fnameet = (EditText) findViewById(R.id.fnameet);
		fpersonidet = (EditText) findViewById(R.id.fpersonidet);
		fetph = (EditText) findViewById(R.id.fetph);
		faddresset = (EditText) findViewById(R.id.faddresset);
		fsex = (RadioGroup) findViewById(R.id.fsex);
		loginSave = (TextView) findViewById(R.id.loginSave);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("激活帐户");
		// No on-screen back arrow here; the back key is handled in onKeyDown instead.
		person_title_return.setVisibility(View.GONE);
		pd = Utils.getPd(this, "正在处理...", ProgressDialog.THEME_HOLO_LIGHT);
		fsex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's visible label becomes sexedit, so the sex encoding depends
				// on the layout's button texts.
				RadioButton rb = (RadioButton)group.findViewById(checkedId);
				sexedit = rb.getText().toString().trim();
			}
		});
		sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Read once at creation and captured by the click listener; an empty string is sent if no
		// customer id was stored.
		String cid =  sp.getString("CUSTOMER_ID", "");
		loginSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling before validation blocks double submits; each validation failure below
				// re-enables the button and dismisses the dialog before returning.
				loginSave.setEnabled(false);
				pd.show();
				String fname = fnameet.getText().toString().trim();
				String fpersonid = fpersonidet.getText().toString().trim();
				String fet = fetph.getText().toString().trim();
				String faddress = faddresset.getText().toString().trim();
				if (fname == null || "".equals(fname)) {
					Toast.makeText(getBaseContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
					loginSave.setEnabled(true);
					pd.dismiss();
					return;
				}
				// The ID number is optional and is checked only when non-empty: 18 characters, a
				// nonzero digit, then 16 digits, then one word character (so a trailing X passes);
				// matches() tests the whole string.
				if (!(fpersonid == null || "".equals(fpersonid))) {
					if (!fpersonid.matches("^[1-9]{1}\\d{16}\\w{1}")) {
						Toast.makeText(getBaseContext(), "身份证输入无效", Toast.LENGTH_SHORT).show();
						loginSave.setEnabled(true);
						pd.dismiss();
						return;
					}
				}
				// The mobile number is required: 11 digits starting with 1 and then 3–9. For
				// example, 13812345678 passes and 12812345678 fails.
				if (!fet.matches("^1[3-9][0-9]\\d{8}$")) {
					Toast.makeText(getBaseContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					loginSave.setEnabled(true);
					pd.dismiss();
					return;
				}
				String s_sex = "女".equals(sexedit) ? "1" : "0";
				getEditState(cid, fname, s_sex, fpersonid, fet, faddress);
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
	 * Builds the update form from the validated fields, adds the stored password, and posts it.
	 * The button and dialog state set by the click handler are restored in every branch that ends
	 * the attempt.
	 */
	public void getEditState(final String cid,String name,String sex,String idcard,String mobile,String address) {
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("customerId", cid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("idcard", idcard);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("address", address);
		// The password comes from the "userpassword" preferences. Anything shorter than 6
		// characters is treated as an incomplete login: the user is sent to LoginActivity and no
		// request is made.
		String passString = getSharedPreferences("userpassword", MODE_PRIVATE).getString("userpw","");
		if (passString == null || passString.length() < 6) {
			ToastUtil.toastshow(this,"数据不完整，请重新登陆，再操作！");
			startActivity(new Intent(this,LoginActivity.class));
			pd.dismiss();
			loginSave.setEnabled(true);
			return;
		}else{
			params.addBodyParameter("password", passString);
		}
		// The reply arrives on this Handler, and msg.what selects between the success, failure and
		// exception branches.
		htpH = NetUtils.postHttp(httpUtils, "http://shop.example/shopmobile/basic_mobile.jsp?action=updateBasic", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String dataString = (String)msg.obj;
					try {
						String result = dataString.toString().trim();
						// On "0002", CUS_DYB in "loginInfo" is set to "0052", result code 2 is
						// returned to the caller, and the activity finishes.
						if("0002".equals(result)){
							pd.dismiss();
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("CUS_DYB", "0052");
							edit.commit();
							loginSave.setEnabled(true);
							setResult(2);
							finish();
						}else if("0001".equals(result)){
							pd.dismiss();
							loginSave.setEnabled(true);
							Toast.makeText(getBaseContext(), "提交失败,请重试", Toast.LENGTH_SHORT).show();
						}else if("0005".equals(result)){
							pd.dismiss();
							loginSave.setEnabled(true);
							Toast.makeText(getBaseContext(), "验证未通过", Toast.LENGTH_SHORT).show();
						}else{
							pd.dismiss();
							loginSave.setEnabled(true);
						}
					} catch (Exception e) {
						pd.dismiss();
						loginSave.setEnabled(true);
						Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
					}
					break;
				// FAIL and EXCEP share the cleanup and differ only in their toast: network error
				// versus data error.
				case NetUtils.FAIL:
				case NetUtils.EXCEP:pd.dismiss();
				loginSave.setEnabled(true);
				if(msg.what == NetUtils.FAIL){
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
				if(msg.what == NetUtils.EXCEP){
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
				}
			}
		}, String.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back wipes every entry in "loginInfo", including CUSTOMER_ID, and then lets the
		// default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences.Editor edit = sp.edit();
			edit.clear();
			edit.commit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
