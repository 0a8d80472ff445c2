/*
 * Lets the user pick one delivery address from the server's list and hands it, together with the
 * cart info received in the launching intent, to AccountsActivity. onCreate wires the views and
 * builds the list URL from the CUSTOMER_ID saved in loginInfo preferences. onResume clears the
 * selection and calls getAllAddress, whose Handler parses the JSON reply into data and refreshes
 * the adapter. The adapter draws rows from data and keeps selectdata, which the next button reads,
 * at zero or one entry. htpH keeps the latest request so onDestroy can cancel it.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.AddressInfo;
import com.dd369.doying.domain.AddressListInfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CheakAddress1Activity extends Activity {

	private ImageView person_title_return;
	private TextView person_title_text;
	private ListView address_list;
	private TextView address_manger;
	private TextView order_next;
	private ProgressBar ebq_progress;
	private FrameLayout cheakaddr_err;
	private Button loading_error_but;
	private TextView address_warn;
	/**
	 * Only the most recent request from getAllAddress; each call overwrites it, so onDestroy can
	 * cancel only that one.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Rows shown by the adapter; each successful reply replaces the whole list rather than editing
	 * it.
	 */
	private ArrayList<AddressInfo> data = new ArrayList<AddressInfo>();
	/**
	 * The chosen address; the check listener keeps it at zero or one entry, and order_next goes
	 * ahead only when it has exactly one.
	 */
	private ArrayList<AddressInfo> selectdata = new ArrayList<AddressInfo>();
	String CUSTOMER_ID = "";
	String url = "";
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending address request when the screen is destroyed, skipping it when none
		// was started or it is already cancelled.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheakaddrlist);

		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		person_title_text.setText("选择收货地址");
		address_list = (ListView) findViewById(R.id.address_list);
		address_manger = (TextView) findViewById(R.id.address_manger);
		order_next =  (TextView) findViewById(R.id.order_next);
		ebq_progress = (ProgressBar) findViewById(R.id.ebq_progress);
		cheakaddr_err = (FrameLayout) findViewById(R.id.cheakaddr_err);
		loading_error_but = (Button) findViewById(R.id.loading_error_but);
		address_warn = (TextView) findViewById(R.id.address_warn);
		address_list.setAdapter(adapter);
		SharedPreferences shre = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		CUSTOMER_ID = shre.getString("CUSTOMER_ID", "");
		// The customer id travels as a query parameter in the URL, not in the request body.
		url = "http://www.shop.example/mobile/new/address_index_mobile.jsp?action=list" + "&customerId="+CUSTOMER_ID;
		// Cart info from the launching intent, kept final so the next-button listener can forward
		// it under the key ginfo.
		final CartGInfo ginfo = (CartGInfo) getIntent().getSerializableExtra("cartinfo");
		loading_error_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				boolean netstatu = Utils.ischeckConnection(CheakAddress1Activity.this);
				if (netstatu) {
					return;
				} else {
					ebq_progress.setVisibility(View.VISIBLE);
					getAllAddress(url);
				}

			}
		});
		person_title_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		address_manger.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Addresses are edited in AddressActivity; on return, onResume reloads the list so
				// the changes show here.
				Intent intent = new Intent(CheakAddress1Activity.this,AddressActivity.class);
				startActivity(intent);

			}
		});

		order_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Example: with one row checked, selectdata is [A] and the order goes on with A;
				// with none checked it is empty and only the toast appears.
				if(selectdata.size()==1){
					AddressInfo address = selectdata.get(0);
					Intent intent = new Intent(CheakAddress1Activity.this,AccountsActivity.class);
					intent.putExtra("ginfo", ginfo);
					intent.putExtra("address", address);
					startActivity(intent);
					// Finishing takes this picker off the back stack once the address has been
					// handed on.
					finish();
				}
				else {
					Toast.makeText(getBaseContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// The selection is reset on every resume because the list is about to be reloaded from the
		// server.
		selectdata.clear();
		getAllAddress(url);
		adapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
		super.onResume();
	}



	private HttpUtils httpUtils = null;
	public void getAllAddress(String url) {
		// No body parameters are added; GBK only sets the request charset, since the customer id
		// is already in url.
		RequestParams params = new RequestParams("GBK");
		htpH = NetUtils.postHttp(httpUtils, url, params, 
				new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String json = (String) msg.obj;
					try {
						Gson gson = new Gson();
						AddressListInfo info = gson.fromJson(json.trim(), AddressListInfo.class);
						// STATE picks the branch: 0002 swaps in the returned root list, 0003 shows
						// an empty list plus the warning, and anything else only toasts MESSAGE
						// and keeps the current rows. A null reply, a null STATE or MESSAGE, or
						// malformed JSON throws and lands in the catch below.
						String statu = info.STATE.trim();
						if("0002".equals(statu)){
							data = info.root;
							adapter.notifyDataSetChanged();
						}
						else if("0003".equals(statu)){
							data = new ArrayList<AddressInfo>();
							adapter.notifyDataSetChanged();
							address_warn.setVisibility(View.VISIBLE);
						}
						else {
							Toast.makeText(getBaseContext(), info.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
						}
						// Both overlays are hidden whatever the status, because a parsed reply
						// means the network call itself worked.
						cheakaddr_err.setVisibility(View.GONE);
						ebq_progress.setVisibility(View.GONE);
					} catch (Exception e) {
						ebq_progress.setVisibility(View.GONE);
						cheakaddr_err.setVisibility(View.GONE);
						Toast.makeText(getBaseContext(), "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				// FAIL and EXCEP leave data as it was but make the error frame visible.
				case NetUtils.FAIL:
					ebq_progress.setVisibility(View.GONE);
					cheakaddr_err.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					ebq_progress.setVisibility(View.GONE);
					cheakaddr_err.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				} 
			}
		}
				, String.class);
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getBaseContext(), R.layout.item_addrclistview, null);
			}
			TextView add_username = (TextView) convertView.findViewById(R.id.add_username);
			TextView add_ssq = (TextView) convertView.findViewById(R.id.add_ssq);
			TextView add_xxdz = (TextView) convertView.findViewById(R.id.add_xxdz);
			CheckBox addr_prochoise = (CheckBox) convertView.findViewById(R.id.addr_prochoise);
			// position indexes data directly, so getCount and getItem must read the same list this
			// row reads.
			final AddressInfo info = data.get(position);
			add_username.setText(info.CUS_NAME);
			add_ssq.setText(info.PROVINCE+info.CITY+info.DISTRICT);
			add_xxdz.setText(info.ADDRESS);
			// The listener is replaced before setChecked below, so syncing a recycled checkbox
			// fires this row's listener with this row's info, never the previous row's.
			addr_prochoise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// only one address can be selected at a time
					if(arg1){
						// Clearing first keeps a single choice: with A chosen, checking B turns
						// selectdata from [A] into [B], and the refresh then unchecks A's row.
						selectdata.clear();
						selectdata.add(info);
					}
					else {
						// remove and contains rely on AddressInfo's equals; unchecking the chosen
						// row empties selectdata.
						selectdata.remove(info);
					}
					adapter.notifyDataSetChanged();
				}
			});
			// Syncing from selectdata: if this fires the listener, it either re-adds the info that
			// is already chosen or removes one that is absent, so the selection stays the same.
			if(!selectdata.contains(info)){
				addr_prochoise.setChecked(false);
			}
			else {
				addr_prochoise.setChecked(true);
			}
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift whenever data is replaced.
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
}
