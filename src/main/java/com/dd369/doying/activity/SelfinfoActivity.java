/*
 * Shows and edits the logged-in customer's profile. onCreate reads the IDs saved in the
 * "loginInfo" preferences, opens a loading dialog and calls getSelfInfo, which fetches the profile
 * with the password stored under "userpw" and fills the form. The save button's listener checks
 * the form, pads blank optional fields and passes them to saveParams, which posts them with the
 * same password. Both requests report back through a Handler that switches on NetUtils result
 * codes. The field httpHandler holds the most recent request so that onDestroy can cancel it.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.fragment.MeFragment;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.InputLenLimit;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfinfoActivity extends Activity {
	private ImageButton selfinfo_back; // 返回
	private TextView person_title_text;// 中间文字
	private TextView customerId; // 客户ID

	private TextView grade; // 等级

	private EditText info_name; // 姓名
	private EditText netname; // 昵称
	private RadioGroup sex; // 性别
	/**
	 * Holds the label of the chosen sex radio button. The radio listener and the loader both write
	 * it, and the save listener maps "男" to "0" and anything else to "1". That is the reverse of
	 * the loader's rule, where SEX 0 checks sexnan.
	 */
	private String sexedit="男";
	private TextView mailbox; // 邮箱
	private EditText iDcard; // 身份证
	private EditText account; // 账号
	private EditText qq; // QQ
	private EditText address; // 地址
	private TextView mobile; // 手机号码
	private EditText phone; // 固定电话
	private Button saveinfo; // 保存
	private TextView account_math; // 我的账号
	private RadioButton sexnan;
	private RadioButton sexnv;
	private SharedPreferences sharedPrefs; // 登录信息
	/**
	 * Customer ID read from "loginInfo" in onCreate. Both the profile request and the save request
	 * send it as customerId.
	 */
	String cid = "";
	/**
	 * Refers only to the latest request, because saveParams overwrites the handle that getSelfInfo
	 * stored. onDestroy therefore cancels only that request.
	 */
	private HttpHandler<String> httpHandler;
	private HttpUtils httpUtils = null;
	/**
	 * Filled with the trimmed name field on each save click. After a successful save it is written
	 * to preferences and put back into the form.
	 */
	String name;
	/**
	 * Made visible when the profile has no usable name, whether after loading or after a save.
	 */
	private View nameSave;
	private TextView tv_duoduoid; // 多多号
	private TextView tv_introducer; // 介绍人
	/**
	 * Set true only when the server answers a save with "0002", and false on every other save
	 * outcome.
	 */
	private boolean intent_name; // 保存是否成功
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me2_info);

		selfinfo_back = (ImageButton) findViewById(R.id.top_back);
		person_title_text = (TextView) findViewById(R.id.top_text_center);
		customerId = (TextView) findViewById(R.id.customerId);
		tv_duoduoid = (TextView) findViewById(R.id.tv_duduoid2);
		tv_introducer = (TextView) findViewById(R.id.tv_introducer);
		sexnan = (RadioButton) findViewById(R.id.sexnan);
		sexnv = (RadioButton) findViewById(R.id.sexnv);
		// 等级
		grade = (TextView) findViewById(R.id.grade);
		// 姓名,昵称
		info_name = (EditText) findViewById(R.id.info_name);
		netname = (EditText) findViewById(R.id.netname);
		// 设置性别
		sex = (RadioGroup) findViewById(R.id.sex);
		// 邮箱
		mailbox = (TextView) findViewById(R.id.mailbox);
		// 身份证号
		iDcard = (EditText) findViewById(R.id.IDcard);
		// 账号
		account = (EditText) findViewById(R.id.account);
		// QQ
		qq = (EditText) findViewById(R.id.qq);
		qq.setInputType(InputType.TYPE_CLASS_NUMBER);// 强制数字输入
		// 地址
		address = (EditText) findViewById(R.id.address);
		// 手机号码
		mobile = (TextView) findViewById(R.id.mobile);
		// 固定电话
		phone = (EditText) findViewById(R.id.phone);
		// 保存
		saveinfo = (Button) findViewById(R.id.saveinfo_sub);

		account_math = (TextView) findViewById(R.id.account_math);
		account_math.setInputType(InputType.TYPE_CLASS_NUMBER);// 强制数字输入
		nameSave = findViewById(R.id.nameSave);
		selfinfo_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		person_title_text.setText("个人信息");
		// 读取登录信息
		sharedPrefs = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// 客户ID
		cid = sharedPrefs.getString("CUSTOMER_ID", "");
		// Trimmed so that a value made only of spaces counts as empty.
		String duoduoid = sharedPrefs.getString("DUODUO_ID", "").trim(); // 多多号
		String introducer = sharedPrefs.getString("FATHER_ID", "").trim(); // 介绍人
		tv_duoduoid.setText(duoduoid);
		// If no introducer is stored, the field shows "无" instead of staying blank.
		if (!"".equals(introducer)) {
			tv_introducer.setText(introducer);
		} else {
			tv_introducer.setText("无");
		}
		// The dialog must exist before getSelfInfo runs, because every exit path of the load
		// dismisses it, including the early redirect to login.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
		getSelfInfo(cid);

		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The ID comes from the radio group, so rb is one of its buttons. Its visible text
				// becomes sexedit.
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				sexedit = rb.getText().toString().trim();
			}

		});
		InputLenLimit.lengthFilter(SelfinfoActivity.this, netname);
		saveinfo.setOnClickListener(listener);

		Intent intent = new Intent(SelfinfoActivity.this,
				MeFragment.class);
		intent.putExtra("intent_name", name);

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button is disabled to block double submission. Each validation rejection, the
			// missing-password exit in saveParams and each handled response enable it again.
			saveinfo.setEnabled(false);

			// 获取控件对象的内容
			name = info_name.getText().toString().trim();
			String idCard = iDcard.getText().toString().trim();
			String mobiles = mobile.getText().toString().trim();
			String nickname = netname.getText().toString().trim();
			String email = mailbox.getText().toString().trim();
			String moneyAccount = account.getText().toString().trim();
			String myAccount = account_math.getText().toString().trim();
			String qqs = qq.getText().toString().trim();
			String addressValue = address.getText().toString().trim();
			String phoneValue = phone.getText().toString().trim(); // 固定电话
			// Example: the 女 button is checked, so sexedit is "女" and "1" is sent.
			String sexValue = sexedit.equals("男") ? "0" : "1"; // 性别

			if (name == null || "".equals(name)) {

				Toast.makeText(getBaseContext(), "请完善姓名", Toast.LENGTH_SHORT)
						.show();
				saveinfo.setEnabled(true);
			} else {

				if (email != null && !"".equals(email)) {
					String emailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"; // 邮箱匹配的正则表达式
					if (!(email.matches(emailRegex))) { // 邮箱匹配

						Toast.makeText(getBaseContext(), "邮箱输入非法",
								Toast.LENGTH_SHORT).show();
						saveinfo.setEnabled(true);
						return;
					}
				}
				if (idCard != null && !"".equals(idCard)) {
					// With matches() the whole string must fit, so this accepts exactly 18
					// characters. It needs a first digit from 1 to 9, then 16 digits, then one
					// word character. Example: "1" followed by sixteen 0s and then "X" passes.
					String idCardRegex = "^[1-9]{1}\\d{16}\\w{1}"; // 身份证匹配的正则表达式
					if (!idCard.matches(idCardRegex)) { // 身份证匹配

						Toast.makeText(getBaseContext(), "身份证输入无效",
								Toast.LENGTH_SHORT).show();
						saveinfo.setEnabled(true);
						return;
					}
				}
				if (mobiles != null && !"".equals(mobiles)) {
					// The number must be exactly 11 characters starting with 1. Example:
					// "13800000000" is 1, 3, 8 and then eight more digits, so it passes.
					String mobileRegex = "^1[3|4|5|6|7|8|9][0-9]\\d{8}$"; // 手机号
																			// 匹配的正则表达式
					if (!mobiles.matches(mobileRegex)) { // 手机号匹配

						Toast.makeText(getBaseContext(), "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
						saveinfo.setEnabled(true);
						return;
					}
				}
				if (!(phoneValue == null || "".equals(phoneValue))) {

					// 区号及电话号码的匹配正则表达式
					String phoneRegex = "^(0[0-9]{2,3})([2-9][0-9]{6,7})";

					if (!phoneValue.matches(phoneRegex)) { // 固定电话匹配

						Toast.makeText(getBaseContext(), "请输入区号和电话号码\n格式:0208888888", Toast.LENGTH_SHORT).show();
						saveinfo.setEnabled(true);
						return;
					}

				} else {
					// A blank landline is sent as a single space, not as an empty value.
					phoneValue = " ";
				}

				// Blank optional text fields are sent as a single space. Email and mobile are not
				// padded and can go out empty.
				if (nickname.length() == 0) {
					nickname = " ";
				}
				if (name.length() == 0) {
					name = " ";
				}
				if (idCard.length() == 0) {
					idCard = " ";
				}
				if (addressValue.length() == 0) {
					addressValue = " ";
				}
				if (qqs.length() == 0) {
					qqs = " ";
				}
				if (moneyAccount.length() == 0) {
					moneyAccount = " ";
				}
				if (myAccount.length() == 0) {
					myAccount = " ";
				}

				// Validation passed. saveParams does the password check and the network post, and
				// it enables the button again itself.
				saveParams(cid, name, nickname, sexValue, email, idCard,
						moneyAccount, qqs, myAccount, addressValue,
						mobiles, phoneValue);
			}
		}
	};

	// 加载当前用户信息方法
	public void getSelfInfo(String cid) {

		// The stored password acts as a guard: a value shorter than 6 characters sends the user to
		// LoginActivity and closes this screen before any request is made.
		SharedPreferences lDPreferences =getSharedPreferences("userpassword", MODE_PRIVATE);
		String lPassword =lDPreferences.getString("userpw","");
		if (lPassword==null||lPassword.length()<6) {
			ToastUtil.toastshow(SelfinfoActivity.this,
					"数据不完整，请重新登陆，再操作！");
			Intent intent = new Intent(SelfinfoActivity.this, LoginActivity.class);
			startActivity(intent);
			progressDialog.dismiss();
			finish();
			return;
		}
		
		// 请求用户信息
		httpHandler = NetUtils
				.getHttp(httpUtils,"http://www.shop.example/shopmobile/basic_mobile.jsp?action=tobe&customerId="+cid+"&password="+Uri.encode(lPassword), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							// 成功返回
							String result = (String) msg.obj;
							try {
								// 解析JSON中的数据
								JSONObject jsonObject = new JSONObject(result);
								String state = jsonObject.getString("STATE")
										.trim();
								// Only STATE "0002" fills the form from the first element of
								// "root". Any other state shows the load-failure toast. A missing
								// key, an empty array or a non-numeric SEX throws, and the catch
								// block handles it with the same toast.
								if ("0002".equals(state)) {

									JSONArray jsonArray = jsonObject
											.getJSONArray("root");
									JSONObject json = jsonArray.getJSONObject(0);
									String CUSTOMER_ID = json.getString(
											"CUSTOMER_ID").trim();

									// The value is read and discarded. If the key is missing,
									// getString still throws and control jumps to the catch block.
									json.getString("TYPES")
											.trim();
									String CUS_NAME = json
											.getString("CUS_NAME").trim();

									String NICKNAME = json
											.getString("NICKNAME").trim();

									String EMAIL = json.getString("EMAIL")
											.trim();

									String SEX = json.getString("SEX");

									String IDCARD = json.getString("IDCARD")
											.trim();

									String MONEY_ACCOUNT = json.getString(
											"MONEY_ACCOUNT").trim();

									String QQ = json.getString("QQ").trim();

									String ADDRESS = json.getString("ADDRESS")
											.trim();

									String MOBILE = json.getString("MOBILE")
											.trim();

									String PHONE = json.getString("PHONE")
											.trim();

									String USER_ROLE = json.getString(
											"USER_ROLE").trim();
									String MY_ACCOUNT = json.getString(
											"MY_ACCOUNT").trim();

									customerId.setText(CUSTOMER_ID);

									grade.setText(USER_ROLE);
									
									// A missing name, the text "null", an empty name or the
									// placeholder "顾客" leaves the field empty. It takes focus and
									// the nameSave view is shown.
									if(CUS_NAME == null || "null".equals(CUS_NAME) || "".equals(CUS_NAME.trim()) || "顾客".equals(CUS_NAME)){
										
										info_name.setFocusable(true);
										info_name.setFocusableInTouchMode (true);
										info_name.requestFocus();
										nameSave.setVisibility(View.VISIBLE);
									}else{
										info_name.setText(CUS_NAME);
									}
									
									account_math.setText(MY_ACCOUNT);

									netname.setText(NICKNAME);

									// isnull also treats "0" and "null" as empty. Example: a QQ
									// value of "0" shows the "请完善信息" hint instead of the number.
									if (isnull(EMAIL)) {
										mailbox.setHint("请完善信息");
									} else {
										mailbox.setText(EMAIL);
									}
									iDcard.setText(IDCARD);
									account.setText(MONEY_ACCOUNT);

									if (isnull(QQ)) {
										qq.setHint("请完善信息");
									} else {
										qq.setText(QQ);
									}
									if (isnull(ADDRESS)) {
										address.setHint("请完善信息");
									} else {
										address.setText(ADDRESS);
									}

									mobile.setText(MOBILE);
									if (isnull(PHONE)) {
										phone.setHint("请完善信息");
									} else {
										phone.setText(PHONE);
									}
								
									// Only 0 selects sexnan. Any other number selects sexnv. Both
									// branches also set sexedit, so a later save sends back what
									// was loaded even if the user never touches the radio group.
									int sex_Integer = Integer.valueOf(SEX);
									if (sex_Integer == 0) {

										sexnan.setChecked(true);
										sexedit="男";
									} else {

										sexnv.setChecked(true);
										sexedit="女";
									}

								} else {
									Toast.makeText(getBaseContext(),
											"加载数据失败,请重新试试", Toast.LENGTH_SHORT)
											.show();
								}

								// Dismissed only after the whole profile has been applied. A parse
								// error skips this line and is handled in the catch block.
								progressDialog.dismiss();
							
							} catch (Exception e) {

								progressDialog.dismiss();
								Toast.makeText(getBaseContext(),
										"加载数据失败,请重新试试", Toast.LENGTH_SHORT)
										.show();

							}
							break;
						case NetUtils.FAIL:
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "数据异常",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}, String.class);
	}
	// 判断是否是空字段
	public boolean isnull(String str) {

		// Returns true for null, "", "0" and the literal "null". Every other string, including "
		// ", counts as filled.
		if (str == null || "".equals(str) || "0".equals(str) || "null".equals(str)) {
			return true;
		} else {
			return false;
		}

	}

	public void saveParams(String cid, String name, String nickname,
			String sex, String email, String idCard, String moneyAccount,
			String qqs, String myAccount, String address, String mobile,
			String phone) {

		// The body parameters are encoded as GBK.
		RequestParams params = new RequestParams("GBK");

		params.addBodyParameter("customerId", cid);

		params.addBodyParameter("name", name);

		params.addBodyParameter("nickname", nickname);

		params.addBodyParameter("sex", sex);

		params.addBodyParameter("email", email);

		params.addBodyParameter("idcard", idCard);

		params.addBodyParameter("moneyAccount", moneyAccount);

		params.addBodyParameter("qq", qqs);

		params.addBodyParameter("myAccount", myAccount);

		params.addBodyParameter("address", address);

		params.addBodyParameter("mobile", mobile);

		params.addBodyParameter("phone", phone);
		//密码
		SharedPreferences lDPreferences =getSharedPreferences("userpassword", MODE_PRIVATE);
		String lPassword =lDPreferences.getString("userpw","");
		
		// Uses the same password rule as getSelfInfo. If it fails, the form is not posted and the
		// user is sent to login, but this screen stays open.
		if (lPassword!=null&&lPassword.length()>=6) {
			params.addBodyParameter("password", lPassword);
		} else {
			ToastUtil.toastshow(SelfinfoActivity.this,
					"数据不完整，请重新登陆，再操作！");
			Intent intent = new Intent(SelfinfoActivity.this, LoginActivity.class);
			startActivity(intent);
			saveinfo.setEnabled(true);
			return;
		}
		
		httpHandler = NetUtils.postHttp(
				httpUtils,"http://www.shop.example/shopmobile/basic_mobile.jsp?action=updateBasic", params,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case NetUtils.SUCESS:
							// 成功返回
							try {

								String result = (String) msg.obj;
								// The save response is compared as a plain status code, not parsed
								// as JSON. "0002" means saved, "0004" means log in again, "0001"
								// means failed, and anything else counts as not verified.
								String str = result.toString().trim();
								// 修改成功
								if ("0002".equals(str)) {

									// The new name goes into the same "loginInfo" store that
									// onCreate reads. commit writes it synchronously.
									SharedPreferences.Editor editor =  getApplication().getSharedPreferences("loginInfo", MODE_PRIVATE).edit();
									editor.putString("CUS_NAME",name);
									editor.commit();

									// Uses the same rule for an unusable name as the loader does
									// after a load.
									if(name == null || "null".equals(name) || "".equals(name.trim()) || "顾客".equals(name)){
										
										info_name.setFocusable(true);
										nameSave.setVisibility(View.VISIBLE);
									}else{
										info_name.setText(name);
									}
									
									intent_name=true;
									Toast.makeText(getBaseContext(), "修改成功",
											Toast.LENGTH_SHORT).show();
								}
								// 需重新登录
								else if ("0004".equals(str)) {

									intent_name=false;
									Toast.makeText(getBaseContext(), "请重新登陆",
											Toast.LENGTH_SHORT).show();
								}

								// 修改失败
								else if ("0001".equals(str)) {
									
									intent_name=false;
									Toast.makeText(getBaseContext(), "修改失败,请重试",
											Toast.LENGTH_SHORT).show();
								} else {
									intent_name=false;
									Toast.makeText(getBaseContext(), "验证未通过",
											Toast.LENGTH_SHORT).show();
								}
								
								// Runs after every branch of the status check. The catch block
								// below enables the button again separately.
								saveinfo.setEnabled(true);

							} catch (Exception e) {
								e.printStackTrace();

								intent_name=false;
								Toast.makeText(getBaseContext(), "获取数据失败,请重试",
										Toast.LENGTH_SHORT).show();
								saveinfo.setEnabled(true);
							}
							
							break;
						case NetUtils.FAIL:
							intent_name=false;
							saveinfo.setEnabled(true);
							Toast.makeText(getApplicationContext(), "网络异常",
									Toast.LENGTH_SHORT).show();
							break;
						case NetUtils.EXCEP:
							intent_name=false;
							saveinfo.setEnabled(true);
							Toast.makeText(getApplicationContext(), "数据异常",
									Toast.LENGTH_SHORT).show();
							break;
							
						}

					}
				}, String.class);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the request currently held is cancelled, and only if it is not already cancelled.
		if (null != httpHandler) {
			if (!httpHandler.isCancelled()) {
				httpHandler.cancel();
			}
		}
	}
}
