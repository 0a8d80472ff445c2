/*
 * Shows a merchant's location on an AMap map and offers bus, driving and walking routes to it.
 * onCreate reads an SJPersonInfo from the "bean" extra and shows its title and address. initmap
 * then geocodes that address within the merchant's city. On success, onGeocodeSearched stores the
 * point in latlon, moves the camera there and marks it. The three route buttons share one listener
 * that opens BsjRoutListActivity with latlon, the title and a mode flag, but only after both the
 * bean and the point exist.
 */
package com.dd369.doying.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selrario.apis.util.AMapUtil;
import com.selrario.apis.util.ToastUtil;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.SJPersonInfo;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BsjMap1Activity extends Activity implements AMap.OnMarkerClickListener,
		LocationSource, AMapLocationListener, View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener {
	private MapView mapView;
	private AMap aMap;
	private TextView bus;
	private TextView driver;
	private TextView walk;
	/**
	 * Stays null until a geocode succeeds; the route buttons check it before launching anything.
	 */
	private LatLonPoint latlon=null;
	private Marker geoMarker;
	private Marker regeoMarker;
	private GeocodeSearch geocoderSearch;
	private String addressName;
 	private SJPersonInfo info=null;  
	private TextView bsj_show_name;
	private TextView bsj_show_addr;
	private ImageView person_title_return;
	private String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjmap);
		bus=(TextView)this.findViewById(R.id.bus);
	    driver=(TextView)this.findViewById(R.id.driver);
	    walk=(TextView)this.findViewById(R.id.walk);
	    person_title_return=(ImageView)this.findViewById(R.id.person_title_return);
	    bsj_show_name=(TextView)this.findViewById(R.id.bsj_show_name);
	    bsj_show_addr=(TextView)this.findViewById(R.id.bsj_show_addr);
		mapView = (MapView)this.findViewById(R.id.map);
           // The bean may be absent; then the labels keep their layout text, city stays null and
           // initmap stops before geocoding.
           info=(SJPersonInfo) this.getIntent().getSerializableExtra("bean");

           	if(info!=null){
           		city=info.CITY;
           		String  bsjname=info.TITLE;
           		String  bsjaddr=info.ADDRESS_DL;
           		bsj_show_name.setText(bsjname);
           	bsj_show_addr.setText(bsjaddr);
           	}
		
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		MyApplication.getInstance().addActivity(this);
		 
	 // Must run after info is read, because initmap decides from info whether to start the
	 // geocode.
	 initmap(); 
		 person_title_return.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				  BsjMap1Activity.this.finish();
			}
			 
		 });
		  
		  bus.setOnClickListener(busListener);
		  driver.setOnClickListener(busListener);
		  walk.setOnClickListener(busListener);
	

	}
	/**
	 * One listener serves all three mode buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener busListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id=v.getId();
			
			
			// Until the asynchronous geocode has delivered a point, every mode button only shows
			// the failure toast.
			if(latlon==null|| info==null){
				Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				  
				return;
			}
			if(id==R.id.bus){//公交
				Intent intent =new Intent(BsjMap1Activity.this,BsjRoutListActivity.class);			
				intent.putExtra("startl", latlon);
				// The flag string is the only thing that tells the three launches apart: "one"
				// here, "two" for driving, "san" for walking.
				intent.putExtra("flag","one");
				intent.putExtra("bsjname",info.TITLE);
				startActivity(intent);
			}else if(id==R.id.driver){//驾车
				Intent intent1 =new Intent(BsjMap1Activity.this,BsjRoutListActivity.class);			
				intent1.putExtra("startl", latlon);	
				intent1.putExtra("flag","two");
				intent1.putExtra("bsjname",info.TITLE);
				startActivity(intent1);
			
			}else if(id==R.id.walk){//步行
				Intent intent1 =new Intent(BsjMap1Activity.this,BsjRoutListActivity.class);			
				intent1.putExtra("startl", latlon);
				intent1.putExtra("flag","san");
				intent1.putExtra("bsjname",info.TITLE);
				 
				startActivity(intent1);
			
			}
		 
		}
		
	};
	private void initmap(){
		if (aMap == null) {
			aMap = mapView.getMap();
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.defaultMarker(240f));
			giflist.add(BitmapDescriptorFactory.defaultMarker(0));
			giflist.add(BitmapDescriptorFactory.defaultMarker(60));
	
			// This marker cycles through the three hue icons (blue, red, yellow) and can be
			// dragged; it is the one moved to the geocoded address.
			geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist).perspective(true).draggable(true).period(50));
	
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0f)));
		}
		
		// The listener is registered before any query is sent, so the result reaches
		// onGeocodeSearched.
		geocoderSearch = new GeocodeSearch(BsjMap1Activity.this);

		geocoderSearch.setOnGeocodeSearchListener(BsjMap1Activity.this);
		
		if(info==null){
				Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			
			return;
		}
		// Starts the lookup; the point arrives later, not by the time this returns.
		getLatlon(info.ADDRESS_DL);				
}
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		 this.mListener = listener;
		// The client is built and started only once. Later activate calls just replace the
		// listener until deactivate clears the client.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			 
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation(); 
		}
	}
  
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	
 

	/**
	 * 更改位置
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 marks a successful fix; other fixes are ignored.
		if (aMapLocation != null
				&& aMapLocation.getErrorCode() == 0) {
			 
			double latitude = aMapLocation.getLatitude();//获取纬度
			double longitude = aMapLocation.getLongitude();//获取经度
			String address=aMapLocation.getAddress();
			
			String province=aMapLocation.getProvince();
			 
			String city=aMapLocation.getCity();
			String adcode=aMapLocation.getDistrict();
			
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulling the client lets a later activate build and start a fresh one.
		mlocationClient = null;
		
		

	}

	
	
	

	private void init() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(BsjMap1Activity.this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(BsjMap1Activity.this);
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
		mapView.onDestroy();
		// The client exists only if activate ran and deactivate has not released it since.
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}
	}
	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		// 0 is success. 27 and 32 are mapped to the network and key error messages. Any other code
		// is appended to the generic text, so 33 shows error_other followed by "33".
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used, even when the search returns several.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				latlon=address.getLatLonPoint();
				addressName = address.getFormatAddress();
				// Zoom 15 frames the single point more closely than the route screen's 13.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(address
						.getLatLonPoint()));
				geoMarker.setSnippet(addressName);
				// The info window shows the formatted address set as the snippet just above.
				geoMarker.showInfoWindow();

			} else {
				ToastUtil.show(BsjMap1Activity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil
					.show(BsjMap1Activity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(BsjMap1Activity.this, R.string.error_key);
		} else {
			ToastUtil.show(BsjMap1Activity.this,
					getString(R.string.error_other) + rCode);
		}

	}


	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {


	}

	public void getLatlon(final String name){

		GeocodeQuery query =null;
		// Needs info non-null, which initmap checks before calling. The city limits the search to
		// the merchant's city, and the answer comes back asynchronously through onGeocodeSearched.
		query = new GeocodeQuery(name, info.CITY);
		geocoderSearch.getFromLocationNameAsyn(query);


}



}
