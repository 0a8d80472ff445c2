/*
 * A fragment that loads the single-capacity rooms (roomCapacity=1) for the date, hours and room
 * type held in static fields of Dingfang_Activity, lists them with one checkbox per row, and books
 * the chosen room. onCreateView builds the list URL and calls getDataGridView, whose handler fills
 * dingfangdata and binds the adapter. The add button checks network and login, copies the
 * selection into dInfo, asks for confirmation, then getstate posts the booking. selectdata holds
 * at most one room, because its only add path clears it first. htpH holds the latest request: the
 * stop hooks cancel it, and onStart reloads a cancelled, empty list.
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

public class SmallRoom extends Fragment implements View.OnClickListener {
	private String IS_WINDOW = "0", IS_TOILET = "0";
	private ListView xiao_listview;
	/**
	 * Created in onAttach rather than onCreateView, so onResume can notify it even before any data
	 * has arrived.
	 */
	private MyBaseAdapter xiaoAdapter = null;
	private TextView xiao_tishi;
	/**
	 * Shared by the list load and the booking submit; the submit path replaces it with a new
	 * dialog.
	 */
	private ProgressDialog pd = null;
	/**
	 * Rows shown by the adapter, refilled on each successful load; the whole list is also handed
	 * to ImagePagerActivity.
	 */
	private ArrayList<DingfangInfo> dingfangdata = new ArrayList<DingfangInfo>();
	/**
	 * Rooms the user has ticked; the checkbox listener keeps this to zero or one entry.
	 */
	private ArrayList<DingfangInfo> selectdata = new ArrayList<DingfangInfo>();
	/**
	 * Built by addListener from the selection and read again by getstate and its success dialog.
	 */
	private DingFGInfo dInfo;
	private SharedPreferences sp;
	/**
	 * cid starts from the saved login and is overwritten with the current CUSTOMER_ID on each add
	 * tap; it is sent as customerId.
	 */
	private String cid = "", duoduoId = "";
	private HttpUtils httpUtils = null;
	/**
	 * Handle of whichever request ran last, either the list load or the booking post.
	 */
	private HttpHandler<String> htpH;
	/**
	 * Kept in a field so onStart can repeat the same load.
	 */
	String url;
	private Button addtocart;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		xiaoAdapter = new MyBaseAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smallroom_activity, container,
				false);
		xiao_tishi=(TextView)view.findViewById(R.id.xiao_tishi);
		xiao_listview = (ListView)view.findViewById(R.id.xiao_listview);
		addtocart = (Button) view.findViewById(R.id.addtocart);
		addtocart.setOnClickListener(addListener);
		
		 sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);	
		 cid = sp.getString("CUSTOMER_ID", "");	
		 duoduoId = sp.getString("DUODUO_ID", "0");	
		  
		
		// The current time is appended to the booking date after an encoded space, e.g. 14:05:09
		// gives bookdate=<date>%2014:05:09.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("HH:mm:ss");     
 
		String d=formatter.format(new Date(System.currentTimeMillis()));
			    
		url="http://www.hotel-booking.example/mobile/dyb_mobile.jsp?action=mydyb&single=roomList&roomCapacity=1&duoduoId="
		+Dingfang_Activity.DUID+"&bookdate="
		+Dingfang_Activity.date+"%20"+d+"&busihours="
		+Dingfang_Activity.TIMECHOOSE+"&roomType="
		+Dingfang_Activity.FZCHOOSE; 
	
		// Created only once here; the load handler dismisses it in every branch.
		if (pd==null){
		pd = Utils.getPd(getActivity(), "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		}
		pd.show();
		getDataGridView(url);
			
		return view;
	}


	/**
	 * Disables the button against double taps and re-enables it on each early exit and once the
	 * confirmation dialog is set up, before the user answers it.
	 */
	View.OnClickListener addListener = new View.OnClickListener() {	
		
		@Override
		public void onClick(View v) {
			addtocart.setEnabled(false);
	
			 if (!Utils.ischeckConnection(getActivity())){
			 	Toast.makeText(getActivity(), "连接网络异常,请检查",Toast.LENGTH_SHORT).show();
			 	addtocart.setEnabled(true);
			 	return;
			  } 
			 SharedPreferences preferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		        String customerId=preferences.getString("CUSTOMER_ID","");
		        String state=preferences.getString("STATE","");
		        // A missing CUSTOMER_ID or STATE counts as not logged in and opens LoginActivity
		        // with request code 51 instead of booking.
		        if (customerId==null||"".equals(customerId)||
		        		state==null||"".equals(state)){
		            	Intent intent=new Intent(getActivity(), LoginActivity.class);
		            	startActivityForResult(intent, 51);
		            	addtocart.setEnabled(true);
		            }else {
			 cid = customerId;
			 if(selectdata.size()==0){
				Toast.makeText(getActivity(), "请选择房间或者桌子", Toast.LENGTH_SHORT).show();
				addtocart.setEnabled(true);
					
			}else{
				AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				bulider.setTitle("提示");
				// Since selectdata holds at most one room, dInfo ends up as that room; with
				// several entries, the last one would win. consume is filled from miniconsume.
				for (int i = 0, size = selectdata.size(); i < size; i++) {
					DingfangInfo d = selectdata.get(i);
					dInfo = new DingFGInfo();
					dInfo.id = d.id;
					dInfo.duoduoid = d.duoduoid;
					dInfo.code = d.roomcode;
					dInfo.name = d.roomname;
					dInfo.type = d.roomtype;
					dInfo.miniconsume = d.miniconsume;
					dInfo.capacity = d.roomcapacity;
					dInfo.consume = d.miniconsume;
					dInfo.status = d.status;
				}
				bulider.setMessage("您定的是" + dInfo.name+",时间为:"+Dingfang_Activity.date+",最低消费为:"+dInfo.miniconsume);
	
				bulider.setNegativeButton("取消",null);
				addtocart.setEnabled(true);
				bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Replaces the shared pd, so the later dismiss calls in getstate close
						// this dialog.
						pd = Utils.getPd(getActivity(), "请稍后...", ProgressDialog.THEME_HOLO_LIGHT);
						pd.show();// 弹出进度条

						getstate(dInfo);
					}

				});
				bulider.create().show();

			} 
			 
		            }
			
			
		}
	};

	 /**
	  * Posts the booking as GBK-encoded form fields: shop, room id, date and hours from
	  * Dingfang_Activity, plus the customer id. A reply STATE of "0002" means booked, and any
	  * other state is shown as the room having just been taken.
	  */
	 private void getstate(final DingFGInfo dInfo){
	   	 RequestParams params = new RequestParams("GBK");
	       params.addBodyParameter("duoduoId", Dingfang_Activity.DUID);
	   	   params.addBodyParameter("roomId", dInfo.id);
	   	   params.addBodyParameter("bookdate", Dingfang_Activity.date);
	       params.addBodyParameter("busihours", Dingfang_Activity.TIMECHOOSE);
	
	       params.addBodyParameter("customerId", cid);	
			htpH = NetUtils.postHttp(httpUtils, "http://www.hotel-booking.example/mobile/new/dyb_mobile.jsp?action=mydyb&single=createRoom", params,new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					int code = msg.what;
					switch (code) {
					case NetUtils.SUCESS:
						String result = (String) msg.obj;
						try {

						    // A reply that is not valid JSON, or that has no STATE, throws here
						    // and ends in the catch, which dismisses pd and shows a data error.
						    CheckGoodSubmitInfo water=new Gson().fromJson(result.trim(), CheckGoodSubmitInfo.class);
						      
						    if ("0002".equals(water.STATE.trim())) {
								Toast.makeText(getActivity(), "预定成功 !", Toast.LENGTH_SHORT).show();
								xiaoAdapter.notifyDataSetChanged();
								AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
								bulider.setTitle("提示");
								bulider.setMessage("您定的是" + dInfo.name+",时间为:"+Dingfang_Activity.date+",最低消费为:"+dInfo.miniconsume);
								bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming the success dialog clears the shared time and
										// room lists in Dingfang_Activity before closing the host
										// activity.
										Dingfang_Activity.timeList.clear();
										Dingfang_Activity.fdList.clear();
						        		
										getActivity().finish();
						        		
									}
								});
								bulider.create().show();
							}else {
								Toast.makeText(getActivity(), "房间刚被预定!请重新预定 !", Toast.LENGTH_SHORT).show();
								
							}

							// Reached after either the success or the taken branch, so the
							// progress dialog closes in both cases.
							pd.dismiss();

						} catch (Exception e) {

							pd.dismiss();

							e.printStackTrace();
							Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
						}

						
						break;
					case NetUtils.FAIL:
						pd.dismiss();

						addtocart.setEnabled(true);
						
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();

						break;
					case NetUtils.EXCEP:
						pd.dismiss();
						addtocart.setEnabled(true);
						Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();

						break;
					}
				}
	   	 	},String.class);
		        
	   }

	
	 /**
	  * The load is asynchronous, so on first show the list is usually still empty and the hint
	  * stays visible until the load handler hides it.
	  */
	 @Override
		public void onResume() {
			super.onResume();
		
			xiaoAdapter.notifyDataSetChanged();
			if (dingfangdata.size() == 0) {
				xiao_tishi.setVisibility(View.VISIBLE);
			} else {
				xiao_tishi.setVisibility(View.GONE);
			}
		}


	/**
	 * ListView数据加载
	 */
	private void getDataGridView(String url) {
		

		// The Handler is created on the UI thread, so these callbacks can touch views directly.
		// The progress dialog is dismissed first, whatever the outcome.
		htpH = NetUtils.getHttp(httpUtils, url, new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				int code = msg.what;
				switch (code) {
				case NetUtils.SUCESS:

					pd.dismiss();
					String result = (String) msg.obj;
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String state = jo.getString("STATE");
						state = state.trim();
						if ("0002".equals(state)) {
							JSONArray ja = jo.getJSONArray("root");
							// Clearing before parsing keeps a reload from duplicating rows.
							dingfangdata.clear();
							for (int i = 0; i < ja.length(); i++) {
								DingfangInfo xiaoRoom = new DingfangInfo();
								JSONObject jb = ja.getJSONObject(i);
								// optString gives "" for absent keys, so the trim calls in getView
								// never meet null fields.
								xiaoRoom.duoduoid = jb.optString("DUODUO_ID");
								xiaoRoom.busihours = jb.optString("BUSI_HOURS");
								xiaoRoom.status = jb.optString("STATUS");
								xiaoRoom.miniconsume = jb.optString("MINI_CONSUME");
								xiaoRoom.roomname = jb.optString("ROOM_NAME");
								xiaoRoom.roomcode = jb.optString("ROOM_CODE");
								xiaoRoom.remark = jb.optString("REMARK");
								xiaoRoom.roomcapacity = jb.optString("ROOM_CAPACITY");
								xiaoRoom.id = jb.optString("ID");
								xiaoRoom.iswindow = jb.optString("IS_WINDOW");
								xiaoRoom.istoilet = jb.optString("IS_TOILET");
								xiaoRoom.roomtype = jb.optString("ROOM_TYPE");
								xiaoRoom.picurl = jb.optString("PIC_URL");
								xiaoRoom.ROOM_CAPACITY = jb.optString("ROOM_CAPACITY");
								
								dingfangdata.add(xiaoRoom);
								
							}
							// The adapter is attached only when at least one room came back; an
							// empty array just shows the hint.
							if(dingfangdata.size()<1){
								xiao_tishi.setVisibility(View.VISIBLE);
								}else{

								xiao_tishi.setVisibility(View.GONE);							
								xiao_listview.setAdapter(xiaoAdapter);
								xiaoAdapter.notifyDataSetChanged();
								}
											
						} else {
							
							// "0003" means no free rooms and "0283" an expired booking time; any
							// other state changes nothing on screen.
							if ("0003".equals(state)) {
								Toast.makeText(getActivity(), "无可选定的房间或桌子!",Toast.LENGTH_SHORT).show();


							} else {
								if ("0283".equals(state)) {
									Toast.makeText(getActivity(), "订房时间已过期!",Toast.LENGTH_SHORT).show();

								} 
							}
						}
					} catch (Exception e) {

						// Malformed JSON or a missing STATE or root ends here with a refresh hint.
						pd.dismiss();
						Toast.makeText(getActivity(), "网络慢,请刷新",
								Toast.LENGTH_SHORT).show();

					}
			
					break;
				case NetUtils.FAIL:
					pd.dismiss();
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();

					break;
				case NetUtils.EXCEP:
					pd.dismiss();
					Toast.makeText(getActivity(), "数据异常",Toast.LENGTH_SHORT).show();

					break;
				}

			}

		}, String.class);
	}

	/**
	 * Reads dingfangdata directly, so every change to that list must be followed by a notify call.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dingfangdata==null?0:dingfangdata.size();
		}

		@Override
		public Object getItem(int position) {
			return dingfangdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				// Rows are recycled through the ViewHolder in the tag, so every field set below
				// must be reset on each call.
				convertView=View.inflate(getActivity(), R.layout.fangjian_listview_detail, null);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
				holder.roomname=(TextView) convertView.findViewById(R.id.roomname);
				holder.popnum=(TextView) convertView.findViewById(R.id.popnum);
				holder.payless=(TextView) convertView.findViewById(R.id.payless);
				holder.remark=(TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			final DingfangInfo dingfangInfo = dingfangdata.get(position);
			String roomname=dingfangInfo.roomname.trim();
			String popnum=dingfangInfo.miniconsume.trim();
			dingfangInfo.iswindow.trim();
			dingfangInfo.istoilet.trim();
			String remark=dingfangInfo.remark.trim();
			String roomCapacity=dingfangInfo.ROOM_CAPACITY;
			holder.roomname.setText(roomname);
			// Strips the unit from the capacity, e.g. "4人" shows as "4"; the payless field shows
			// the minimum spend with a currency sign.
			holder.popnum.setText(roomCapacity.replace("人", ""));
			holder.payless.setText("￥"+popnum);
			if (remark!=null) {
				holder.remark.setText(remark);
			}
			holder.roomname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		        
			        // Passes the whole room list as a Serializable extra together with the tapped
			        // index, so the pager can start at that room.
			        intent.putExtra("dfbean", dingfangdata);
			        intent.putExtra("position", position);
			        startActivity(intent);
				}
			});
			// The old listener is removed before setChecked; otherwise a recycled row would fire
			// it and change selectdata for another room.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(selectdata.contains(dingfangInfo));
			
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// Ticking clears the previous choice so only one room is booked at a time, and
					// the notify redraws the other rows unticked.
					if(isChecked){
						selectdata.clear();// 一次只订一间
						selectdata.add(dingfangInfo);
						notifyDataSetChanged();
					}else{
						if(selectdata.contains(dingfangInfo)){
							selectdata.remove(dingfangInfo);;
						}
					}
					
				}
			});
			return convertView;
			}
		
		class ViewHolder{
			CheckBox checkBox;
			TextView roomname;
			TextView popnum;
			TextView payless;
			TextView remark;
		
		}
		
	}
	

	
	/**
	 * Dismisses the dialog, cancels any pending request and empties the list, then invalidates the
	 * adapter so the rows disappear.
	 */
	@Override
	public void onClick(View v) {
		((Integer) v.getTag()).intValue();
		pd.dismiss();
			if(htpH!=null&&!htpH.isCancelled()){
				htpH.cancel();
			}
			dingfangdata.clear();
			if(xiaoAdapter!=null){
				xiaoAdapter.notifyDataSetInvalidated();
			}
		
		
	}

	/**
	 * Reloads only when an earlier request was cancelled, e.g. by onStop during loading, and
	 * nothing was loaded; on first start htpH is still live, so no second load starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(htpH!=null&&htpH.isCancelled()&&dingfangdata.size()==0){
			getDataGridView(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Cancels an unfinished load or booking so its handler does not run while the fragment is not
	 * visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(htpH!=null&&!htpH.isCancelled()){
			htpH.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(htpH!=null&&!htpH.isCancelled()){
			htpH.cancel();
		}
	}

	

}
