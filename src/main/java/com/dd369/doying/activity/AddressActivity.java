/*
 * Shows the logged-in customer's delivery addresses in a list fetched from the server, and lets
 * the user add a new address or open one for detail. onCreate reads CUSTOMER_ID from the
 * "loginInfo" preferences, builds the list request, shows a progress dialog and calls getData. The
 * network callback parses the JSON reply into the shared data list, which the anonymous adapter
 * renders. When the add or detail screen returns with result code 200, 150 or 160, the list is
 * cleared and reloaded the same way, and onDestroy cancels a request still in flight.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends Activity {
	private ListView addlist;
	private TextView address_add;
	private ImageView address_back;
	private TextView person_title_text;
	private ImageView pro_sharde;
	/**
	 * Backing list shared by the adapter and the network callback. getData only appends rows, so
	 * each reload in onActivityResult clears it first.
	 */
	private ArrayList<AddressInfo> data = new ArrayList<AddressInfo>();
	/**
	 * Handle of the latest request, kept so onDestroy can cancel it. Each getData call replaces
	 * it.
	 */
	private HttpHandler<String> httpHandler;
	private HttpUtils httpUtils = null;
	/**
	 * Created once in onCreate and reused by every reload. Each message branch in getData
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.activity_address);
		addlist = (ListView) findViewById(R.id.addlist);
		address_add = (TextView) findViewById(R.id.address_add);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		address_back = (ImageView) findViewById(R.id.person_title_return);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		pro_sharde.setVisibility(View.GONE);
		person_title_text.setText("收货地址管理");
		PushAgent.getInstance(this).onAppStart();
		
		// The adapter field is initialised when the object is constructed, so it is already set
		// here, before any data has arrived.
		addlist.setAdapter(adapter);
		address_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		address_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this,
						AddAddressActivity.class);
				// onActivityResult looks only at resultCode, so request codes 200 and 201 do not
				// change which reload runs.
				startActivityForResult(intent, 200);
			}
		});
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);// 从SharedPreferences中获得用户信息
		// If no customer id is stored, this is the empty string and the request is still sent with
		// an empty customerId.
		String customerId = sp.getString("CUSTOMER_ID", "");
		String url = "http://www.shop.example/mobile/new/address_index_mobile.jsp?action=list";
		url += "&customerId=" + customerId;
		progressDialog = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		// Shown before the request starts; the handler in getData hides it on success, parse
		// failure, FAIL and EXCEP.
		progressDialog.show();
		getData(url);
		addlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressInfo itemAtPosition = (AddressInfo) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(AddressActivity.this,
						AddressDirActivity.class);
				// Hands the tapped row's AddressInfo to the detail screen under the key
				// "addressinfo".
				intent.putExtra("addressinfo", itemAtPosition);
				startActivityForResult(intent, 201);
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
	 * Row count and row contents come straight from data, so every change to data must be followed
	 * by notifyDataSetChanged.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.item_addlistview, null);
				holder.add_username = (TextView) convertView
						.findViewById(R.id.add_username);
				holder.add_ssq = (TextView) convertView
						.findViewById(R.id.add_ssq);
				holder.add_xxdz = (TextView) convertView
						.findViewById(R.id.add_xxdz);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AddressInfo addressInfo = data.get(position);
			holder.add_username.setText(addressInfo.CUS_NAME);
			// Province, city and district are joined with no separator, so "A" + "B" + "C"
			// displays as "ABC".
			holder.add_ssq.setText(addressInfo.PROVINCE + addressInfo.CITY
					+ addressInfo.DISTRICT);
			holder.add_xxdz.setText(addressInfo.ADDRESS);
			return convertView;
		}

		class ViewHolder {
			public TextView add_username;
			public TextView add_ssq;
			public TextView add_xxdz;
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}
	};

	public void getData(String url) {
		// The Handler is created on the thread that calls getData, and its callers are onCreate
		// and onActivityResult. Its messages are therefore handled on the UI thread, which lets
		// them touch views and the adapter directly.
		httpHandler = NetUtils.getHttp(httpUtils, url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					// 成功获取数据
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String state = jsonObject.getString("STATE").trim();
						String message = jsonObject.getString("MESSAGE")
								.trim();
						// Only state "0002" is treated as a list reply; any other state shows the
						// server's MESSAGE text. getString throws JSONException when a key is
						// absent, and that lands in the catch below.
						if ("0002".equals(state)) {
							JSONArray array = jsonObject.getJSONArray("root");
							int length = array.length();
							// Each element must carry all twelve keys read below. A missing key
							// throws partway through the loop, so rows added before it stay in
							// data.
							for (int i = 0; i < length; i++) {
								AddressInfo addressInfo = null;
								JSONObject json = array.getJSONObject(i);
								addressInfo = new AddressInfo();
								addressInfo.CODE = json.getString("CODE");
								addressInfo.MOBILE = json.getString("MOBILE");
								addressInfo.RN = json.getString("RN");
								addressInfo.CUS_NAME = json
										.getString("CUS_NAME");
								addressInfo.ADDRESS = json.getString("ADDRESS");
								addressInfo.CITY = json.getString("CITY");
								addressInfo.PROVINCE = json
										.getString("PROVINCE");
								addressInfo.IN_DATE = json.getString("IN_DATE");
								addressInfo.CUSTOMER_ID = json
										.getString("CUSTOMER_ID");
								addressInfo.ID = json.getString("ID");
								addressInfo.POST = json.getString("POST");
								addressInfo.DISTRICT = json
										.getString("DISTRICT");
								data.add(addressInfo);
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(getBaseContext(), message,
									Toast.LENGTH_LONG).show();
						}
						// Runs after both branches. A non-"0002" reply that leaves data empty
						// therefore shows the server message and then the no-address toast, and an
						// image is installed as the list's empty view.
						if (data.size() < 1) {
							Toast.makeText(getBaseContext(), "没有收货地址",
									Toast.LENGTH_LONG).show();
							ImageView empImageView = new ImageView(
									getBaseContext());
							Drawable drawable = getResources().getDrawable(
									R.drawable.empty_img);
							empImageView.setImageDrawable(drawable);
							addlist.setEmptyView(empImageView);
						}
						progressDialog.dismiss();
					} catch (JSONException e) {
						progressDialog.dismiss();
						e.printStackTrace();
						Toast.makeText(getBaseContext(), "数据获取异常，请重试",
								Toast.LENGTH_LONG).show();
					}
					break;
				case NetUtils.FAIL:// 网络异常
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:// 数据异常
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parameter named data shadows the field, hence this.data. Codes 200, 150 and 160 each
		// clear the list and notify the adapter before calling getData, so old rows vanish while
		// the reload is pending. Codes 150 and 160 also show a toast first.
		if (resultCode == 200) {
			this.data.clear();
			adapter.notifyDataSetChanged();
			SharedPreferences sp = getSharedPreferences("loginInfo",
					Context.MODE_PRIVATE);// 从SharedPreferences中获得用户信息
			String customerId = sp.getString("CUSTOMER_ID", "");
			String url = "http://www.shop.example/mobile/new/address_index_mobile.jsp?action=list";
			url += "&customerId=" + customerId;
			progressDialog.show();
			getData(url);
		}
		// 当点击删除地址后返回到本界面刷新地址条目
		if (resultCode == 150) {
			Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
			this.data.clear();
			adapter.notifyDataSetChanged();
			SharedPreferences sp = getSharedPreferences("loginInfo",
					Context.MODE_PRIVATE);// 从SharedPreferences中获得用户信息
			String customerId = sp.getString("CUSTOMER_ID", "");
			String url = "http://www.shop.example/mobile/new/address_index_mobile.jsp?action=list";
			url += "&customerId=" + customerId;
			progressDialog.show();
			getData(url);
		}
		if (resultCode == 160) {
			Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
			this.data.clear();
			adapter.notifyDataSetChanged();
			SharedPreferences sp = getSharedPreferences("loginInfo",
					Context.MODE_PRIVATE);// 从SharedPreferences中获得用户信息
			String customerId = sp.getString("CUSTOMER_ID", "");
			String url = "http://www.shop.example/mobile/new/address_index_mobile.jsp?action=list";
			url += "&customerId=" + customerId;
			progressDialog.show();
			getData(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only a request that exists and has not already been cancelled, so its callback
		// does not run after the activity is gone.
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
	}
}
