/*
 * Shows the last level of a chained address picker: it lists the child entries of the code passed
 * in values3 and hands a choice back to its caller. The response handler parses entries into data,
 * and the anonymous adapter reads data for its count, items and row text. Tapping a row returns
 * result 115 with the province and city from the intent plus the row's text and value. If the
 * server returns no entries, the screen instead returns 114 with the names and code it was given
 * and closes at once.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.PCCAdressInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCCAddress4Activity extends Activity {

	private ListView p_check;
	private ArrayList<PCCAdressInfo> data = new ArrayList<PCCAdressInfo>();
	private HttpUtils httpUtils = null;
	private HttpHandler<String> htpH;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcc);
		Intent intent = getIntent();
		// These three names are captured by the click listener and by getData so the result intent
		// can carry them back unchanged.
		final String address1 = intent.getStringExtra("address1");
		final String address2 = intent.getStringExtra("address2");
		final String address3 = intent.getStringExtra("address3");
		String values3 = intent.getStringExtra("values3");
		p_check = (ListView) findViewById(R.id.p_check);
		// adapter is set by its field initializer, which runs before onCreate, so it already
		// exists here although it is declared further down.
		p_check.setAdapter(adapter);
		p_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();
				PCCAdressInfo pc = (PCCAdressInfo) adapter.getItem(position);

				Intent intent = new Intent();
				intent.putExtra("province", address1);
				intent.putExtra("city", address2);
				intent.putExtra("area", pc.text);
				intent.putExtra("address", pc.value);
				setResult(115, intent);
				finish();
			}
		});
		pd = new ProgressDialog(this);
		pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		// The dialog stays up until the response handler dismisses it, which each outcome branch
		// does.
		pd.show();
		getData(values3, address1, address2, address3);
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
	
	/** 地址选择的BaseAdapter适配器 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row is inflated only when no recycled view is offered; otherwise the holder
				// kept in its tag is reused.
				convertView = View.inflate(getBaseContext(), R.layout.item_string, null);
				holder.pcc_address = (TextView) convertView.findViewById(R.id.pcc_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PCCAdressInfo pc = data.get(position);
			String text = pc.text.trim();
			holder.pcc_address.setText(text);
			return convertView;
		}

		class ViewHolder {
			public TextView pcc_address;
		}
	};

	/** 获取网络数据 */
	public void getData(final String values3, final String address1, final String address2, final String address3) {
		// The Handler is created on the UI thread that runs onCreate, so handleMessage may update
		// the list and dialog directly.
		htpH = NetUtils.getHttp(httpUtils, "http://www.shop.example/usebean/address_find.jsp?code=" + values3, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String str = (String) msg.obj;
					String text = null;
					String value1 = null;
					try {
						JSONObject rq = new JSONObject(str);
						// A missing root array or a missing text or value key throws into the
						// catch, which toasts a retry message; entries added before the failure
						// stay in the list.
						JSONArray re = rq.getJSONArray("root");
						int length = re.length();
						// An empty root means the code has no children, so the choice ends with
						// the caller's own area and code, returned as 114.
						if(length == 0){
							Intent intent = new Intent();
							intent.putExtra("province", address1);
							intent.putExtra("city", address2);
							intent.putExtra("area", address3);
							intent.putExtra("address", values3);
							pd.dismiss();
							setResult(114, intent);
							finish();
						}else{
							for (int i = 0; i < length; i++) {
								PCCAdressInfo pc = new PCCAdressInfo();
								JSONObject jo = re.getJSONObject(i);
								text = jo.getString("text");
								value1 = jo.getString("value");
								pc.text = text;
								pc.value = value1;
								data.add(pc);
								// Notifying inside the loop refreshes the list once per entry, so
								// three entries mean three refreshes.
								adapter.notifyDataSetChanged();
							}
							pd.dismiss();
						}
						
					} catch (Exception e) {
						pd.dismiss();
						Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					// FAIL has no break and falls into the EXCEP case, whose msg.what check keeps
					// its toast from showing, so the shared dismiss below still runs.
					if(msg.what == NetUtils.FAIL){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
				case NetUtils.EXCEP:
					if(msg.what == NetUtils.EXCEP){
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					pd.dismiss();
					break;
				}
			}
		}, String.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
