/*
 * Shows second-level shop categories on the left list and the third-level categories of the
 * selected one on the right, both loaded as JSON over HTTP for the first-level category passed in
 * the intent. getfl2 fills the left list, marks its first entry as selected and posts a message to
 * handler, which calls getfl3 for that entry. Tapping a left entry moves the selection and calls
 * getfl3 again. Tapping a right entry opens a product list. The scfl_ejtshi label shows loading
 * and failure text, and tapping it retries the second-level load.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * e商城--二级分类
 */
public class EJFLActivity extends Activity{

	private ImageView person_title_return;//标题栏返回按钮
	private TextView category_wap_name;//一级产品名称
	private ListView secondCateList,thirdCateList;//二三级列表
	private String url;
	/**
	 * Status label over the lists: shows "正在加载..." and is disabled while getfl2 runs. On failure
	 * it becomes a tap-to-retry prompt, and it is hidden once a response parses.
	 */
	private TextView scfl_ejtshi;
	/**
	 * First-level category id taken from the "catory" extra and sent as the id parameter of the
	 * second-level request.
	 */
	private String type="";
	/**
	 * fl2list and fl3list are the data the two adapters read; they are replaced by reference when
	 * a response arrives. fl2listselect holds the left entries drawn with the selected marker.
	 */
	private ArrayList<FLInfo> fl2list = new ArrayList<FLInfo>(),fl3list = new ArrayList<FLInfo>(),fl2listselect = new ArrayList<FLInfo>();
	/**
	 * Holds only the handle of the most recently started request, whichever method started it;
	 * onDestroy cancels that one.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Counter stamped on each getfl3 call so that only the newest third-level response is applied.
	 */
	private int fl3Seq = 0;
	/**
	 * Extra "flag2"; the value "ecode" decides which product list activity a third-level tap
	 * opens.
	 */
	private String typeFlag="";
	private HttpUtils httpUtils = null;
	/**
	 * KIND_ID of the left entry selected automatically after getfl2, read later by handler to load
	 * its children.
	 */
	private String fid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl223);
		init();
	}
	
	private void init(){
		person_title_return = (ImageView)findViewById(R.id.person_title_return);
		category_wap_name = (TextView)findViewById(R.id.category_wap_name);
		secondCateList = (ListView)findViewById(R.id.secondCateList);
		thirdCateList = (ListView)findViewById(R.id.thirdCateList);
		scfl_ejtshi = (TextView)findViewById(R.id.scfl_ejtshi);
		
		Intent intent = getIntent();
		// Missing extras leave these fields null; a null type is appended as the text "null" in
		// the request URL.
		typeFlag = intent.getStringExtra("flag2");
		String name = intent.getStringExtra("name");
		type = intent.getStringExtra("catory");
		category_wap_name.setText(name);
		url = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
		if("ecode".equals(typeFlag)){
			url = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
		}
		
		// Registers with the application so that MyApplication.exit() from the menu can close this
		// screen too.
		MyApplication.getInstance().addActivity(EJFLActivity.this);
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		secondCateList.setAdapter(adapter);
		secondCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					FLInfo fl2temp = (FLInfo)parent.getAdapter().getItem(position);
					// A null KIND_ID throws here; the empty catch makes the tap do nothing.
					String temp4 = fl2temp.KIND_ID.trim();
					// Clearing first leaves exactly one marked entry, so the marker moves to the
					// tapped row on redraw.
					fl2listselect.clear();
					fl2listselect.add(fl2temp);
					adapter.notifyDataSetChanged();
					// Example: a KIND_ID of " 12 " is trimmed and requests url + "&id=12&pid=2".
					getfl3(url+"&id="+temp4+"&pid="+"2");
				}catch (Exception e) {
				}
			}
		});
		
		thirdCateList.setAdapter(adapter1);
		thirdCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FLInfo fl3temp = (FLInfo)parent.getAdapter().getItem(position);
				String KIND_ID = fl3temp.KIND_ID.trim();
				String KIND_NAME = fl3temp.KIND_NAME.trim();
				// Both targets receive the same extras, catgrayId and titleName; only the activity
				// class differs.
				if("ecode".equals(typeFlag)){
					Intent intent1 = new Intent(EJFLActivity.this,ProductEListActivity.class);
					intent1.putExtra("catgrayId", KIND_ID);
					intent1.putExtra("titleName", KIND_NAME);
					startActivity(intent1);
				}else {
					Intent intent2 = new Intent(EJFLActivity.this,ProductListActivity.class);
					intent2.putExtra("catgrayId", KIND_ID);
					intent2.putExtra("titleName", KIND_NAME);
					startActivity(intent2);
				}
			}
		});
		// Starts the first load. Its success chain also loads the third level for the first entry.
		getfl2(url+"&id="+type);
		
		scfl_ejtshi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getfl2(url+"&id="+type);
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items go into group 1; the order values 1 and 2 put exit above home.
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		menu.addSubMenu(1, R.id.action_shouye, 2, R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_exit) {
			AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
			alertDialog.setTitle("系统提示");
			alertDialog.setMessage("确定要退出吗");
			alertDialog.setButton("确定", listener1);
			alertDialog.setButton2("取消", listener1);
			alertDialog.show();
		}else if(id == R.id.action_shouye){
			Intent indexIntent = new Intent(EJFLActivity.this,IndexMainActivity.class);
			// If the home activity is already in the task, the activities above it are removed and
			// it is brought to the front instead of a new copy.
			indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(indexIntent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Serves both dialog buttons. Only BUTTON1, the "确定" button set with setButton, exits the app;
	 * "取消" just lets the dialog close.
	 */
	DialogInterface.OnClickListener listener1 = new  DialogInterface.OnClickListener() {  
        
        public void onClick(DialogInterface dialog, int which) {  
        	if(which == AlertDialog.BUTTON1){
        		MyApplication.getInstance().exit();
        	}
        }
    };
	
	/**
	 * Built on the thread that creates the activity, so what = 0 is handled on the UI thread in a
	 * later turn, after getfl2's callback has finished.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//加载默认选中的二级分类下的三级分类
				getfl3(url+"&id="+fid+"&pid="+"2");
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 三级分类的适配器
	 */
	private BaseAdapter adapter1 = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return fl3list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return fl3list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getBaseContext(), R.layout.item_fl3, null);
			}
			String title = fl3list.get(position).KIND_NAME;
			TextView third_name = (TextView)convertView.findViewById(R.id.third_name);
			third_name.setText(title);
			return convertView;
		}
	}; 
	
	/**
	 * 二级分类的适配器
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return fl2list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return fl2list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getBaseContext(), R.layout.item_fl2, null);
			}
			FLInfo data = fl2list.get(position);
			String title = data.KIND_NAME;
			ImageView pic = (ImageView)convertView.findViewById(R.id.second_selected);
			TextView secondNameText = (TextView)convertView.findViewById(R.id.second_name);
			// Uses FLInfo equality (identity unless FLInfo overrides equals) against fl2listselect
			// to decide whether the marker image shows.
			if(fl2listselect.contains(data)){
				pic.setVisibility(View.VISIBLE);
			}else {
				pic.setVisibility(View.GONE);
			}
			secondNameText.setText(title);
			return convertView;
		}
	}; 
	
	/**
	 * 获取二级分类数据
	 */
	private void getfl2(String url1){
		// Disabling the label stops a second tap from starting a parallel load while this one is
		// pending.
		scfl_ejtshi.setVisibility(View.VISIBLE);
		scfl_ejtshi.setText("正在加载...");
		scfl_ejtshi.setEnabled(false);
		htpH = NetUtils.getHttp(httpUtils,url1, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int threecode = msg.what;
				switch (threecode) {
				case NetUtils.SUCESS:
					String data = (String) msg.obj;
					try {
						Gson gson = new Gson();
						FLListInfo fllistinfo = gson.fromJson(data.trim(), FLListInfo.class);
						String state = fllistinfo.STATE.trim();
						// Only STATE "0002" applies the list; any other state shows the server
						// MESSAGE as a toast and keeps the old list.
						if("0002".equals(state)){
							ArrayList<FLInfo> somelist = fllistinfo.root;
							// If root is null, size() throws and control goes to the catch below,
							// which shows the retry text.
							fl2list = somelist;
							if(fl2list.size()>0){
								FLInfo fl2temp = fl2list.get(0);
								fid = fl2temp.KIND_ID.trim();
								// The third-level load is posted rather than called directly. It
								// runs with fid already set, after this callback adds the entry to
								// fl2listselect.
								Message message = handler.obtainMessage(0);
								handler.sendMessage(message);
								fl2listselect.add(fl2temp);
							}
							adapter.notifyDataSetChanged();
						}else {
							Toast.makeText(getBaseContext(), fllistinfo.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
						}
						//网络请求成功，将文字提示隐藏
						scfl_ejtshi.setVisibility(View.GONE);
					} catch (Exception e) {
						// Reached for malformed JSON and for null STATE, root or MESSAGE fields;
						// the label stays visible and clickable for a retry.
						scfl_ejtshi.setText("获取数据异常,点击重试");
						scfl_ejtshi.setEnabled(true);
					}
					break;
				case NetUtils.FAIL:
					scfl_ejtshi.setText("连接服务失败,点击重试");
					scfl_ejtshi.setEnabled(true);
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					scfl_ejtshi.setText("连接服务失败,点击重试");
					scfl_ejtshi.setEnabled(true);
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		}, String.class);
	}
	
	/**
	 * 获取三级分类数据
	 */
	public void getfl3(String url2) {
		// Sets GBK as the charset for the request parameters. None are added, so the query travels
		// only in the URL.
		RequestParams parames= new RequestParams("GBK");
		// Example: tap A (seq 1), then tap B (seq 2). If A's response arrives last, 1 != 2, so it
		// is dropped and B's list stays shown.
		final int seq = ++fl3Seq;
		htpH = NetUtils.postHttp(httpUtils,url2, parames, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (seq != fl3Seq) {
					return;
				}
				int code = msg.what;
				switch (code) {
				case NetUtils.SUCESS:
					String data = (String) msg.obj;
					try {
						Gson gson = new Gson();
						FLListInfo fllistinfo = gson.fromJson(data.trim(), FLListInfo.class);
						String state = fllistinfo.STATE.trim();
						if("0002".equals(state)){
							ArrayList<FLInfo> somelist = fllistinfo.root;
							fl3list = somelist;
							adapter1.notifyDataSetChanged();
						}else {
							Toast.makeText(getBaseContext(), fllistinfo.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.FAIL:
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		}, String.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the latest request; this keeps its callback from touching views after the
		// screen is gone.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
