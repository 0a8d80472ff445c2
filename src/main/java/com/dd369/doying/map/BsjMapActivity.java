/*
 * Shows one shop, passed in the "bean" intent extra, on an AMap map and offers routes and
 * navigation to it. onCreate fills the name and address labels. It then calls initmap, which
 * creates the markers and the GeocodeSearch and hands the shop address to getLatlon for an
 * asynchronous geocode. onGeocodeSearched stores the first match in latlon and moves the camera
 * and marker there; until that happens, the route and navigation buttons only show a failure
 * toast. The route buttons open BsjRoutListActivity, and the navigation button opens a dialog that
 * launches external map apps through URI schemes, with websites as the fallback.
 */
package com.dd369.doying.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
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
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selrario.apis.util.AMapUtil;
import com.selrario.apis.util.ToastUtil;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.utils.ApkUtils;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as its own listener for marker clicks, location source, location updates and geocode
 * results; of these, only the geocode callback produces state that other methods read.
 */
public class BsjMapActivity extends Activity implements
		OnMarkerClickListener, LocationSource, AMapLocationListener,
		OnClickListener, OnGeocodeSearchListener {
	private AMap aMap;
	private MapView mapView;
	private Marker geoMarker;
	private Marker regeoMarker;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	/**
	 * Destination point from the first geocode match; null until onGeocodeSearched succeeds, and
	 * every button handler checks it before use.
	 */
	private LatLonPoint latlon = null;
	private TextView bus, driver, walk;
	private ImageView person_title_return;
	private TextView bsj_show_name, bsj_show_addr, tv_map_daohang;
	/**
	 * Null when the "bean" extra is absent; then no geocode is sent and latlon stays null for the
	 * life of the activity.
	 */
	private BSJShopinfo info = null;

	/**
	 * Set by activate and cleared by deactivate; no other method reads it.
	 */
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjmap);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs its lifecycle calls forwarded; this one precedes initmap, which asks
		// it for the map, and onResume, onPause, onSaveInstanceState and onDestroy forward the
		// rest.
		mapView.onCreate(savedInstanceState);

		bus = (TextView) findViewById(R.id.bus);
		driver = (TextView) findViewById(R.id.driver);
		walk = (TextView) findViewById(R.id.walk);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		bsj_show_name = (TextView) findViewById(R.id.bsj_show_name);
		bsj_show_addr = (TextView) findViewById(R.id.bsj_show_addr);
		tv_map_daohang = (TextView) findViewById(R.id.tv_map_daohang);

		info = (BSJShopinfo) getIntent().getSerializableExtra("bean");
		if (null != info) {
			city = info.CITY;
			String title = info.SHOP_NAME;
			String addr = info.ADDRESS;
			// The "" + prefix turns a null field into the text "null" instead of passing null to
			// setText.
			bsj_show_name.setText("" + title);
			bsj_show_addr.setText("" + addr);
		}

		MyApplication.getInstance().addActivity(this);

		// Runs after info is read, because it geocodes info.ADDRESS.
		initmap();

		person_title_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bus.setOnClickListener(busListener);
		driver.setOnClickListener(busListener);
		walk.setOnClickListener(busListener);
		tv_map_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Navigation needs both the geocoded point and the shop info, since the dialog's
				// URIs embed latlon and info.SHOP_NAME and ADDRESS.
				if (latlon == null) {
					Toast.makeText(getBaseContext(), "获取数据失败",
							Toast.LENGTH_SHORT).show();
				} else {
					if (info != null)
						mapDialog();
					else
						Toast.makeText(getBaseContext(), "获取数据失败",
								Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Shared by the three route buttons: each branch starts BsjRoutListActivity with latlon, the
	 * shop name and a flag chosen by view id, bus giving "one", driver "two" and walk "san"; any
	 * other id does nothing.
	 */
	View.OnClickListener busListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			if (latlon == null || info == null) {
				Toast.makeText(getBaseContext(), "获取数据失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = null;
				if (id == R.id.bus) {
					intent = new Intent(BsjMapActivity.this,
							BsjRoutListActivity.class);
					intent.putExtra("startl", latlon);
					intent.putExtra("flag", "one");
					intent.putExtra("bsjname", info.SHOP_NAME);
					startActivity(intent);
				} else if (id == R.id.driver) {
					intent = new Intent(BsjMapActivity.this,
							BsjRoutListActivity.class);
					intent.putExtra("startl", latlon);
					intent.putExtra("flag", "two");
					intent.putExtra("bsjname", info.SHOP_NAME);
					startActivity(intent);
				} else if (id == R.id.walk) {
					intent = new Intent(BsjMapActivity.this,
							BsjRoutListActivity.class);
					intent.putExtra("startl", latlon);
					intent.putExtra("flag", "san");
					intent.putExtra("bsjname", info.SHOP_NAME);
					startActivity(intent);
				}
			}
		}
	};

	private void initmap() {
		// The null check keeps the markers from being created twice, while geocoderSearch is
		// rebuilt on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();

			giflist.add(BitmapDescriptorFactory
					.defaultMarker(240.0f));// 240蓝色
			giflist.add(BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_RED));// 0红色
			giflist.add(BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));// 60

			// geoMarker cycles the three hues above as animation frames with period 50, centred on
			// its point and draggable; regeoMarker is a single red icon.
			geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icons(giflist).perspective(true).draggable(true)
					.period(50));
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

		}
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Without shop info there is no address to geocode, so the user gets the failure toast
		// instead.
		if (info == null) {
			Toast.makeText(getBaseContext(), "获取数据失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			getLatlon(info.ADDRESS);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// A fix is read only when the error code is 0; the values stay in local variables and
			// mListener is not called.
			if (amapLocation.getErrorCode() == 0) {
				double bLat = amapLocation.getLatitude();
				double bLon = amapLocation.getLongitude();
				String bAddr = amapLocation.getAddress();
				String bProvince = amapLocation.getProvince();
				String bCity = amapLocation.getCity();
				String bDistrict = amapLocation.getDistrict();
			}
		}

	}

	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The client exists only if activate ran and deactivate has not since cleared it.
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false keeps the map's default marker-click handling.
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Code 0 with at least one match moves the map; 27 and 32 show the network and key
		// messages, and any other code is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is used, so an address with two matches takes the first
				// one's point and formatted address; the camera zooms to level 15.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				latlon = address.getLatLonPoint();
				addressName = address.getFormatAddress();
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()),
						15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(address
						.getLatLonPoint()));
				geoMarker.setSnippet(addressName);
				geoMarker.showInfoWindow();
			} else {
				ToastUtil.show(BsjMapActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(BsjMapActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(BsjMapActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(
					BsjMapActivity.this,
					getString(R.string.error_other) + rCode);
		}

	}

	/**
	 * The caller passes the shop address as the argument, and the query is limited to info.CITY,
	 * so info must be non-null; the answer arrives later in onGeocodeSearched.
	 */
	public void getLatlon(final String bsjshopname) {
		GeocodeQuery query = new GeocodeQuery(bsjshopname, info.CITY);
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built only once, so a second activate without deactivate replaces
		// mListener and nothing else; startLocation sends fixes to onLocationChanged.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Clearing the reference lets a later activate build a fresh client.
		mlocationClient = null;
	}

	private void mapDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_map_dh_check_item, null);
		final TextView tVGaode = (TextView) view.findViewById(R.id.tv_gdmap);
		view.findViewById(R.id.item_line);
		final TextView tVBaidu = (TextView) view.findViewById(R.id.tv_bdmap);
		// Installation is checked only to add a download hint to each label; a tap still tries the
		// app's URI first.
		boolean isBDM = ApkUtils.isAvailable(getApplicationContext(),
				"com.baidu.BaiduMap");
		boolean isGDM = ApkUtils.isAvailable(getApplicationContext(),
				"com.autonavi.minimap");
		if (!isGDM) {
			tVGaode.setText("高德地图(需下载安装)");
		}
		if (!isBDM) {
			tVBaidu.setText("百度地图(需下载安装)");
		}
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setView(view);
		final AlertDialog dialog = builder2.create();
		tVGaode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The destination name "SHOP_NAME(ADDRESS)" is URI-encoded so the parentheses and
				// non-ASCII text survive inside the query string.
				String url = "amapuri://route/plan/?dlat="
						+ latlon.getLatitude() + "&dlon="
						+ latlon.getLongitude() + "&dname="
						+ Uri.encode(info.SHOP_NAME + "(" + info.ADDRESS
						+ ")") + "&dev=0&t=0";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// resolveActivity returns null when no installed app handles the scheme, and the
				// AMap mobile site opens instead.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://wap.amap.com/"));
					startActivity(intent);
				}
			}
		});
		tVBaidu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				double baiduLat = latlon.getLatitude();
				double baiduLon = latlon.getLongitude();

				Intent intent = null;

				// The AMap point is passed unconverted, with coord_type=gcj02 naming its system;
				// for lat 30.5 and lon 114.3 the destination ends in "|latlng:30.5,114.3".
				String uri = "baidumap://map/direction?"
						+ "coord_type=gcj02&destination=name:"
						+ Uri.encode(info.SHOP_NAME + "(" + info.ADDRESS + ")")
						+ "|latlng:"
						+ baiduLat + "," + baiduLon + "&mode=driving";
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("https://map.baidu.com/zt/client/index/"));
					startActivity(intent);
				}
			}
		});
		// Shown after both listeners are attached; each tap dismisses the dialog before starting
		// the intent.
		dialog.show();
	}
}
