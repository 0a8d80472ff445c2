/*
 * Lets the customer enter a new delivery address, validates it, and posts it to an address-insert
 * endpoint for the stored CUSTOMER_ID. The region is picked in PCCAddressActivity;
 * onActivityResult stores the returned parts in mMap and shows them in addnew_adrp. The add button
 * validates the fields, then addInfo splits the landline into prefix and number, merges mMap into
 * the GBK form, and sends it. On a success reply the activity returns result 200 and finishes.
 * htpH keeps the request so onDestroy can cancel it.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends Activity {
	private TextView address_add,addnew_adrp ;
	private EditText addnew_name ,addnew_adrxx,addnew_adryx,addnew_tel,addnew_mob;
	private ProgressDialog pd = null;
	private ImageView address_back,pro_sharde;
	/**
	 * Region parts returned by the picker (province, city, area, address), copied verbatim into
	 * the form as parameters by addInfo.
	 */
	private HashMap<String,String> mMap = new HashMap<String,String>(); 
	private TextView person_title_text;
	private HttpUtils httpUtils = null;
	private HttpHandler<String> htpH = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.activity_addaddress);
		address_add = (TextView) findViewById(R.id.address_add);
		addnew_name = (EditText) findViewById(R.id.addnew_name);
		addnew_adrp = (TextView) findViewById(R.id.addnew_adrp);
		addnew_adrxx = (EditText) findViewById(R.id.addnew_adrxx);
		addnew_adryx = (EditText) findViewById(R.id.addnew_adryx);
		addnew_tel = (EditText) findViewById(R.id.addnew_tel);
		addnew_mob = (EditText) findViewById(R.id.addnew_mob);
		address_back = (ImageView) findViewById(R.id.person_title_return);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("增加收货地址");
		pro_sharde.setVisibility(View.GONE);
		// Reports the app start to the Umeng push agent.
		PushAgent.getInstance(this).onAppStart();
		address_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences sp = getSharedPreferences("loginInfo",
				MODE_PRIVATE);
		// Read once; it goes into the request URL's query string, not the form body.
		final String customerId = sp.getString("CUSTOMER_ID", "");

		addnew_adrp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAddressActivity.this,
						PCCAddressActivity.class);
				// onActivityResult branches only on the result code, not on this request code.
				startActivityForResult(intent, 100);
			}
		});
		pd = Utils.getPd(this, "正在处理...", ProgressDialog.THEME_HOLO_LIGHT);
		address_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled and the dialog shown first; each failed check below
				// re-enables the button and dismisses the dialog before returning.
				address_add.setEnabled(false);
				pd.show();
				String name = addnew_name.getText().toString().trim();
				String adrp = addnew_adrp.getText().toString().trim();
				String adrxx = addnew_adrxx.getText().toString().trim();
				String adryx = addnew_adryx.getText().toString().trim();
				String tel = addnew_tel.getText().toString().trim();
				String mob = addnew_mob.getText().toString().trim();

				if ("".equals(name)) {
					Toast.makeText(
							AddAddressActivity.this.getBaseContext(),
							"收货人姓名不能为空", Toast.LENGTH_LONG).show();
					address_add.setEnabled(true);
					pd.dismiss();
					return;
				}

				// addnew_adrp is only filled by onActivityResult, so an empty label means no
				// region has been picked yet.
				if ("".equals(adrp)) {
					address_add.setEnabled(true);
					pd.dismiss();
					Toast.makeText(AddAddressActivity.this.getBaseContext(),
							"请选择所在地区", Toast.LENGTH_LONG).show();
					return;
				}

				if ("".equals(adrxx)) {
					address_add.setEnabled(true);
					pd.dismiss();
					Toast.makeText(AddAddressActivity.this.getBaseContext(),
							"请填写详细联系地址", Toast.LENGTH_LONG).show();
					return;
				} else if(adrxx.length() < 6){
					address_add.setEnabled(true);
					pd.dismiss();
					Toast.makeText(AddAddressActivity.this.getBaseContext(),
							"联系地址大于5位小于60位", Toast.LENGTH_LONG).show();
					return;
				}

				// The postcode is required and must be exactly 6 digits.
				if (!adryx.matches("\\d{6}")) {
					address_add.setEnabled(true);
					pd.dismiss();
					Toast.makeText(AddAddressActivity.this.getBaseContext(),
							"邮编填写有误", Toast.LENGTH_LONG).show();
					return;
				}

				// The landline is optional, but when present it must be 10–11 digits. That
				// guarantees the substring calls in addInfo have at least 10 characters to work
				// on.
				if (!"".equals(tel)) {
					if (!tel.matches("\\d{10,11}")) {
						address_add.setEnabled(true);
						pd.dismiss();
						Toast.makeText(AddAddressActivity.this.getBaseContext(),
								"电话填写有误", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The mobile number is optional, and when present it must be exactly 11 digits.
				if (!"".equals(mob)) {
					if (!mob.matches("\\d{11}")) {
						address_add.setEnabled(true);
						pd.dismiss();
						Toast.makeText(AddAddressActivity.this.getBaseContext(),
								"手机号码填写有误", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The picked region label is not passed; the region travels to the server through
				// mMap instead.
				addInfo(customerId, name, adrxx, adryx, tel, mob);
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

	public void addInfo(String customerId,final String name,String adrxx,String adryx,
			String tel,String mob) {

		// An empty landline sends both phone1 and phone2 as empty. Otherwise the number is split
		// into phone1 (prefix) and phone2 (the rest).
		RequestParams params = new RequestParams("GBK");
		if ("".equals(tel)) {
			params.addBodyParameter("phone1", "");
			params.addBodyParameter("phone2", "");
		} else {
			tel.trim().length();
			// Each listed 3-digit prefix becomes phone1. For example, 02012345678 splits into
			// "020" and "12345678".
			if(tel.startsWith("020")){
				String value2 = tel.substring(3);
				params.addBodyParameter("phone1", "020");
				params.addBodyParameter("phone2", value2);
			}else if(tel.startsWith("021")){
				String value2 = tel.substring(3);
				params.addBodyParameter("phone1", "021");
				params.addBodyParameter("phone2", value2);
			}else if(tel.startsWith("022")){
				String value2 = tel.substring(3);
				params.addBodyParameter("phone1", "022");
				params.addBodyParameter("phone2", value2);
			}else if(tel.startsWith("023")){
				String value2 = tel.substring(3);
				params.addBodyParameter("phone1", "023");
				params.addBodyParameter("phone2", value2);
			}else if(tel.startsWith("852")){
				String value2 = tel.substring(3);
				params.addBodyParameter("phone1", "852");
				params.addBodyParameter("phone2", value2);
			}else if(tel.startsWith("853")){
				String value2 = tel.substring(3);
				params.addBodyParameter("phone1", "853");
				params.addBodyParameter("phone2", value2);
			}else{
				// Any other number takes its first 4 characters as the prefix. For example,
				// 07551234567 splits into "0755" and "1234567". The earlier validation ensures at
				// least 10 digits, so substring(4) cannot run past the end.
				String value1 = tel.substring(0, 4);
				String value2 = tel.substring(4);
				params.addBodyParameter("phone1", value1);
				params.addBodyParameter("phone2", value2);
			}
		}
		params.addBodyParameter("name", name);
		// Adds 2 to 4 region keys, depending on which result code the picker returned.
		for (Map.Entry<String, String> entry : mMap.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		params.addBodyParameter("addr", adrxx);
		params.addBodyParameter("postNum", adryx);
		params.addBodyParameter("mobilePhone", mob);

		htpH = NetUtils.postHttp(httpUtils, "http://shop.example/shopmobile/address_index_mobile.jsp?action=insert&customerId="+customerId, params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String dataString = (String)msg.obj;
					try {
						String result = dataString.trim();
						// On "0002", a success message is shown, result 200 is returned to the
						// caller, and the activity finishes.
						if("0002".equals(result)){
							address_add.setEnabled(true);
							pd.dismiss();
							Toast.makeText(AddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
							AddAddressActivity.this.setResult(200);
							finish();
						}else if("0001".equals(result)){
							address_add.setEnabled(true);
							pd.dismiss();
							Toast.makeText(AddAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
						}else if("0005".equals(result)){
							address_add.setEnabled(true);
							pd.dismiss();
							Toast.makeText(AddAddressActivity.this, "查无此内容", Toast.LENGTH_SHORT).show();
						}else{
							address_add.setEnabled(true);
							Toast.makeText(AddAddressActivity.this, "请求失败,请重试", Toast.LENGTH_SHORT).show();
						}
						pd.dismiss();
					} catch (Exception e) {
						address_add.setEnabled(true);
						pd.dismiss();
						Toast.makeText(AddAddressActivity.this, "请求失败,请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				// FAIL and EXCEP share the cleanup and differ only in their toast: network error
				// versus data error.
				case NetUtils.FAIL:
				case NetUtils.EXCEP:address_add.setEnabled(true);
				pd.dismiss();
				if(msg.what == NetUtils.FAIL){
					Toast.makeText(AddAddressActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
				if(msg.what == NetUtils.EXCEP){
					Toast.makeText(AddAddressActivity.this.getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
				}
			}
		}, String.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result 112 carries province and address, and 113 adds city. 114 and 115 both add area
		// and are handled identically. The label joins the parts without separators; for example,
		// code 114 with 广东省, 广州市 and 天河区 shows 广东省广州市天河区.
		if (resultCode == 112) {
			String province = data.getStringExtra("province");//省
			String address = data.getStringExtra("address");//详细地址
			mMap.put("province", province);
			mMap.put("address", address);
			addnew_adrp.setText(province);
		} else if (resultCode == 113) {
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String address = data.getStringExtra("address");
			mMap.put("province", province);
			mMap.put("city", city);
			mMap.put("address", address);
			addnew_adrp.setText(province + city);
		} else if (resultCode == 114) {
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String area = data.getStringExtra("area");
			String address = data.getStringExtra("address");
			mMap.put("province", province);
			mMap.put("city", city);
			mMap.put("area", area);
			mMap.put("address", address);
			addnew_adrp.setText(province + city + area);
		} else if (resultCode == 115) {
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String area = data.getStringExtra("area");
			String address = data.getStringExtra("address");
			mMap.put("province", province);
			mMap.put("city", city);
			mMap.put("area", area);
			mMap.put("address", address);
			addnew_adrp.setText(province + city + area);
		}else{
			// Other result codes, including a cancelled picker, leave mMap and the label
			// unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request that is still pending when the activity is destroyed.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
