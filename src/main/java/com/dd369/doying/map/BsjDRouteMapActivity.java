/*
 * Shows a driving route on an AMap map for a path passed in the launching intent. It also shows
 * the route's total distance, estimated time and the names of the roads it uses, plus a list of
 * each step's instruction. onCreate does all the work in one pass: it reads the DrivePath and
 * DriveRouteResult extras, formats the summary texts, draws the route overlay and centres the
 * camera on the route's start. The step list is fed by the adapter field, which reads the steps
 * list that onCreate fills before attaching it. The other lifecycle methods forward to the MapView
 * and the analytics agent.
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
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.selrario.apis.util.AMapUtil;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.ui.MyListView;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BsjDRouteMapActivity extends Activity   {

	private MapView mapView; 
	private BSJShopinfo info=null;
	private TextView bsj_m_name;
	private AMap aMap;
	private LatLonPoint latlon=null;
	private Marker geoMarker;
	private Marker regeoMarker;
	private LinearLayout walk_control;
	private ScrollView walk_road_list;
	private ImageView person_title_return;
	private TextView walk_road_info;
	private TextView walk_road_time;
	private TextView walk_road_dis;
	private MyListView walk_road_listnum;

	private ImageView bsj_map_dingwe;
	private DrivePath drivePath=null;
	private List<DriveStep> steps = new ArrayList<DriveStep>();
	/**
	 * Counts taps on the toggle bar; its parity picks the branch. It starts even, so the first tap
	 * hides the step list, and the map_hint icon set at startup matches the state the odd branch
	 * restores when the list is shown.
	 */
	private  int isshow=0;
	private ImageView map_image_iss;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjluxian); 		
		person_title_return=(ImageView)this.findViewById(R.id.person_title_return);
		
		bsj_m_name=(TextView)this.findViewById(R.id.bsj_m_name);
		mapView = (MapView)this.findViewById(R.id.road_map);		
		walk_control=(LinearLayout)this.findViewById(R.id.walk_control1);
		walk_road_list=(ScrollView)this.findViewById(R.id.walk_road_list);				
		walk_road_info=(TextView)this.findViewById(R.id.walk_road_info);
		walk_road_time=(TextView)this.findViewById(R.id.walk_road_time);
		walk_road_dis=(TextView)this.findViewById(R.id.walk_road_dis);
		walk_road_listnum=(MyListView)this.findViewById(R.id.walk_road_listnum1);

		bsj_map_dingwe=(ImageView)this.findViewById(R.id.bsj_map_dingwe);
		map_image_iss=(ImageView) this.findViewById(R.id.map_image_iss);
		map_image_iss.setBackgroundResource(R.drawable.map_hint);
		   //获取传递该活动的意图
        Intent intent = this.getIntent();         
        String bsjname   = intent.getStringExtra("bsjname");        
        // The launching intent must carry both "drivepath" and "driveresult": the path is
        // dereferenced a few lines below, and the result supplies the start and target points for
        // the overlay and the re-centre button.
        drivePath =intent.getParcelableExtra("drivepath");
        
        // Declared final so the re-centre click listener below can capture it.
        final	DriveRouteResult driveRouteResult = intent.getParcelableExtra("driveresult");
        bsj_m_name.setText(bsjname);
        
		// Replaces the empty initial list with the path's own steps; the adapter indexes this same
		// list.
		steps = drivePath.getSteps();
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		MyApplication.getInstance().addActivity(this); 
		walk_control.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Example: isshow 0 (even) hides the list and shows the map_show icon, then
				// becomes 1; the next tap (odd) shows the list again with map_hint and makes it 2.
				if(isshow%2==1)
				{
					map_image_iss.setBackgroundResource(R.drawable.map_hint);
					walk_road_list.setVisibility(View.VISIBLE);
					isshow++;
				}
				else
				{
					map_image_iss.setBackgroundResource(R.drawable.map_show); 
					walk_road_list.setVisibility(View.GONE);
					isshow++;
				}
				
			}
			
		});


		// 格式化距离
		float dis = drivePath.getDistance();
		String disstr = dis+"米";
		// Distances up to 1000 keep the float's plain form, so 1000 prints as "1000.0米". Above
		// that it is rounded to two decimals: 2345 becomes 2345/1000*100 = 234.5, which rounds to
		// 235, giving "2.35千米".
		if(dis>1000)
		{
			disstr = (float)(Math.round(dis/1000f * 100))/100+"千米";
		}
		walk_road_dis.setText(disstr);
		// 耗时
		long time = drivePath.getDuration();
		// Minutes use integer division, so 125 seconds shows as 2 minutes. Above 3600 seconds the
		// value switches to hours with one decimal: 5400 becomes 5400/3600*10 = 15, giving
		// "约1.5小时".
		String timestr = "约"+time / 60+"分钟";
		if(time>3600)
		{
			timestr = "约"+(float)(Math.round(time/3600f * 10))/10+"小时";
		}

		walk_road_time.setText(timestr);
		
		int stepnum = steps.size();
		StringBuffer info = new StringBuffer();
		// Steps with a null or empty road name are skipped, so roads A, "", B produce "A-B-".
		// Consecutive steps on the same road each add it again.
		for(int i = 0; i < stepnum; i++){
		    
		    String road = steps.get(i).getRoad();
		    if(road == null || "".equals(road))
		        continue;
		    info.append(road).append("-");		 
		}
		String infostr = info.toString().trim();
		// 去掉末尾的"-"
		if(infostr.length()>0){
			infostr = infostr.substring(0, infostr.length()-1);
		}
		walk_road_info.setText(infostr);
		
		   person_title_return.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				BsjDRouteMapActivity.this.finish();
	 			}
	 			
	 		});
		if (aMap == null) {
			aMap = mapView.getMap();
			// Hue 240 gives a blue default marker and hue 0 a red one; neither marker is given a
			// position here.
			geoMarker = aMap.addMarker(new MarkerOptions().anchor(
					0.5f, 0.5f).icon(
					BitmapDescriptorFactory
							.defaultMarker(240.0f)));
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(
					0.5f, 0.5f).icon(
					BitmapDescriptorFactory
							.defaultMarker(0.0f)));
		       DrivingRouteOverlay  drivingRouteOverlay = new DrivingRouteOverlay(
		    		   this, aMap, drivePath,
		    		   driveRouteResult.getStartPos(),
		    		   driveRouteResult.getTargetPos());
		       LatLng la=AMapUtil.convertToLatLng(driveRouteResult.getStartPos());
		       // Zoom level 13 centred on the start point; the re-centre button repeats exactly
		       // this move.
		       aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(la,13));
		       // Clearing first keeps the overlay from drawing its lines and markers twice if it
		       // already has any on the map.
		       drivingRouteOverlay.removeFromMap();
		       drivingRouteOverlay.addToMap();
		}
		// Attached only after steps has been reassigned, so getCount sees the path's step count
		// from the start.
		walk_road_listnum.setAdapter(adapter);
		
		bsj_map_dingwe.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				 LatLng la=AMapUtil.convertToLatLng(driveRouteResult.getStartPos());
			       aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(la,13));
			}
			
		});
	}

 


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both entries go in group 1, and the order values 1 and 2 put exit before home.
		menu.addSubMenu(1, R.id.action_exit, 1, R.string.exitapp);
		menu.addSubMenu(1, R.id.action_shouye, 2, R.string.app_shouye);

		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Shared by both dialog buttons: only the positive button calls MyApplication.exit, and the
	 * negative one just lets the dialog close.
	 */
	DialogInterface.OnClickListener listener1= new DialogInterface.OnClickListener() {  
        @Override  
        public void onClick(DialogInterface dialog, int which) {  
            if (which == AlertDialog.BUTTON_POSITIVE) {  
            	MyApplication.getInstance().exit(); 
            }  
        }  
    }; 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_exit:
			AlertDialog  dialog = new AlertDialog.Builder(BsjDRouteMapActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();            
            dialog.setTitle("系统提示"); 
            dialog.setMessage("确定要退出吗");               
            dialog.setButton("确定", listener1);  
            dialog.setButton2("取消", listener1); 
            dialog.show(); 
			
			break;
		case R.id.action_shouye:
			Intent intent =new Intent(BsjDRouteMapActivity.this,IndexMainActivity.class);
			// With CLEAR_TOP, if the home activity is already in the task, the activities above
			// it, this one included, are finished instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		MobclickAgent.onResume(BsjDRouteMapActivity.this);
		
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(BsjDRouteMapActivity.this);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView must get onDestroy too so the map releases its resources along with the
		// activity.
		mapView.onDestroy();
	}

	/**
	 * Backs the step list with the steps field; each row shows one step's instruction, and an item
	 * is the DriveStep itself.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and then recycled. The ViewHolder stored in the view's tag
			// saves repeating findViewById on reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.item_drive_road_disr, null);				 
				viewHolder.walk_road_edit = (TextView) convertView
						.findViewById(R.id.walk_road_edit);				 
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();			 
			} 
			
			// position maps directly onto steps, and trimming removes stray whitespace around the
			// instruction text.
			String roadinfo=steps.get(position).getInstruction().trim();
			viewHolder.walk_road_edit.setText(roadinfo);
			adapter.notifyDataSetChanged();
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public int getCount() {
			return steps.size();
		}
	};

	class ViewHolder {
		public TextView walk_road_edit; 
	} 




}
