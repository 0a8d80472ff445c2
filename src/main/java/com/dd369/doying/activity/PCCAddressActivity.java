/*
 * First level of the chained address picker: on start it fetches the top-level entries with code 0
 * into data and lists them through the anonymous adapter. Tapping a row opens PCCAddress2Activity
 * with the row's value as the next code and its text as address1, waiting for a result. When that
 * screen answers with a result code from 112 to 115, this one passes the same code and intent to
 * its own caller and closes. Any other result leaves the list open for another choice.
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
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCCAddressActivity extends Activity {
	private ListView p_check;
	private HttpUtils httpUtils = null;
	private ProgressDialog pd;
	private ArrayList<PCCAdressInfo> data = new ArrayList<PCCAdressInfo>();
	private HttpHandler<String> htpH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcc);
		p_check = (ListView) findViewById(R.id.p_check);
        PushAgent.getInstance(this).onAppStart();
		// adapter is assigned by its field initializer before onCreate runs, so it is not null
		// here.
		p_check.setAdapter(adapter);
		p_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();
				PCCAdressInfo pcc = (PCCAdressInfo) adapter.getItem(position);
				String text = pcc.text;
				String value = pcc.value;
				Intent intent = new Intent(PCCAddressActivity.this, PCCAddress2Activity.class);
				// The row's value becomes the code the next screen uses, and its text travels on
				// as address1.
				intent.putExtra("values", value);
				intent.putExtra("address1", text);

				// onActivityResult does not look at the request code 100; only the result code
				// decides what happens.
				startActivityForResult(intent, 100);

			}
		});

		pd = new ProgressDialog(this);
		pd = Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		getData();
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
				convertView = View.inflate(getBaseContext(), R.layout.item_string, null);// item_string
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
	public void getData() {

		// The Handler is built on the UI thread that calls getData, so it may touch the list and
		// dialog directly.
		htpH = NetUtils.getHttp(httpUtils, "http://www.shop.example/usebean/address_find.jsp?code=0", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String str = (String) msg.obj;
					String text = null;
					String value = null;
					try {
						JSONObject rq = new JSONObject(str);
						// A missing root array or missing text or value key throws into the catch,
						// which closes the dialog and shows a retry toast; entries added earlier
						// stay listed.
						JSONArray re = rq.getJSONArray("root");
						int length = re.length();
						// An empty root array adds nothing and only closes the dialog, leaving an
						// empty list.
						for (int i = 0; i < length; i++) {
							PCCAdressInfo pc = new PCCAdressInfo();
							JSONObject jo = re.getJSONObject(i);
							text = jo.getString("text");
							value = jo.getString("value");
							pc.text = text;
							pc.value = value;
							data.add(pc);
							adapter.notifyDataSetChanged();
						}
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						Toast.makeText(getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					// FAIL has no break and falls into the EXCEP case; each case checks msg.what
					// before acting, so one dismiss and one toast happen.
					if(msg.what == NetUtils.FAIL){
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
				case NetUtils.EXCEP:
					if(msg.what == NetUtils.EXCEP){
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}, String.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of 112 to 115 is forwarded with the same intent before closing, so the final choice
		// reaches the screen that opened the picker; other codes keep this list open.
		if (resultCode == 112) {
			setResult(112, data);
			finish();
		} else if (resultCode == 113) {
			setResult(113, data);
			finish();
		} else if (resultCode == 114) {
			setResult(114, data);
			finish();
		}else if (resultCode == 115) {
			setResult(115, data);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
