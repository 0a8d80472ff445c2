/*
 * Shows a list of bookable rooms or tables fetched from a server and lets the user tick one and
 * confirm a booking. onCreateView builds a roomList query from static values held by
 * Dingfang_Activity plus the current time of day, shows a progress dialog and calls
 * getDataGridView, whose handler fills dingfangdata and binds MyBaseAdapter. Checkbox changes in
 * the adapter keep selectdata in step with the rows. The add button copies a selected row into the
 * dInfo field, asks for confirmation, and getstate then posts a createRoom request. The fields pd
 * and htpH are shared: each request replaces them, its handler dismisses pd, and onClick and
 * onDestroy cancel htpH.
 */
package com.dd369.doying.bsj.jiudian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.DingFGInfo;
import com.dd369.doying.domain.DingfangInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.showphoto.ImagePagerActivity;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialRoom extends Fragment implements View.OnClickListener{
	private SharedPreferences sp;
	private ListView special_listview;
	private Button addtocart;
	private TextView special_tishi;
	private String IS_WINDOW="0";
	private String IS_TOILET="0";
	/**
	 * Created in onAttach, before onCreateView runs, so onResume and both response handlers can
	 * call notifyDataSetChanged on it without a null check.
	 */
	private MyBaseAdapter specialAdapter = null;
	/**
	 * Rows from the latest roomList response; cleared before each refill so a reload does not
	 * duplicate rows. It backs the adapter and is passed whole to ImagePagerActivity.
	 */
	private ArrayList<DingfangInfo> dingfangdata = new ArrayList<DingfangInfo>();
	/**
	 * Rows whose checkbox is ticked. Adds go through contains(), so a row is held at most once.
	 */
	private ArrayList<DingfangInfo> selectdata = new ArrayList<DingfangInfo>();
	private ProgressDialog pd;
	private String cid="";
	private String duoduoId="";
	/**
	 * Booking built from the selection in addListener, shown in the confirm dialog and passed to
	 * getstate.
	 */
	private DingFGInfo dInfo;
	private HttpHandler<String>htpH;
	private HttpUtils httpUtils=null;
	String url;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Done here so the adapter exists as soon as the fragment is attached, whether or not data
		// has arrived.
		specialAdapter = new MyBaseAdapter();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.special_activity, container,false);
		special_tishi = (TextView) view.findViewById(R.id.special_tishi);
		special_listview = (ListView) view.findViewById(R.id.special_listview);
		addtocart = (Button) view.findViewById(R.id.addtocart);
		addtocart.setOnClickListener(addListener);
		// Login values live in the "loginInfo" preferences. If a key is missing, the customer id
		// defaults to "" and the other id to "0".
		sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		cid = sp.getString("CUSTOMER_ID", "");
		duoduoId=sp.getString("DUODUO_ID", "0");
		// Only the time of day comes from the clock. The date is Dingfang_Activity.date, and the
		// two are joined by %20, an encoded space, giving bookdate=<date>%2014:05:09 for a call
		// made at 14:05:09.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		 String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		 
		 url="http://www.booking.example/mobile/dyb_mobile.jsp?action=mydyb&single=roomList&roomCapacity=4&duoduoId="+Dingfang_Activity.DUID+"&bookdate="+Dingfang_Activity.date+"%20"+time+"&busihours="+Dingfang_Activity.TIMECHOOSE+"&roomType="+Dingfang_Activity.FZCHOOSE;
		 
		  // Every branch of getDataGridView's handler dismisses this dialog, including the
		  // parse-error and network-failure paths.
		  pd=Utils.getPd(getActivity(), "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
	      pd.show();
	      
	      getDataGridView(url);
		return view;
	}
	View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled at once to block repeated taps while the checks run. Each exit path below
			// turns it back on.
			addtocart.setEnabled(false);
			if(!Utils.ischeckConnection(getActivity())){
				Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT).show();
				addtocart.setEnabled(true);
				return;
			}
			SharedPreferences sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
			String customerId = sp.getString("CUSTOMER_ID","");
			String state = sp.getString("STATE","");
			// The user counts as logged in only when CUSTOMER_ID and STATE are both non-empty.
			// Otherwise LoginActivity is started with request code 51.
			if(customerId!=null&&!"".equals(customerId)&&  state != null && !"".equals(state)){
				if(selectdata.size()==0){
				Toast.makeText(getActivity(), "请选择房间或者桌子", Toast.LENGTH_SHORT).show();
				addtocart.setEnabled(true);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("提示");
					int size=selectdata.size();
					// only the last selected room ends up in the booking
					for (int i=0;i<size;i++) {
						DingfangInfo dInfo=selectdata.get(i);
						// A new DingFGInfo is built on each pass. Both consume and miniconsume
						// take the row's miniconsume.
						SpecialRoom.this.dInfo=new DingFGInfo();
						SpecialRoom.this.dInfo.id=dInfo.id;
						SpecialRoom.this.dInfo.duoduoid=dInfo.duoduoid;
						SpecialRoom.this.dInfo.code=dInfo.roomcode;
						SpecialRoom.this.dInfo.name=dInfo.roomname;
						SpecialRoom.this.dInfo.type=dInfo.roomtype;
						SpecialRoom.this.dInfo.capacity=dInfo.roomcapacity;
						SpecialRoom.this.dInfo.consume=dInfo.miniconsume;
						SpecialRoom.this.dInfo.miniconsume=dInfo.miniconsume;
						SpecialRoom.this.dInfo.status=dInfo.status;
					}
					// selectdata is non-empty in this branch, so the loop above has always
					// assigned the dInfo field before this read.
					builder.setMessage("您定的是"+SpecialRoom.this.dInfo.name+",时间为:"+Dingfang_Activity.date+",最低消费为:"+SpecialRoom.this.dInfo.miniconsume);
					builder.setNegativeButton("取消", null);
					// Re-enabled before the dialog appears, so pressing cancel leaves the button
					// usable.
					addtocart.setEnabled(true);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pd=Utils.getPd(getActivity(), "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
							pd.show();
							// The loop variable is out of scope here, so dInfo refers to the field
							// built above.
							getstate(dInfo);
						}
					});
				
					builder.create().show();
				}
			}else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(intent, 51);
				addtocart.setEnabled(true);
				
			}
			
			
		}
	};
	
	private void getstate(final DingFGInfo dInfo){
		// The body is sent as GBK. The customer id is read again from sp when the request is sent.
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", Dingfang_Activity.DUID);
		params.addBodyParameter("roomId", dInfo.id);
		params.addBodyParameter("bookdate", Dingfang_Activity.date);
		params.addBodyParameter("busihours", Dingfang_Activity.TIMECHOOSE);
		params.addBodyParameter("customerId", sp.getString("CUSTOMER_ID", ""));
		// The Handler is created on the main thread, so the callbacks below may update views and
		// dialogs directly.
		htpH=NetUtils.postHttp(httpUtils,"http://www.booking.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=createRoom", params, 
				new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS :
					String result =(String ) msg.obj;
					Gson gson =new Gson();
					try {
						CheckGoodSubmitInfo checkGoodSubmitInfo =gson.fromJson(result.trim(), CheckGoodSubmitInfo.class);
							// A STATE of "0002" takes the success path. Any other STATE shows the
							// room-taken toast. Unparseable JSON or a missing STATE throws and
							// ends in the catch block.
							if("0002".equals(checkGoodSubmitInfo.STATE.trim())){
									Toast.makeText(getActivity(), "预定成功 !", Toast.LENGTH_SHORT).show();
									specialAdapter.notifyDataSetChanged();			
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
								builder.setTitle("提示");
								builder.setMessage("您定的是"+dInfo.name+",时间为:"+Dingfang_Activity.date+",最低消费为:"+dInfo.miniconsume);
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The static lists in Dingfang_Activity are emptied before
										// the host activity is finished, so they start empty the
										// next time it is used.
										Dingfang_Activity.timeList.clear();
										Dingfang_Activity.fdList.clear();
										
										getActivity().finish();
									}
								});
								builder.create().show();
									
							}else{
								Toast.makeText(getActivity(), "房间刚被预定!请重新预定 !", Toast.LENGTH_SHORT).show();
							}	
						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						e.printStackTrace();
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
				break;
				case NetUtils.FAIL:
				case NetUtils.EXCEP:
					pd.dismiss();
					// On failure the button is turned back on here, because the confirm step left
					// it enabled only until the dialog closed.
					addtocart.setEnabled(true);
					if(msg.what==NetUtils.FAIL){
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}
					
					if(msg.what==NetUtils.EXCEP){
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
			}
		}, String.class);
		
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the roomList request is usually still pending and dingfangdata is
		// empty. The tip therefore shows until getDataGridView's handler hides it.
		specialAdapter.notifyDataSetChanged();
		
	if (dingfangdata.size()== 0) {
		special_tishi.setVisibility(View.VISIBLE);
	}else{
		special_tishi.setVisibility(View.GONE);
	}
	}
	/**
	 * Fetches the room list with a GET and parses it with org.json. optString returns "" for a
	 * missing key, so every string field of a parsed row is non-null.
	 */
	private void getDataGridView(String url) {
		htpH=NetUtils.getHttp(httpUtils,url, new Handler(){
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case NetUtils.SUCESS :
			String result =(String ) msg.obj;
		try {
			JSONObject jsonObject =new JSONObject(result);
		String sate = jsonObject.getString("STATE").trim();
		if ("0002".equals(sate)) {
					JSONArray array = jsonObject.getJSONArray("root");
					// Cleared only after STATE is "0002" and root parses, so an error response
					// leaves the previous rows in place.
					dingfangdata.clear();
					for (int i = 0; i < array.length(); i++) {
						DingfangInfo info = new DingfangInfo();
						JSONObject object = array.getJSONObject(i);
						info.duoduoid = object.optString("DUODUO_ID");
						info.busihours = object.optString("BUSI_HOURS");
						info.status = object.optString("STATUS");
						info.miniconsume = object.optString("MINI_CONSUME");
						info.roomname = object.optString("ROOM_NAME");
						info.roomcode = object.optString("ROOM_CODE");
						info.remark = object.optString("REMARK");
						info.roomcapacity = object.optString("ROOM_CAPACITY");
						info.id = object.optString("ID");
						info.iswindow = object.optString("IS_WINDOW");
						info.istoilet = object.optString("IS_TOILET");
						info.roomtype = object.optString("ROOM_TYPE");
						info.picurl = object.optString("PIC_URL");
						info.ROOM_CAPACITY = object.optString("ROOM_CAPACITY");
						dingfangdata.add(info);
					}
					// The adapter is attached only when at least one row arrived. Otherwise only
					// the empty-list tip is shown.
					if (dingfangdata.size() < 1) {
						special_tishi.setVisibility(View.VISIBLE);
					}else{
						special_tishi.setVisibility(View.GONE);
						special_listview.setAdapter(specialAdapter);
						specialAdapter.notifyDataSetChanged();
					}
				}else if ("0003".equals(sate)) {
					Toast.makeText(getActivity(), "无可选定的房间或桌子!", Toast.LENGTH_SHORT).show();
				}else if ("0283".equals(sate)) {
					Toast.makeText(getActivity(), "订房时间已过期!", Toast.LENGTH_SHORT).show();
				}
		pd.dismiss();
		} catch (Exception e) {
		pd.dismiss();
		Toast.makeText(getActivity(), "网络慢,请刷新", Toast.LENGTH_SHORT).show();
			}
	    break;
	case NetUtils.FAIL:
	case NetUtils.EXCEP:
		pd.dismiss();
		if(msg.what==NetUtils.FAIL){
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
		
		if(msg.what==NetUtils.EXCEP){
			Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
		}
	
		break;
	 }
	}
	}, String.class);
	}	
	class MyBaseAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// The null check guards getCount, although the field is initialised at declaration and
			// never reassigned.
			return dingfangdata == null ? 0 : dingfangdata.size();
		}
		@Override
		public Object getItem(int position) {
			return dingfangdata.get(position);
		}
		@Override
		public long getItemId(int positin) {
			// Positions double as ids. The list has no stable ids, so an id is only meaningful
			// until the next reload.
			return positin;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The holder keeps a recycled row's child views, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.fangjian_listview_detail, null);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.roomname = (TextView) convertView.findViewById(R.id.roomname);
				viewHolder.popnum = (TextView) convertView.findViewById(R.id.popnum);
				viewHolder.payless = (TextView) convertView.findViewById(R.id.payless);
				viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DingfangInfo dingfangInfo = dingfangdata.get(position);
			// These trim() calls rely on the rows coming from getDataGridView, where optString
			// guarantees non-null strings.
			String roomname = dingfangInfo.roomname.trim();//桌子
			String payless = dingfangInfo.miniconsume.trim();//最低消费
			String iswindow =dingfangInfo.iswindow.trim();//	是否窗口
			String istoilet=dingfangInfo.istoilet.trim();//是否卫生间
			String remark = dingfangInfo.remark.trim();//备注
			String popnum = dingfangInfo.ROOM_CAPACITY;//桌子容纳人数
			viewHolder.roomname.setText(roomname);
			// Strips the 人 unit character, so a capacity of "4人" is shown as "4".
			viewHolder.popnum.setText(popnum.replace("人", ""));
			viewHolder.payless.setText("￥"+payless);
			if(remark!=null){
				viewHolder.remark.setText(remark);
			}
			
			// Tapping the name opens the image pager with the full list and this row's index.
			viewHolder.roomname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
					intent.putExtra("dfbean", dingfangdata);
					intent.putExtra("position", position);
					startActivity(intent);
					
				}
			});
			// The old listener is removed before setChecked. Otherwise, restoring a recycled row's
			// state would fire the previous row's listener and add or remove the wrong entry in
			// selectdata.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(selectdata.contains(dingfangInfo));
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					if (isChecked) {
						if(!selectdata.contains(dingfangInfo)){
							selectdata.add(dingfangInfo);
						}
					} else {
						if(selectdata.contains(dingfangInfo)){
							selectdata.remove(dingfangInfo);
						}
					}
				}
			});
			
			return convertView;
		}
		class ViewHolder {
			CheckBox checkBox;
			TextView roomname,popnum,payless, remark;
		}
	}
	@Override
	public void onClick(View v) {
		// Expects the clicked view to carry an Integer tag. The handler dismisses the progress
		// dialog, cancels any running request and empties the list.
		int position = (Integer) v.getTag();
		pd.dismiss();
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
		dingfangdata.clear();
		if (specialAdapter != null) {
			// notifyDataSetInvalidated tells the ListView the data is no longer valid, so it
			// rebuilds from the now-empty list.
			specialAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever request htpH last held if it is still running, so its handler does not
		// update a destroyed fragment.
		if (htpH != null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
