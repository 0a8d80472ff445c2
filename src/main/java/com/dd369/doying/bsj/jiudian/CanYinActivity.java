/*
 * Fetches a list of shops for the type passed in the "bsjtype" extra, shows them in a list and
 * opens the detail screen for a tapped shop. onCreate wires the title bar and the list, then
 * getListData sends an HTTP request through NetUtils. The request's Handler parses the JSON reply
 * with Gson and, when the state matches, swaps the shared data list and tells the adapter to
 * redraw. Tapping a row saves that shop's trimmed DUODUO_ID under "ddid" in the private "bsjddid"
 * preferences and starts CanYinProActivity with the shop as the "alltypes" extra.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CanYinActivity extends Activity{
	private ListView list;
	private TextView person_title_text;
	private ImageView person_title_return;
	private ImageView pro_sharde;
	/**
	 * Handle of the request sent by getListData, kept so onDestroy can cancel it if it is still
	 * running.
	 */
	private HttpHandler<String> pendingRequest;
	private HttpUtils httpUtils=null;
	/**
	 * Backing list for the adapter; a successful reply replaces it whole rather than appending,
	 * and getCount and getView always read the current list.
	 */
	private ArrayList<BSJShopinfo> data=new ArrayList<BSJShopinfo>();
	private SharedPreferences preferences;
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder caches the row's child views in the view's tag, so recycled rows skip the
			// findViewById lookups.
			ViewHolder holder;
			if(convertView==null){
				convertView=View.inflate(getBaseContext(), R.layout.poi_list_item, null);
				holder=new ViewHolder();
				holder.bsj_listimage=(ImageView) convertView.findViewById(R.id.bsj_listimage);
				holder.bsj_dname=(TextView) convertView.findViewById(R.id.bsj_dname);
				holder.bsj_addr=(TextView) convertView.findViewById(R.id.bsj_addr);
				holder.bsj_type=(TextView) convertView.findViewById(R.id.bsj_type);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			BSJShopinfo infod = data.get(position);
			// SHOP_NAME, ADDRESS and IND_NAME must be non-null, since trim is called on each.
			String SHOP_NAME=infod.SHOP_NAME.trim();
			String address=infod.ADDRESS.trim();
			String IND_NAME=infod.IND_NAME.trim();
			holder.bsj_dname.setText(SHOP_NAME);
			holder.bsj_addr.setText(address);
			holder.bsj_type.setText(IND_NAME);

			return convertView;
		}
		


		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canyin);
		Intent intent=getIntent();
		String bsjListType=intent.getStringExtra("bsjtype");
		list=(ListView) findViewById(R.id.list_canyin);
		person_title_text=(TextView) findViewById(R.id.person_title_text);
		person_title_return=(ImageView) findViewById(R.id.person_title_return);
		pro_sharde=(ImageView) findViewById(R.id.pro_sharde);
		pro_sharde.setVisibility(View.GONE);
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		//把Activity添加到自定义的Application集合里面
		MyApplication.getInstance().addActivity(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Returns the same object as data.get(position), because getItem reads the
					// shared list.
					BSJShopinfo shopinfo = (BSJShopinfo)parent.getAdapter().getItem(position);
					String ddid=shopinfo.DUODUO_ID.trim();
					preferences=getSharedPreferences("bsjddid", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("ddid", ddid);
					// commit writes synchronously, so the id is stored before startActivity runs.
					editor.commit();
					Intent intent=new Intent(CanYinActivity.this, CanYinProActivity.class);
			        // The whole shop object travels as an extra; CanYinProActivity reads it back
			        // with getSerializableExtra.
			        intent.putExtra("alltypes", shopinfo);
			        startActivity(intent);
				}
		
					});
		// The request starts after the adapter is attached, so notifyDataSetChanged in the reply
		// handler redraws this list.
		getListData(bsjListType);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void getListData(String typeId){
		// typeId is concatenated without encoding; for example, a type "X" gives
		// ...ind_name=X&indName=, and a null type becomes the text "null".
		String url="http://www.portal.example/mobile/new/dyb_mobile.jsp?action=typedyb&ind_name="+typeId+"&indName=";
		// A Handler built here uses the calling thread's Looper, which is the main thread when
		// called from onCreate, so handleMessage may update views.
		pendingRequest = NetUtils.getHttp(httpUtils, url, new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				switch(msg.what){
				case NetUtils.SUCESS:
					String obj=(String) msg.obj;
					Gson gson=new Gson();
					BSJListShopinfo shopinfolist;
					// A malformed reply becomes null and is ignored, leaving the current list
					// unchanged.
					try{
						shopinfolist = gson.fromJson(obj, BSJListShopinfo.class);
					}catch(JsonParseException e){
						shopinfolist = null;
					}
					if(shopinfolist==null){
						break;
					}
					// STATE must be present, or trim throws; the list is replaced only when it
					// trims to "0002".
					String status=shopinfolist.STATE.trim();
					if("0002".equals(status)){
						data=shopinfolist.root;
						adapter.notifyDataSetChanged();
					}
					break;
				// Both failure codes share this branch, and each shows its own short toast.
				case NetUtils.FAIL:
                case NetUtils.EXCEP:
                	if(msg.what==NetUtils.FAIL){
        				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        			}
        			if(msg.what==NetUtils.EXCEP){
        				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
        			}
				}
			}
		}, String.class);	
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a request that exists and is not already cancelled.
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
    }
	/**
	 * Holds one row's views; bsj_listimage is looked up but nothing is set on it.
	 */
	class ViewHolder{
		public TextView bsj_dname;
		public TextView bsj_addr;
		public TextView bsj_type;
		public ImageView bsj_listimage;
	}
}
