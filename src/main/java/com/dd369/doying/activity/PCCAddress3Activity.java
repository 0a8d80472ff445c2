/*
 * Third level of the address picker. It queries the address service with the code received as
 * "values2", lists the children, and on a tap opens PCCAddress4Activity with both names collected
 * so far plus the chosen name and code. When the reply has no children, it finishes with result
 * 113, which carries the province, the city and the queried code. Results 114 and 115 from the
 * next screen are set as this screen's result before it finishes, so they travel back through
 * PCCAddress2Activity.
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

public class PCCAddress3Activity extends Activity {
	private ProgressDialog pd;
	private ListView p_check;
	private HttpHandler<String> htpH;
	/**
	 * Rows shown by the adapter, appended in reply order by getData.
	 */
	private ArrayList<PCCAdressInfo> data = new ArrayList<PCCAdressInfo>();
	private HttpUtils httpUtils = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcc);
		Intent intent = getIntent();
		// values2 is the code picked on the previous screen; address1 and address2 are the display
		// names of the two levels above.
		final String address3 = intent.getStringExtra("values2");
		final String address1 = intent.getStringExtra("address1");
		final String address2 = intent.getStringExtra("address2");
		p_check=(ListView) findViewById(R.id.p_check);
		p_check.setAdapter(adapter);
		p_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				PCCAdressInfo info = (PCCAdressInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(PCCAddress3Activity.this
						, PCCAddress4Activity.class);
				intent.putExtra("address1", address1);
				intent.putExtra("address2", address2);
				// The names already collected are forwarded with the new choice, so the next
				// screen receives the full path.
				intent.putExtra("address3", info.text);
				intent.putExtra("values3", info.value);
				// Request code 100 is ignored on return; onActivityResult decides only by the
				// result code.
				startActivityForResult(intent,100);
			}
		});
		pd=Utils.getPd(this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		// The code is the query key; the two names are used only if the reply is empty.
		getData(address3, address1, address2);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
				MobclickAgent.onResume(this);
	}
	
    @Override
    protected void onPause() {
            super.onPause();
            MobclickAgent.onPause(this);
    }
	/**
	 * Fetches the children of address3 and either fills the list or, when there are none, returns
	 * result 113 to the caller.
	 */
	public void getData(final String address3,final String address1,final String address2) {
		String api="https://www.mall.example/usebean/address_find.jsp?code="+address3;
		htpH = NetUtils.getHttp(httpUtils, api, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String responseInfo = (String) msg.obj;//得到服务器返回的具体内容
					try {
						// The reply must be a JSON object whose root array holds text and value
						// strings; any parse error or missing key shows the retry toast and keeps
						// the rows added so far.
						JSONObject object=new JSONObject(responseInfo);
						JSONArray array = object.getJSONArray("root");
						int length = array.length();
						// Example: a root of two entries yields two rows; an empty root means no
						// deeper level exists, so the current path is returned.
						if (length!=0) {
							for (int i = 0; i < length; i++) {
								PCCAdressInfo info = new PCCAdressInfo();
								JSONObject object2 = array.getJSONObject(i);
								info.text= object2.getString("text");
								info.value = object2.getString("value");
								data.add(info);
								adapter.notifyDataSetChanged();
							}
							
							pd.dismiss();
						} else {
							Intent intent = new Intent();
							intent.putExtra("province", address1);
							intent.putExtra("city", address2);
							intent.putExtra("address", address3);
							pd.dismiss();
							// Result 113 carries the "province", "city" and "address" extras;
							// PCCAddress2Activity relays this code to its own caller.
							PCCAddress3Activity.this.setResult(113, intent);
							finish();
						}	
					} catch (Exception e) {
						pd.dismiss();
						Toast.makeText(PCCAddress3Activity.this.getBaseContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		},String.class);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 114 and 115 are relayed upward with their data; any other code leaves this screen
		// open for another choice.
		if (resultCode==114) {
			// 从省市区列表界面返回过来的结果
			setResult(114, data);
			finish();
		} else if(resultCode==115){
			setResult(115, data);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request if it is still active so it does not outlive the screen.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
	
	/**
	 * Holds the row's TextView in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public TextView pcc_address;
	}
	
	/**
	 * Created by a field initializer, so it exists before onCreate calls setAdapter.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflation happens only when the list offers no recycled row.
				convertView = View.inflate(getBaseContext(), R.layout.item_string, null);
				holder.pcc_address= (TextView) convertView.findViewById(R.id.pcc_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Text is trimmed for display; getCount follows data.size(), so new rows appear after
			// notifyDataSetChanged.
			String text=data.get(position).text.trim();
			holder.pcc_address.setText(text);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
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
