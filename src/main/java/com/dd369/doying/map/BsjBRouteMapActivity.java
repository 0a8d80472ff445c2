/*
 * Shows one bus route to a shop on an AMap map, using a BusPath and BusRouteResult passed in the
 * launching Intent. onCreate reads the extras, fills a summary of walking distance, duration and
 * line names, draws the route overlay centred on the start, and binds a list that has one row per
 * BusStep. Tapping walk_control toggles the step list, with the isshow counter holding the state.
 * The lifecycle callbacks forward to the MapView and also report resume and pause to the analytics
 * agent.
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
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

public class BsjBRouteMapActivity extends Activity{

	private MapView  mapView;                                                //地图容器
	private ImageView person_title_return, bsj_map_dingwe,map_image_iss;     //返回             //定位位置
	private TextView bsj_m_name,walk_road_info,walk_road_time,walk_road_dis; //商家名字
	private MyListView walk_road_listnum;                                      //路径list
	private ScrollView walk_road_list;//去往商家的路线
	private LinearLayout walk_control;
	private AMap aMap;
	private Marker geoMarker;
	private Marker regeoMarker;
	private BSJShopinfo info=null;
	private LatLonPoint latlon=null;
	private BusPath busPath=null;
	/**
	 * Replaced in onCreate by the route's own steps; the adapter reads this field for its count
	 * and rows.
	 */
	private List<BusStep> steps= new ArrayList<BusStep>();
	/**
	 * Counts toggle clicks: an even value means the step list is visible, and it starts visible at
	 * 0.
	 */
	private int isshow=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjluxian);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		bsj_m_name=(TextView) findViewById(R.id.bsj_m_name);
		mapView = (MapView) findViewById(R.id.road_map);
		walk_control=(LinearLayout)findViewById(R.id.walk_control1);
		walk_road_list=(ScrollView) findViewById(R.id.walk_road_list);
		walk_road_info=(TextView)findViewById(R.id.walk_road_info);
		walk_road_time=(TextView)findViewById(R.id.walk_road_time);
		walk_road_dis=(TextView)findViewById(R.id.walk_road_dis);
		walk_road_listnum=(MyListView)findViewById(R.id.walk_road_listnum1);
		bsj_map_dingwe=(ImageView)findViewById(R.id.bsj_map_dingwe);
		map_image_iss=(ImageView)findViewById(R.id.map_image_iss);
		map_image_iss.setBackgroundResource(R.drawable.map_hint);
		Intent intent = getIntent();
		String str=intent.getStringExtra("bsjname");
		// busPath must be present in the Intent, because its steps and figures are read right away
		// below.
		busPath=intent.getParcelableExtra("buspath");
		final BusRouteResult busRouteResult=intent.getParcelableExtra("busresult");
		bsj_m_name.setText(str);
		steps=busPath.getSteps();
		MyApplication.getInstance().addActivity(this);
		// MapView needs onCreate with the saved state before getMap is called further down.
		mapView.onCreate(savedInstanceState);
		
		walk_control.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first click isshow is 0, so the list is hidden and the counter becomes 1;
				// the next click shows it again.
				if (isshow%2==1) {
					map_image_iss.setBackgroundResource(R.drawable.map_hint);
					walk_road_list.setVisibility(View.VISIBLE);
					isshow=isshow+1;
				} else {
					map_image_iss.setBackgroundResource(R.drawable.map_show);
					walk_road_list.setVisibility(View.GONE);
					isshow=isshow+1;
				}
			}
		});
		// Distances are in metres. Above 1000 they are shown in kilometres to two decimals: 2345
		// becomes 234.5, rounds to 235, and shows as 2.35千米.
		float walkDistance = busPath.getWalkDistance();
		String dszhest="步行"+walkDistance+"米";
		if (walkDistance>1000) {
			int k=1;
			k=Math.round(walkDistance/1000 * 100);
			float w=(float)k/100;
		    dszhest="步行"+w+"千米";
		}
		
		walk_road_dis.setText(dszhest);
		long dur = busPath.getDuration();
		// The cast applies before the division, so this is whole minutes: 1500 seconds shows 25分钟.
		// Above 3600 seconds, hours with one decimal are shown instead: 5400 becomes 15, shown as
		// 1.5小时.
		String vc="约"+(int)dur/60+"分钟";
		if (dur>3600) {
			int k1=1;
			k1=Math.round(dur/3600.0f * 10);
			float w1=(float)k1/10;
			vc="约"+w1+"小时";
		}
		walk_road_time.setText(vc);
		
		StringBuffer buwue=new StringBuffer();
		final int size=steps.size();
		// Only steps that include a bus line add a name, and each name is followed by "-"; the
		// substring below drops that last dash, so "A-B-" becomes "A-B".
		for(int i=0;i<size;i++){
			BusStep bus=steps.get(i);
			RouteBusLineItem bus_line=bus.getBusLine();
			if(null!=bus_line){
				buwue.append(bus_line.getBusLineName().trim());
				buwue.append("-");
			}
		}
		String lurt=buwue.toString().trim();
		lurt=lurt.substring(0,lurt.length()-1);
		walk_road_info.setText(lurt);
		
		person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BsjBRouteMapActivity.this.finish();
			}
		});
		// aMap is still null during onCreate, so this block runs once. The marker hues 240 and 0
		// give the default blue and red icons.
		if(aMap==null){
			aMap = mapView.getMap();
			geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.defaultMarker(240.0f)));
			
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));
			BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
			
			LatLng latLng10=AMapUtil.convertToLatLng(busRouteResult.getStartPos());
			// Centres the camera on the route start at zoom level 13.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng10,13));
			
			// Clearing first means addToMap does not stack a second copy of the overlay.
			routeOverlay.removeFromMap();
			routeOverlay.addToMap();
		}
        //步行路线详情显示
   		walk_road_listnum.setAdapter(adapter);
   		
   		bsj_map_dingwe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves back to the same start position and zoom level used when the map first
				// opened.
				LatLng latLng10=AMapUtil.convertToLatLng(busRouteResult.getStartPos());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng10,13));
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//分组标识，菜单项标识，显示位置，显示内容
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		// Both entries share group 1; the order values 1 and 2 put Exit before Home.
		menu.addSubMenu(1, R.id.action_shouye, 2, R.string.app_shouye);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//当控件ID是退出
		switch (item.getItemId()) {
		case R.id.action_exit:
			AlertDialog dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
			dialog.setTitle("系统提示");
			dialog.setMessage("确定要退出吗");
			dialog.setButton("确定", listener1);
			dialog.setButton2("取消", listener1);
			dialog.show();
			break;
		case R.id.action_shouye:
			Intent intent = new Intent(this, IndexMainActivity.class);
			// CLEAR_TOP finishes the activities above an existing IndexMainActivity instead of
			// adding a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	DialogInterface.OnClickListener listener1=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 // Only the positive button closes the whole app; the cancel button simply lets the
			 // dialog close.
			 if(which==DialogInterface.BUTTON_POSITIVE){
              	MyApplication.getInstance().exit();
			 }
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// MapView must get each lifecycle call from its host activity, here and in the callbacks
		// below.
		mapView.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * Holds the two child views of a row so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		public TextView walk_road_edit;
		public  ImageView  bsj_route_detail_walk;
	  }
	
	private BaseAdapter adapter=new BaseAdapter() {

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A new row is inflated and tagged with its holder; a recycled row gets the holder
			// back from its tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(getBaseContext(), R.layout.item_bus_road_disr,null);
				holder.walk_road_edit=(TextView)convertView.findViewById(R.id.walk_road_edit);
				holder. bsj_route_detail_walk=(ImageView)convertView.findViewById(R.id.bsj_route_detail_walk);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			BusStep item = steps.get(position);
			RouteBusLineItem busline=item.getBusLine();
			RouteBusWalkItem item1 = item.getWalk();
			StringBuffer sb=new StringBuffer();
			StringBuffer sb1=new StringBuffer();
			if(null!=busline){
				String name=busline.getBusLineName();//行车路线
				
				// Bus text takes the form "<departure>乘坐<line>,在<arrival>下车".
				sb.append(busline.getDepartureBusStation().getBusStationName()).append("乘坐"+name)
				.append(",在").append(busline.getArrivalBusStation().getBusStationName()).append("下车");
			}
			if(null!=item1){
				// This local list shadows the steps field only inside this block; the position
				// check below uses the field again.
				List<WalkStep> steps = item1.getSteps();
				int size=steps.size();
				for(int i=0;i<size;i++){
					WalkStep w = steps.get(i);
					sb1.append(w.getInstruction());
					sb1.append(",");
				}
			}
			String content=sb.toString();
			// Walking instructions, each followed by a comma, come before the bus text in the same
			// row.
			String cont=sb1.toString()+content;
			// Only the last row drops its final character, which is the trailing comma when that
			// row ends with walking text, and it gets the walk icon; every other row gets the bus
			// icon.
			if(position==steps.size()-1){
				 cont=cont.trim();
				 String ste=cont.substring(0, cont.length()-1);
				 holder.walk_road_edit.setText(ste);
				 holder.bsj_route_detail_walk.setBackgroundResource(R.drawable.bsj_route_detail_walk);
			}else{
				holder.walk_road_edit.setText(cont);//行车路线
				holder.bsj_route_detail_walk.setBackgroundResource(R.drawable.bsj_route_detail_bus);
			}
			
			adapter.notifyDataSetChanged();
			return convertView;
		}
		
	};
}
