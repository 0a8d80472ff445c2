/*
 * Lists the news items of one menu and opens the selected item. onCreate takes the "message" extra
 * as the menu id and builds two requests, one for the item list and one for the menu info.
 * getDates starts both under one shared progress dialog. getDate fills Listroots and refreshes the
 * anonymous adapter, while getDateTitle puts MENU_NAME in the title bar. Tapping a row starts
 * HomeNewMessage with that row's ID. Both HttpHandlers are kept so onDestroy can cancel whichever
 * is still running.
 */
package com.dd369.doying.bsj.liren;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.HomeNewMessageListRoot;
import com.dd369.doying.domain.HomeNewMessageListTitleRoot;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新消息列表表项列表
 * 
 *
 */
public class HomeNewMessageList extends Activity {

	private ImageView person_title_return;//标题栏退出
	private ImageView pro_sharde;//标题栏分享
	private TextView  person_title_text;//标题栏中间
	private ListView homenewmessagelists;//显示的列表
	private HttpUtils httpUtils = null; 
	private ProgressDialog pd;
	private HttpHandler<String> htpH;
	private HttpHandler<String> htpTitleH;
	/**
	 * This is the adapter's backing list. Only the list reply appends to it, and getCount, getItem
	 * and getView read it.
	 */
	private ArrayList<HomeNewMessageListRoot> Listroots = new ArrayList<HomeNewMessageListRoot>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homenewmessagelist);
		person_title_return = (ImageView)findViewById(R.id.person_title_return);
		pro_sharde = (ImageView)findViewById(R.id.pro_sharde);
		pro_sharde.setVisibility(View.GONE);
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		homenewmessagelists=(ListView)findViewById(R.id.homenewmessagelists);
		// The adapter field is initialized at construction, so it exists here; the list stays
		// empty until the reply calls notifyDataSetChanged.
		homenewmessagelists.setAdapter(adapter);
		
		// The menu id is appended to both request URLs.
		String message = getIntent().getStringExtra("message");//获取过来的ID
		//获得新闻列表信息：
		String Surl1="http://www.app-host.example/mobile/new/info_mobile.jsp?action=list&duoduoId=264425&menuId="+message;
		//获得标题：
		String Surl2="http://www.app-host.example/mobile/new/info_mobile.jsp?action=menuInfo&duoduoId=264425&menuId="+message;
		// Both requests share this one dialog, and each handler dismisses it when it finishes, so
		// it closes when the first of the two replies arrives.
		pd = Utils.getPd(this, "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
		pd.show();
		getDates(Surl1,Surl2);
		
		homenewmessagelists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns the HomeNewMessageListRoot at that position, so the cast holds.
				HomeNewMessageListRoot homelistroot = (HomeNewMessageListRoot) parent.getAdapter().getItem(position);
				Intent intent = new Intent(HomeNewMessageList.this,HomeNewMessage.class);
				// HomeNewMessage reads this ID from its "message" extra and sends it as contId.
				intent.putExtra("message", homelistroot.ID);
				startActivity(intent);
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
	 * The two requests are started back to back, and their replies can arrive in either order.
	 */
	private void getDates(String surl1,String surl2){
		getDate(surl1);
		getDateTitle(surl2);
		
	}
	private void getDateTitle(String surl2) {
		htpTitleH = NetUtils.getHttp(httpUtils, surl2, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					pd.dismiss();
					if(msg.what==NetUtils.FAIL){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what==NetUtils.EXCEP){
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.SUCESS:
					String jsonstr1 = (String) msg.obj;
					try {
						JSONObject ob1 = new JSONObject(jsonstr1);
						String state1 = ob1.getString("STATE").trim();
						// Any state other than "0002" leaves the title text unchanged.
						if("0002".equals(state1)){
							JSONArray roo1 = ob1.getJSONArray("root");
							// Only the first element is read, and only MENU_NAME reaches the
							// screen; the other fields stay in the local object.
							JSONObject rootobs1 = roo1.getJSONObject(0);
							HomeNewMessageListTitleRoot roots = new HomeNewMessageListTitleRoot();
							roots.ID=rootobs1.getString("ID").trim();
							roots.DESCRIPTION=rootobs1.getString("DESCRIPTION").trim();
							roots.SETNUM=rootobs1.getString("SETNUM").trim();
							roots.MENU_ALIAS=rootobs1.getString("MENU_ALIAS").trim();
							roots.MENU_URL=rootobs1.getString("MENU_URL").trim();
							roots.MENU_NAME=rootobs1.getString("MENU_NAME").trim();
							person_title_text.setText(roots.MENU_NAME);
						}
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						e.printStackTrace();
						Toast.makeText(HomeNewMessageList.this, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
					
					break;

				}
			}
		}, String.class);
		
	}
	private void getDate(String surl1) {
		htpH = NetUtils.getHttp(httpUtils, surl1, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					pd.dismiss();
					if(msg.what==NetUtils.FAIL){
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					if(msg.what==NetUtils.EXCEP){
						Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case NetUtils.SUCESS:
					String jsonstr = (String) msg.obj;
					try {
						JSONObject ob = new JSONObject(jsonstr);
						String state = ob.getString("STATE").trim();
						// Only STATE "0002" fills the list; any other state leaves it empty and
						// shows no toast.
						if("0002".equals(state)){
							JSONArray root = ob.getJSONArray("root");
							int length = root.length();
							// Items are appended after any entries already in Listroots, in the
							// order they appear in the reply.
							for (int i = 0; i < length; i++) {
								JSONObject rootobs = root.getJSONObject(i);
								HomeNewMessageListRoot homenewmessagelistroot = new HomeNewMessageListRoot();
								homenewmessagelistroot.SUMMARY=rootobs.getString("SUMMARY").trim();
								homenewmessagelistroot.RN=rootobs.getString("RN").trim();
								homenewmessagelistroot.AUTHOR=rootobs.getString("AUTHOR").trim();
								homenewmessagelistroot.DUODUO_ID=rootobs.getString("DUODUO_ID").trim();
								homenewmessagelistroot.MENU_ID=rootobs.getString("MENU_ID").trim();
								homenewmessagelistroot.INFOKEY=rootobs.getString("INFOKEY").trim();
								homenewmessagelistroot.TITLE=rootobs.getString("TITLE").trim();
								homenewmessagelistroot.PIC_URL2=rootobs.getString("PIC_URL2").trim();
								homenewmessagelistroot.ID=rootobs.getString("ID").trim();
								homenewmessagelistroot.MODEL_TYPE=rootobs.getString("MODEL_TYPE").trim();
								homenewmessagelistroot.CREATE_TIME=rootobs.getString("CREATE_TIME").trim();
								homenewmessagelistroot.PIC_URL=rootobs.getString("PIC_URL").trim();
								homenewmessagelistroot.UPDATE_TIME=rootobs.getString("UPDATE_TIME").trim();
								homenewmessagelistroot.CONTENT=rootobs.getString("CONTENT").trim();
								Listroots.add(homenewmessagelistroot);
								// This runs inside the loop, so the list is refreshed once per
								// appended item.
								adapter.notifyDataSetChanged();
								
							}
						}
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						e.printStackTrace();
						Toast.makeText(HomeNewMessageList.this, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
					
					break;

				}
			}
		}, String.class);
		
	}
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return Listroots.get(position);
		}
		
		@Override
		public int getCount() {
			return Listroots.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its two TextViews are cached in a ViewHolder tag only when
			// convertView is null. Recycled rows reuse the cached holder.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.item_homenewmessagelist, null);
				holder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
				holder.time = (TextView) convertView.findViewById(android.support.v4.R.id.time);
				convertView.setTag(holder);
    		}else{
    			holder = (ViewHolder) convertView.getTag();
    		}
    		// Each row shows the item's TITLE and UPDATE_TIME.
    		HomeNewMessageListRoot homenewmessagelistroot = Listroots.get(position);
    		holder.title.setText(homenewmessagelistroot.TITLE);
    		holder.time.setText(homenewmessagelistroot.UPDATE_TIME);
			return convertView;
		}
	 class ViewHolder {
		    public TextView title;
		    public TextView time;
	 }
	 


	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each handler is cancelled only if it exists and is not already cancelled.
		if(htpH!=null&&!htpH.isCancelled()){
			htpH.cancel();
		}
		if(htpTitleH!=null&&!htpTitleH.isCancelled()){
			htpTitleH.cancel();
		}
	}
}
