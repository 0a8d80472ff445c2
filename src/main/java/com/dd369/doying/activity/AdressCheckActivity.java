/*
 * Displays the logged-in customer's saved addresses, fetched from the server, and hands the tapped
 * one back to the calling activity. onCreate reads CUSTOMER_ID from the "loginInfo" preferences,
 * shows a progress dialog and calls getData. getData's handler parses the JSON reply into the
 * shared data list, which the adapter reads to build rows. Tapping a row finishes with result 50
 * and the chosen AddressInfo under the "address" extra. The title back image, or any key press,
 * sets result 51 with no data. onDestroy cancels a pending request and closes the dialog.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 地址选择页面
 */
public class AdressCheckActivity extends Activity {

	private ListView addresslist;

	/**
	 * pro_sharde is hidden in onCreate, and the title return image acts as the back button.
	 */
	private ImageView accounts_back, pro_sharde;

	private TextView person_title_text;

	/**
	 * Backing list for the adapter, filled only in getData's handler and never cleared here.
	 */
	private ArrayList<AddressInfo> data = new ArrayList<AddressInfo>();

	private HttpUtils httpUtils = null;

	/**
	 * Kept so that onDestroy can cancel a request still in flight when the page closes.
	 */
	private HttpHandler<String> httpHandler;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);

		addresslist = (ListView) findViewById(R.id.addresslist);
		accounts_back = (ImageView) findViewById(R.id.person_title_return);
		pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
		pro_sharde.setVisibility(View.GONE);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("地址管理");
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// 标题栏返回按钮的点击事件

		accounts_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Result 51 carries no intent, so the caller gets no address; onKeyDown sets the
				// same code.
				setResult(51);
				finish();
			}
		});

		addresslist.setAdapter(adapter);
		// 每条listview的点击事件

		addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItem returns data.get(position); putExtra with this object only
				// compiles because AddressInfo is Serializable or Parcelable.
				AddressInfo adress = (AddressInfo) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				intent.putExtra("address", adress);
				setResult(50, intent);
				finish();
			}
		});

		/**
		 * 以下是从网络中获取信息，并放入集合data中
		 */

		SharedPreferences sp = this.getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// With no saved login the default is "", so the request goes out with an empty customerId.
		String CUSTOMER_ID = sp.getString("CUSTOMER_ID", "");
		String path = "http://www.shop.example/mobile/new/address_index_mobile.jsp?action=list&customerId="
				+ CUSTOMER_ID;
		progressDialog = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		// Each of getData's SUCESS, FAIL and EXCEP branches dismisses this dialog.
		progressDialog.show();
		getData(path);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 数据统计用
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 数据统计用
		MobclickAgent.onPause(this);
	}

	/**
	 * Created at field initialization, so it already exists when onCreate attaches it to the list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Only freshly inflated rows look up their views; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getBaseContext(), R.layout.item_addlistview,
						null);
				holder.add_username = (TextView) view
						.findViewById(R.id.add_username);
				holder.add_ssq = (TextView) view.findViewById(R.id.add_ssq);
				holder.add_xxdz = (TextView) view.findViewById(R.id.add_xxdz);
				holder.add_crud = (ImageView) view.findViewById(R.id.add_crud);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();

			}
			AddressInfo persional = data.get(position);
			holder.add_username.setText(persional.CUS_NAME);
			// Province, city and district are joined with no separator, so "A" + "B" + "C" shows
			// as "ABC".
			holder.add_ssq.setText(persional.PROVINCE + persional.CITY
					+ persional.DISTRICT);
			holder.add_xxdz.setText(persional.ADDRESS);
			// The row layout's edit icon is always hidden on this page.
			holder.add_crud.setVisibility(View.GONE);
			return view;
		}

		class ViewHolder {
			public TextView add_username;
			public ImageView add_crud;
			public TextView add_ssq;
			public TextView add_xxdz;

		}

	};

	/** 获取数据 */
	public void getData(final String path) {
		// The no-argument Handler binds to the looper of the thread calling getData, which is the
		// main thread from onCreate, so the list and dialog are updated on the UI thread.
		httpHandler = NetUtils.getHttp(httpUtils, path, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;

				if (what == NetUtils.SUCESS) {
					String getAddress = (String) msg.obj;
					// 开始解析JSON数据
					try {
						JSONObject json = new JSONObject(getAddress);
						String STATE = json.getString("STATE");
						// Only a STATE equal to "0002" after trimming fills the list; any other
						// value shows a toast and adds nothing.
						if ("0002".equals(STATE.trim())) {
							// 获取数据成功
							JSONArray root = json.getJSONArray("root");
							int length = root.length();
							for (int i = 0; i < length; i++) {
								// getString throws JSONException when a key is missing, so items
								// added before a bad entry stay in the list while the catch shows
								// the retry toast.
								JSONObject itemInfo = root.getJSONObject(i);
								AddressInfo item = new AddressInfo();
								item.CODE = itemInfo.getString("CODE");
								item.MOBILE = itemInfo.getString("MOBILE");
								item.RN = itemInfo.getString("RN");
								item.CUS_NAME = itemInfo.getString("CUS_NAME");
								item.ADDRESS = itemInfo.getString("ADDRESS");
								item.CITY = itemInfo.getString("CITY");
								item.PROVINCE = itemInfo.getString("PROVINCE");
								item.IN_DATE = itemInfo.getString("IN_DATE");
								item.CUSTOMER_ID = itemInfo
										.getString("CUSTOMER_ID");
								item.ID = itemInfo.getString("ID");
								item.POST = itemInfo.getString("POST");
								item.DISTRICT = itemInfo.getString("DISTRICT");
								data.add(item);
								// The adapter is refreshed after each item is added, not once
								// after the loop.
								adapter.notifyDataSetChanged();

							}
						} else {

							Toast.makeText(getBaseContext(), "验证未通过",
									Toast.LENGTH_LONG).show();

						}
						// 隐藏进度条
						progressDialog.dismiss();

					} catch (JSONException e) {
						e.printStackTrace();
						// 隐藏进度条
						progressDialog.dismiss();
						Toast.makeText(getBaseContext(), "数据获取失败，请重试",
								Toast.LENGTH_LONG).show();
					}

				} else if (what == NetUtils.FAIL) {
					// 隐藏进度条
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
				} else if (what == NetUtils.EXCEP) {
					// 隐藏进度条
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, String.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is null if getData never ran; the cancel happens only if the request is not
		// already cancelled.
		if (httpHandler != null) {
			if (!httpHandler.isCancelled()) {
				httpHandler.cancel();
			}
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, sets result 51; the superclass call then finishes the activity
		// on the back key.
		setResult(51);
		return super.onKeyDown(keyCode, event);
	}
}
