/*
 * Shows a walking route that was computed before this screen opened and arrives in the Intent as a
 * WalkPath plus its WalkRouteResult. onCreate reads those extras and writes the total distance,
 * the time and the joined road names into the header. It then draws the route on the AMap view and
 * binds the step list, whose adapter reads the shared steps field. The Activity lifecycle
 * callbacks are forwarded to the MapView, a tap on walk_control shows or hides the step list, and
 * the options menu offers exit and a jump to the home screen.
 */
package com.dd369.doying.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.selrario.apis.util.AMapUtil;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.ui.MyListView;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BsjRouteMapActivity extends Activity {
	private MapView mapView;
	private AMap aMap;
	private ImageView person_title_return,map_image_iss,bsj_map_dingwe;
	private TextView bsj_m_name,walk_road_info, walk_road_time, walk_road_dis;
	private Marker geoMarker;
	private Marker regeoMarker;
	private LinearLayout walk_control;
	private BSJShopinfo info = null;
	private LatLonPoint latlon = null;
	private WalkPath walkPath = null;
	private MyListView walk_road_listnum;
	private ScrollView walk_road_list;
	private List<WalkStep> steps = new ArrayList<WalkStep>();
	/**
	 * Counts taps on walk_control. An even value means the step list is visible, which is the
	 * starting state shown with map_hint. An odd value means it is hidden.
	 */
	private int isshow = 0;
	class ViewHolder{
		public TextView walk_road_edit;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjluxian);
		person_title_return=(ImageView)this.findViewById(R.id.person_title_return);
		bsj_m_name=(TextView)this.findViewById(R.id.bsj_m_name);
		mapView = (MapView) findViewById(R.id.road_map);
		walk_control=(LinearLayout)this.findViewById(R.id.walk_control1);
		walk_road_list=(ScrollView)this.findViewById(R.id.walk_road_list);
		walk_road_info=(TextView)this.findViewById(R.id.walk_road_info);
		walk_road_time=(TextView)this.findViewById(R.id.walk_road_time);
		walk_road_dis=(TextView)this.findViewById(R.id.walk_road_dis);
		walk_road_listnum=(MyListView)this.findViewById(R.id.walk_road_listnum1);
		map_image_iss=(ImageView)this.findViewById(R.id.map_image_iss);
		bsj_map_dingwe=(ImageView)this.findViewById(R.id.bsj_map_dingwe);
		map_image_iss.setBackgroundResource(R.drawable.map_hint);
		Intent intent=this.getIntent();
		String name=intent.getStringExtra("bsjname");
		// The "walkpath" and "wresult" extras are required, because both are dereferenced below
		// without null checks.
		walkPath=intent.getParcelableExtra("walkpath");
		final WalkRouteResult result=intent.getParcelableExtra("wresult");
		bsj_m_name.setText(name);
		// Replaces the empty initial list. The adapter reads this field each time it counts or
		// binds a row.
		steps = walkPath.getSteps();
		mapView.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		walk_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			if(isshow%2==1){
				map_image_iss.setBackgroundResource(R.drawable.map_hint);
				walk_road_list.setVisibility(View.VISIBLE);
				isshow++;
			}else{
				map_image_iss.setBackgroundResource(R.drawable.map_show);
				walk_road_list.setVisibility(View.GONE);
				isshow++;
			}
			}
		});
		// The distance is in meters. Above 1000 it is shown in kilometers rounded to two decimals,
		// e.g. 2345 → 234.5 → 235 → "2.35千米". Exactly 1000 stays in meters as "1000.0米", because
		// the float is concatenated directly.
		float dis1=walkPath.getDistance();
		String dis="";
		
		if(dis1>1000){
			dis=(Math.round(dis1 / 1000 *100))/(float)100 + "千米";
			
		}else{
			dis=dis1+"米";
		}
		walk_road_dis.setText(dis);
		// The duration is in seconds. The minutes come from integer division, e.g. 150 s → "约2分钟".
		// Above 3600 the text is replaced by hours with one decimal, e.g. 5400 → 1.5 × 10 = 15 →
		// "约1.5小时".
		long dur=walkPath.getDuration();
		String dudt="";
		dudt="约"+dur/60+"分钟";
		if(dur>3600){
			dudt="约"+(Math.round(dur/3600.0f*10))/10f + "小时";
		}
		walk_road_time.setText(dudt);
		// Joins the non-empty road name of each step with "-". For roads A, "" and B this builds
		// "A-B-", which the code below shortens to "A-B".
		StringBuffer trafficBuffer = new StringBuffer();
		int size=steps.size();
		for (int i = 0; i < size; i++) {
			String status =steps.get(i).getRoad();
			if(status != null && !"".equals(status)){
				trafficBuffer.append(status);
				trafficBuffer.append("-");
			}
		}
		String traffics = trafficBuffer.toString().trim();
		// drop the trailing separator
		if (traffics.length() > 0) {
			traffics = traffics.substring(0, traffics.length()-1);
		}
		walk_road_info.setText(traffics);
		person_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BsjRouteMapActivity.this.finish();
			}
		});
		// On a fresh instance aMap is always null here, so the markers and the route overlay are
		// set up once per onCreate.
		if (aMap == null) {
			aMap = mapView.getMap();
			geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(
					BitmapDescriptorFactory.defaultMarker(240.0f)));
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(
					BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			
			WalkRouteOverlay	 walkRouteOverlay;
			
				walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, result.getStartPos(),
						result.getTargetPos());
				com.amap.api.maps.model.LatLng pos=AMapUtil.convertToLatLng(result.getStartPos());
				// Centers the camera on the route's start point at zoom level 13. The
				// bsj_map_dingwe button repeats this same move later.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos,13));
				// Removes anything this overlay may already have drawn before it draws the route.
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
		}
		// The adapter field is initialized when the instance is constructed, so it already exists
		// when onCreate runs.
		walk_road_listnum.setAdapter(adapter);
		bsj_map_dingwe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				com.amap.api.maps.model.LatLng pos=AMapUtil.convertToLatLng(result.getStartPos());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos,13));
			}
		});
	}
	/**
	 * Provides one row per walking step, showing that step's trimmed instruction. A ViewHolder
	 * stored in the row's tag lets recycled rows skip inflation and the findViewById lookup.
	 */
	private BaseAdapter adapter=new BaseAdapter() {	
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder=null;
			if(arg1==null){
				holder=new ViewHolder();
				arg1=View.inflate(BsjRouteMapActivity.this.getBaseContext(), R.layout.item_walk_road_disr, null);
				holder.walk_road_edit=(TextView)arg1.findViewById(R.id.walk_road_edit);
				arg1.setTag(holder);
			}else{
				holder=(ViewHolder)arg1.getTag();
			}
			String disr=steps.get(arg0).getInstruction().trim();
			holder.walk_road_edit.setText(disr);
			adapter.notifyDataSetChanged();
			return arg1;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}	
		@Override
		public Object getItem(int geti) {
			return steps.get(geti);
		}	
		@Override
		public int getCount() {
			return steps.size();
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both entries are added as submenus in group 1, with orders 1 and 2. Selection is
		// dispatched by id in onOptionsItemSelected.
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		menu.addSubMenu(1, R.id.action_shouye, 2, R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * 实现退出功能
	 */
	DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {  
    	// This one listener serves both dialog buttons. Only the positive button exits the app,
    	// and the negative one just dismisses the dialog.
    	public void onClick(DialogInterface dialog, int which) {  
        	if(which == AlertDialog.BUTTON_POSITIVE){ 
        		MyApplication.getInstance().exit();
        	}
    	}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_exit) {
			// Exit is not immediate. It waits for confirmation in this dialog.
			AlertDialog dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
			dialog.setTitle("系统提示");
			dialog.setMessage("确定要退出吗");
			dialog.setButton("确定", listener1);  
			dialog.setButton2("取消", listener1);
			dialog.show();
		}
		if(id==R.id.action_shouye){
			Intent mainFrame = new Intent(BsjRouteMapActivity.this, IndexMainActivity.class);
			// With CLEAR_TOP, if IndexMainActivity is already in the task, the activities above
			// it, including this one, are finished.
			mainFrame.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			BsjRouteMapActivity.this.startActivity(mainFrame);// 跳转到首页
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs every lifecycle call forwarded to it. The MobclickAgent
		// onResume/onPause pair brackets the page time.
		mapView.onResume();
		// 统计页面
		/****** 开始时间 **********/
		MobclickAgent.onResume(BsjRouteMapActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		/****** 结束时间 **********/
		MobclickAgent.onPause(BsjRouteMapActivity.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the map state that mapView.onCreate restores from savedInstanceState in onCreate.
		mapView.onSaveInstanceState(outState);
	}
	@Override
	 protected void onDestroy() {
		 super.onDestroy();
		 mapView.onDestroy();
	 }
}
