/*
 * Shows a grid of category names fetched from the server and opens a list screen for the tapped
 * category. onCreate wires the views, shows the progress bar and calls getData. The Handler
 * callback parses the JSON with Gson and replaces `data` with its root list, which the anonymous
 * adapter and onItemClick both read by position. A failed request shows an error frame whose retry
 * button checks connectivity and calls getData again, and onDestroy cancels the pending request.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.domain.BsjListTypes;
import com.dd369.doying.domain.BsjTypes;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BsjMoreActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView userGridView;
	/**
	 * Starts empty, so the grid shows nothing until a successful getData replaces this reference.
	 */
	private ArrayList<BsjTypes> data=new ArrayList<BsjTypes>();
	private ImageView person_title_return;
	private TextView person_title_text;
	private FrameLayout net_conn_err;
	private ProgressBar ebq_progress;
	private Button loading_error_but;
	private HttpUtils httpUtils = null;
	/**
	 * Overwritten by each getData call, so onDestroy can cancel only the most recent request.
	 */
	private HttpHandler<String> htpH;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		initView();
		person_title_text.setText("更多类别");
		// The adapter field is initialised at declaration, which runs before onCreate, so it is
		// ready to attach here.
		userGridView.setAdapter(adapter);
		userGridView.setOnItemClickListener(BsjMoreActivity.this);
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Every branch of the getData handler hides this again, whether it succeeds, fails or
		// throws.
		ebq_progress.setVisibility(View.VISIBLE);
		getData();
		loading_error_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection the error frame stays visible and only a toast is shown.
				if (Utils.ischeckConnection(getBaseContext())) {
					ebq_progress.setVisibility(View.VISIBLE);
					getData();
					net_conn_err.setVisibility(View.GONE);
				} else {
					Toast.makeText(getBaseContext(), "连接服务失败",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		 //友盟统计调用 SDK
		MobclickAgent.onResume(this);
	}
    @Override
    protected void onPause() {
           super.onPause();
           //友盟统计调用 SDK
           MobclickAgent.onPause(this);
    }
	private void initView() {
		userGridView = (GridView) findViewById(R.id.userGridView);
		person_title_return = (ImageView) this.findViewById(R.id.person_title_return);
		person_title_text = (TextView) this.findViewById(R.id.person_title_text);
		net_conn_err = (FrameLayout) this.findViewById(R.id.net_conn_err);
		ebq_progress = (ProgressBar) this.findViewById(R.id.ebq_progress);
		loading_error_but = (Button) this.findViewById(R.id.loading_error_but);
	}

	/**
	 * Each method reads the `data` field at call time, so the reference that getData swaps in is
	 * picked up after notifyDataSetChanged.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(BsjMoreActivity.this).inflate(R.layout.channel_item, null);
			TextView tv = (TextView) view.findViewById(R.id.text_item);
			String t=data.get(position).IND_NAME.trim();
			// Names of four or more characters break after the second character, e.g. "ABCD"
			// becomes "AB" over "CD"; shorter names stay on one line.
			if(t.length()>=4){
				String ta=t.substring(0, 2);
				String tas=t.substring(2);
				tv.setText(ta+"\n"+tas);
			}else{
				tv.setText(t);
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	};
	// json解析
	void getData(){
		// The Handler is created on the main thread, so handleMessage can touch views; msg.what
		// selects between success parsing and the FAIL/EXCEP error path.
		htpH = NetUtils.getHttp(httpUtils, "http://www.shop.example/mobile/new/dyb_mobile.jsp?action=induty", new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int c = msg.what;
				if(c==NetUtils.SUCESS){
					String json=(String) msg.obj;
					try{
						Gson gson=new Gson();
						BsjListTypes mMemberInfo=gson.fromJson(json.trim(), BsjListTypes.class);
						// If STATE or MESSAGE is missing, trim throws, and the catch below hides
						// progress and shows a toast instead.
						String state=mMemberInfo.STATE.trim();
						String message=mMemberInfo.MESSAGE.trim();
						// Only state "0002" replaces the list; any other state shows the server
						// MESSAGE and keeps the current items.
						if("0002".equals(state)){
							data = mMemberInfo.root;
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
						}
						ebq_progress.setVisibility(View.GONE);
					}catch(Exception e){

						ebq_progress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
					}
				}else if(c==NetUtils.FAIL || c==NetUtils.EXCEP ){
					// Both failure codes show the retry frame; only the toast text differs.
					net_conn_err.setVisibility(View.VISIBLE);
					ebq_progress.setVisibility(View.GONE);
					if(c==NetUtils.FAIL){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(c==NetUtils.EXCEP){
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
				}
			};
		}, BsjListTypes.class);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid has no header rows, so the click position indexes `data` directly.
		BsjTypes mType = data.get(position);
		String t=mType.IND_NAME.trim();
		String bid = mType.IND_ID.trim();
		Intent intent = new Intent(getApplicationContext(), BSJListNActivity.class);
		intent.putExtra("bsjtype", bid);
		intent.putExtra("name", t);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips handles that are already cancelled; htpH is null only if getData never ran.
		if(htpH!=null &&!htpH.isCancelled()){
			htpH.cancel();
		}
	}
}
