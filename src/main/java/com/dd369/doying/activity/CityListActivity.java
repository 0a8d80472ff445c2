/*
 * Lets the user pick a current city, or a district inside it, from a SQLite city database, saves
 * it under the "curcity" preference keys, records the city being left in a "hiscity" history
 * string and finishes with result code 200. onCreate loads the saved choice, history and sorted
 * cities, puts four header placeholders before the cities and hands that list to ListAdapter,
 * whose positions 0 to 3 render the area, location, recent and hot rows. The search box swaps the
 * letter list for a LIKE query result list. Location results land in locateProcess and curCity,
 * which the location row reads when it renders.
 */
package com.dd369.doying.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.AreaInfo;
import com.dd369.doying.domain.City;
import com.dd369.doying.manager.AreaManger1;
import com.dd369.doying.manager.CityAreaManger;
import com.dd369.doying.manager.CityManger1;
import com.dd369.doying.map.locate.LocateUtils;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.MyLetterListView;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.PingYinUtil;
import com.duoying.sysuitils.SPUtils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The ListView and allCity_lists share positions: 0 to 3 are header rows (area panel, located
 * city, recent cities, hot cities) and 4 onward are cities. The scroll callbacks drive the
 * floating letter overlay, the AMap listeners receive the one-shot location and reverse-geocode
 * results, and the permission callbacks come from EasyPermissions.
 */
public class CityListActivity extends Activity implements AbsListView.OnScrollListener,AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener,
        EasyPermissions.PermissionCallbacks {

    private BaseAdapter adapter;
    /**
     * Runnable posted on handler to hide the overlay; each show removes the pending one and
     * reposts it, so the overlay disappears one second after the last change.
     */
    private OverlayThread overlayThread;
    @ViewInject(R.id.list_city_view)
    private ListView list_city_view;
    @ViewInject(R.id.MyLetterListView01)
    private MyLetterListView letterListView;
    /**
     * Set true in initOverlay; onScroll touches the overlay only once this is true.
     */
    private boolean mReady;
    private TextView overlay;
    /**
     * Maps a section label (an uppercase letter, "#" or a header label) to the first list position
     * carrying it. It is rebuilt by the ListAdapter constructor and read by the letter bar
     * listener.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Same length as the adapter's list; only the first position of each section holds its label,
     * the rest stay null.
     */
    private String[] sections;
    private Handler handler;
    /**
     * Four header placeholders followed by every city sorted by first pinyin letter; click and
     * scroll handlers index it with the raw ListView position.
     */
    private ArrayList<City> allCity_lists;
    /**
     * Sorted cities without the header placeholders; QueryCityByName searches this list.
     */
    private ArrayList<City> citys;
    private ArrayList<City> city_lists;
    /**
     * Cities whose RANK is "S" or "A", in database order; the hot row's grid indexes this list.
     */
    private ArrayList<City> city_hot;
    /**
     * At most three names shown in the recent row; onCreate fills it once and it is not changed
     * afterwards.
     */
    private ArrayList<String> city_history;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.tv_noresult)
    private TextView tv_noresult;

    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    private CityManger1 cdb;
    private SQLiteDatabase cSdb = null;

    @ViewInject(R.id.citylist_search)
    private ClearEditText citylist_search;
    @ViewInject(R.id.search_result)
    private ListView search_result;

    private ResultListAdapter resultListAdapter;


    /**
     * Shared by reference with ResultListAdapter, so clearing and refilling it and then calling
     * notifyDataSetChanged is enough to update the search list.
     */
    private ArrayList<City> city_result;

    private CityAreaManger cm = null;


    /**
     * Name of the city saved before this screen opened. Every selection path pushes this old name,
     * not the new one, to the front of hisArr.
     */
    private String name = "";

    private String areaname = "";

    /**
     * Saved city id, 0 when none is stored or when the city came from the location row. The area
     * panel looks the id up by name while it is 0 or less.
     */
    private int id = 1;

    private ArrayList<AreaInfo> areaArr;

    private AreaManger1 aream;

    private SQLiteDatabase citySdb;

    /**
     * Full history persisted by put(); unlike city_history it is not capped when new names are
     * pushed to its front.
     */
    private ArrayList<String> hisArr;

    private static final int RC_SETTINGS_SCREEN = 125;

    private static final int WRITE_PHONE_STATE = 220;

    /**
     * Request code passed to requestPermissions; the same value on excuseLocationFun's annotation
     * lets EasyPermissions call that method again once every permission is granted.
     */
    private static final int LOCTION_PHONE_STATE = 221;

    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * Point at the views of the location row the last time it was rendered and stay null before
     * that, which is why the location callbacks test them before use.
     */
    TextView city_local_name;
    ProgressBar pbLocate;

    /**
     * Location row state: 1 while locating (progress shown), 2 once curCity holds a city, 4 after
     * a failure. The shown code assigns only these three values.
     */
    private int locateProcess=1;

    /**
     * Located city name with a trailing "市" removed, e.g. "杭州市" becomes "杭州"; reset to "" by
     * locateFailed.
     */
    private String curCity="";

    private GeocodeSearch geocoderSearch;

    private String[] str;


    /**
     * Compares only the first character of each pinyin, so "beijing" and "baoding" both give "b",
     * compare as 0 and keep their query order, because Collections.sort is stable. Both return
     * paths give the same result. pinyin must be non-empty or substring throws.
     */
    Comparator comparator = new Comparator<City>() {
        @Override
        public int compare(City lhs, City rhs) {
            String str1 = lhs.pinyin.substring(0, 1);
            String str2 = rhs.pinyin.substring(0, 1);
            int com = str1.compareTo(str2);
            if (com == 0) {
                return str1.compareTo(str2);
            }
            return str1.compareTo(str2);

        }
    };

    /**
     * Whether the area panel in row 0 is open. It lives on the activity so that a re-rendered row
     * 0 restores the open state.
     */
    private boolean openf=false;

    /**
     * The order of steps matters: views must be injected before use, cityInit must add the four
     * headers before the cities are appended, and setAdapter must run after allCity_lists is full
     * because the adapter constructor indexes the list once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Fills every @ViewInject field; none of them may be touched before this call.
        ViewUtils.inject(this);

        top_text_center.setText("城市选择");

        city_hot = new ArrayList<City>();
        city_history=new ArrayList<String>();
        city_result=new ArrayList<>();
        hisArr = new ArrayList<String>();
        if(areaArr == null){
            areaArr = new ArrayList<AreaInfo>();
        }
        areaArr.clear();

        cdb = new CityManger1(CityListActivity.this);
        // City database handle shared by cm and by the area panel's name-to-id lookup; onDestroy
        // closes it.
        cSdb = cdb.initDBManager(getPackageName());

        //获取设置城市名称
        id = (int) SPUtils.get(getApplicationContext(), "curcity", "id", 0);
        // Defaults to "" when nothing is saved; an empty name still appears in row 0 and is the
        // value pushed to history later.
        name = (String) SPUtils.get(getApplicationContext(), "curcity", "name", "");

        //获取区域名称值
        areaname = (String) SPUtils.get(getApplicationContext(), "curcity", "areaname", "");

        MyApplication myapp = (MyApplication) getApplication();


        cm = new CityAreaManger(cSdb);


        // History string in the format written by put(): each name followed by "_", e.g.
        // "Hangzhou_Shanghai_".
        String str1 = (String) SPUtils.get(getApplicationContext(), "hiscity", "hiscity", "");


        // With no stored history the recent row shows only the saved city, and hisArr starts
        // empty.
        if (str1 == null || "".equals(str1)) {
            if (name != null && !"".equals(name)) {
                city_history.add(name);
            }
        } else {
            // split drops the trailing empty part, so "Hangzhou_Shanghai_" yields two names. Empty
            // parts are skipped, and the loop stops once three names are kept.
            str = str1.split("_");
            int hisleng = str.length;
            for (String city : str) {
                if (city != null && !"".equals(city)) {
                    city_history.add(city);
                    hisArr.add(city);
                }
                // hisArr is filled in the same loop, so it is capped too: "A_B_C_D_" keeps A, B
                // and C in both lists, and D is not written back by the next put().
                if (city_history.size() >=3) {
                    break;
                }
            }
        }


        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        citys = new ArrayList<City>();
        // The adapter keeps the city_result reference rather than a copy of it.
        resultListAdapter=new ResultListAdapter(this,city_result);
        search_result.setAdapter(resultListAdapter);

        // A tap in the search results saves the chosen id and name, clears the saved district and
        // moves the previous city to the front of the history.
        search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city=city_result.get(position);
                SPUtils.put(getApplicationContext(),"curcity","id",city.id);
                SPUtils.put(getApplicationContext(),"curcity","name",city.name);
                //设置新的城市的时候 清除之前保存的区域数据
                SPUtils.put(getApplicationContext(),"curcity","areaname","");
                SPUtils.put(getApplicationContext(),"curcity","areaid",0);

                // The ""+name form turns a null name into "null" instead of throwing. Choosing the
                // city already saved leaves the history alone. Otherwise hisArr [Beijing,
                // Hangzhou] with name Hangzhou becomes [Hangzhou, Beijing].
                if(!(""+name).equals(city.name)) {
                    if (hisArr.contains(name)) {
                        //已经存在删除
                        hisArr.remove(name);
                        hisArr.add(0, name);
                    } else {
                        hisArr.add(0, name);
                    }
                }

                put();

                // Result code 200 tells the caller a new selection was saved.
                CityListActivity.this.setResult(200);
                finish();
            }
        });

        aream = new AreaManger1(CityListActivity.this);
        // Separate handle for the area table, used only by the area panel and closed in onDestroy.
        citySdb=aream.initDBManager(getPackageName());
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
        // Adds the four header placeholders, so the cities appended below start at position 4.
        cityInit();

        // Reads every city row into a City; rows ranked S or A also go to the hot list.
        Cursor cursor = cm.queryAll();
        while (cursor.moveToNext()) {

            City mCity = new City();
            mCity.id = cursor.getInt(cursor.getColumnIndex("_id"));
            mCity.rank = cursor.getString(cursor.getColumnIndex("RANK"));
            mCity.divisionStr = cursor.getString(cursor.getColumnIndex("DIVISION_STR"));

            mCity.name = cursor.getString(cursor.getColumnIndex("NAME"));
            mCity.lng = cursor.getDouble(cursor.getColumnIndex("LNG"));
            mCity.lat = cursor.getDouble(cursor.getColumnIndex("LAT"));
            mCity.pinyin = cursor.getString(cursor.getColumnIndex("PINYIN"));
            citys.add(mCity);
            if ("S".equals(mCity.rank) || "A".equals(mCity.rank)) {
                city_hot.add(mCity);
            }
        }

        cursor.close();

        // Sorted before copying, so allCity_lists becomes headers followed by the cities in
        // first-letter order.
        Collections.sort(citys, comparator);

        allCity_lists.addAll(citys);

        // Runs the search on every keystroke, synchronously on the UI thread. Empty text brings
        // the letter list back; any other text hides it and shows either results or the no-result
        // label.
        citylist_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString()==null|| "".equals(s.toString())){
                    letterListView.setVisibility(View.VISIBLE);
                    list_city_view.setVisibility(View.VISIBLE);
                    search_result.setVisibility(View.GONE);
                    tv_noresult.setVisibility(View.GONE);
                }else{
                    city_result.clear();
                    letterListView.setVisibility(View.GONE);
                    list_city_view.setVisibility(View.GONE);
                    // Fills city_result from the database before the size check below reads it.
                    getResultCityList(s.toString());
                    if(city_result.size() > 0){
                        tv_noresult.setVisibility(View.GONE);
                        search_result.setVisibility(View.VISIBLE);

                        resultListAdapter.notifyDataSetChanged();
                    }else{
                        tv_noresult.setVisibility(View.VISIBLE);
                        search_result.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());

        // Builds alphaIndexer as a side effect, so the letter bar can only find positions after
        // this call.
        setAdapter(allCity_lists, city_hot, city_history);


        list_city_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 are header rows whose own views handle taps; only city rows are
                // selected here.
                if(position>=4){
                    City city = allCity_lists.get(position);
                    SPUtils.put(getApplicationContext(),"curcity","id",city.id);
                    SPUtils.put(getApplicationContext(),"curcity","name",city.name);
                    //设置新的城市的时候 清除之前保存的区域数据
                    SPUtils.put(getApplicationContext(),"curcity","areaname","");
                    SPUtils.put(getApplicationContext(),"curcity","areaid",0);

                    if(!(""+name).equals(city.name))
                    {
                        if (hisArr.contains(name)) {
                            //已经存在删除
                            hisArr.remove(name);
                            hisArr.add(0, name);
                        } else {
                            hisArr.add(0, name);
                        }
                    }

                    put();

                    CityListActivity.this.setResult(200);
                    finish();
                }
            }
        });
        list_city_view.setOnScrollListener(this);

        locateProcess=1;
        // Either starts location right away or asks for permissions, with locateProcess already at
        // 1 so the location row shows progress.
        excuseLocationFun();

    }

    /**
     * The second argument of each placeholder is the code ("0" to "3") that getAlpha turns into
     * that header's label, giving each header its own alphaIndexer entry. If the list already
     * exists the placeholders are appended to it.
     */
    private void cityInit() {
        if (allCity_lists == null) {
            allCity_lists = new ArrayList<City>();
        }
        City city = new City("县区", "0");
        allCity_lists.add(city);
        city = new City("定位", "1");
        allCity_lists.add(city);
        city = new City("最近", "2");
        allCity_lists.add(city);
        city = new City("热门", "3");
        allCity_lists.add(city);

    }

    /**
     * Left empty: once all permissions are granted, EasyPermissions calls excuseLocationFun
     * through its annotation, and that call starts location.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Called when any requested permission is refused. It shows a dialog and marks location as
     * failed so a tap on the row can try again; nothing here asks again or starts location.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        locateFailed();
        String app = getString(R.string.app_name);
        getString(R.string.app_rationale_phone_satate);
        String app_dir = getString(R.string.app_rationale_phone_satate_dir);

        DialogUtils.show(this, app + " " + getString(R.string.app_rationale_phone_satate_location) + "," + app_dir);
    }

    /**
     * Linear search of citys by exact name. It never returns null: when nothing matches it returns
     * a new City with default fields.
     */
    private City QueryCityByName(String cityName){
        City city=new City();
        if(citys.size()>0){
            for(int i=0;i<citys.size();i++) {
                City temp=this.citys.get(i);
                if (temp.name.equals(cityName)) {
                    return temp;
                }
            }
            return city;
        }

        return city;
    }

    private void setAdapter(List<City> list, List<City> hotList,
                            List<String> hisCity) {
        adapter = new ListAdapter(this,list, hotList, hisCity);
        list_city_view.setAdapter(adapter);
    }

    /**
     * Gives the section label for a pinyin value: the uppercased first letter when it is a Latin
     * letter, the header label when the whole string is exactly "0" to "3", otherwise "#".
     * Examples: "beijing" gives "B", "2" gives "最近", "9x" gives "#", null or blank gives "#".
     */
    private String getAlpha(String str) {
        if(str == null){
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否为英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        }else {
            if(str.equals("0")){
                return "县区";
            }else if(str.equals("1")){
                return "定位";
            }else if(str.equals("2")){
                return "最近";
            }else if(str.equals("3")){
                return "热门";
            }
            return "#";
        }

    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

            // Keeps onScroll from replacing the touched letter while setSelection moves the list;
            // it stays false until the next user drag or fling.
            isScroll=false;

            // Letters with no cities have no entry, so touching them neither moves the list nor
            // shows the overlay.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                list_city_view.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        }

    }

    /**
     * Reuses the client and option across retries. The option asks for a single high-accuracy fix,
     * which arrives in onLocationChanged. The location row's retry calls this method again.
     */
    private void initLocation(){
        if(locationClient == null){
            locationClient = new AMapLocationClient(getApplicationContext());
        }

        if(locationOption == null){
            locationOption = new AMapLocationClientOption();
        }

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    /**
     * Creates the geocoder once and registers this activity for its results; getAddress needs it
     * to exist.
     */
    private void initGeocoderSearch(){
        if(geocoderSearch == null){
            geocoderSearch = new GeocodeSearch(getApplicationContext());
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Only rCode 0 with a formatted address counts as success. The city has its trailing "市"
     * stripped, e.g. "杭州市" gives "杭州". If the location row has not been rendered yet, it shows
     * curCity when it next renders, because locateProcess is already 2.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String cityname = regeocodeResult.getRegeocodeAddress().getCity();
                locateProcess=2;
                if(cityname.endsWith("市")){
                    cityname=cityname.substring(0,cityname.length()-1);
                }
                curCity=cityname;
                if(city_local_name!=null){
                    city_local_name.setText(cityname);
                }
                if(pbLocate!=null) {
                    pbLocate.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(),cityname,Toast.LENGTH_SHORT).show();
            }else{
                locateFailed();
                Toast.makeText(getApplicationContext(),"定位失败,请检查定位权限",Toast.LENGTH_SHORT).show();
            }
        }
        else{
            locateFailed();
            Toast.makeText(getApplicationContext(),"定位失败,请检查定位权限",Toast.LENGTH_SHORT).show();
        }
    }

    /** Location failed: no current city, and the row offers to try again. */
    private void locateFailed() {
        locateProcess=4;
        curCity="";
        if(city_local_name!=null){
            city_local_name.setText("重新获取");
        }
        if(pbLocate!=null) {
            pbLocate.setVisibility(View.GONE);
        }
    }

    /**
     * Error code 0 means a fix. A fix from GPS (per LocateUtils.GpsProvider) gets its city from an
     * async reverse geocode; any other fix reads the city directly and marks the row as located
     * here. A null location or a non-zero code marks the row as failed.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {

                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();

                if(LocateUtils.GpsProvider(aMapLocation)){
                    initGeocoderSearch();
                    // Creates the geocoder before getAddress, which calls it with no null check.
                    getAddress(new LatLonPoint(latitude, longitude));
                }else{
                    String cityname = aMapLocation.getCity();
                    String cityCode = aMapLocation.getCityCode();
                    locateProcess=2;
                    if(cityname.endsWith("市")){
                        cityname=cityname.substring(0,cityname.length()-1);
                    }
                    curCity=cityname;
                    if(city_local_name!=null){
                        city_local_name.setText(cityname);
                    }
                    if(pbLocate!=null) {
                        pbLocate.setVisibility(View.GONE);
                    }
                }
            } else {

                locateFailed();
                Toast.makeText(getApplicationContext(),"定位失败,请检查定位权限",Toast.LENGTH_SHORT).show();
            }
        }else {
            locateFailed();
            Toast.makeText(getApplicationContext(),"定位失败,请检查定位权限",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns at once; the city arrives later in onRegeocodeSearched.
     */
    public void getAddress(final LatLonPoint latLonPoint) {

        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求


    }
    /**
     * 初始化Overlay
     */
    private void initOverlay() {
        mReady = true;
        overlay = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so touches and key input pass through to the list
        // underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Added straight to the window manager rather than to the layout, so onDestroy has to
        // remove it.
        windowManager.addView(overlay, lp);
    }
    /**
     * True only after the user has started a drag or fling; the letter bar sets it back to false.
     */
    private boolean isScroll=false;
    /**
     * Labels the overlay with the first visible row: a city row shows the uppercased first
     * character of converterToFirstSpell of its pinyin, a header row shows its name.
     * firstVisibleItem indexes allCity_lists directly, so both must keep the same order.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if(!isScroll){
            return;
        }

        if (mReady) {
            String name=allCity_lists.get(firstVisibleItem).name;
            String currentStr = allCity_lists.get(firstVisibleItem).pinyin;


            if(firstVisibleItem>=4){
                currentStr=PingYinUtil.converterToFirstSpell(currentStr);


                currentStr=currentStr.substring(0,1).toUpperCase();

            }else{
                currentStr=name;
            }

            overlay.setText(currentStr);
            overlay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(overlayThread);
            handler.postDelayed(overlayThread, 1000);
       }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing here clears the flag when scrolling goes idle.
        if(scrollState==SCROLL_STATE_TOUCH_SCROLL|| scrollState==SCROLL_STATE_FLING){
            isScroll=true;
        }
    }
    /**
     * Runs on the main thread through handler and only hides the overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Five view types: 0 area panel, 1 location, 2 recent, 3 hot, 4 city rows. Only type 4 reuses
     * convertView; the header rows are inflated fresh on every call. The constructor also rebuilds
     * the activity's alphaIndexer and sections from the list it gets.
     */
    public class ListAdapter extends BaseAdapter {
        private List<City> list;
        private List<City> hotList;
        private List<String> hisCity;
        private LayoutInflater inflater;
        ViewHolder holder;
        private Context context;
        /**
         * Must be 5 to cover getItemViewType's range 0 to 4.
         */
        final int VIEW_TYPE =5;
        public ListAdapter(Context context, List<City> list,
                           List<City> hotList, List<String> hisCity) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
            this.hotList = hotList;
            this.hisCity = hisCity;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            // A label is stored only where it differs from the label of the row before. For
            // "0","1","2","3","anqing","beijing","baoding" this gives 县区→0, 定位→1, 最近→2, 热门→3, A→4,
            // B→5, and "baoding" adds no entry.
            for (int index = 0; index < list.size(); index++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(list.get(index).pinyin);
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previewStr = (index - 1) >= 0 ? getAlpha(list.get(
                        index - 1).pinyin) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(index).pinyin);
                    alphaIndexer.put(name, index);
                    sections[index] = name;
                }
            }
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }
        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 3 are their own types and every later position is 4, e.g. position 3
            // gives 3 and position 57 gives 4.
            int typeCode= position;
            if(position >= 4){
                typeCode = 4;
            }
            return typeCode;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View view=null;

            if(viewType==0){
                view= inflater.inflate(R.layout.city_area_layout, null);
                final TextView currentCityName = (TextView) view.findViewById(R.id.current_city_name);
                final  TextView city_select_area=(TextView)view.findViewById(R.id.city_select_area);

                final TextView area_empty_text=(TextView) view.findViewById(R.id.area_empty_text);
                final ProgressBar area_progress=(ProgressBar) view.findViewById(R.id.area_progress);
                //县区列表容器
                final LinearLayout area_container=(LinearLayout)view.findViewById(R.id.area_container);

                final MyGridView mgrid = (MyGridView) view.findViewById(R.id.recent_city);
                // Shows the city and the saved district run together, with the district empty when
                // none is saved.
                currentCityName.setText(name+areaname);

                if(areaname!=null && !"".equals(areaname)) {
                    city_select_area.setText("切换县区");
                }
                else{
                    city_select_area.setText("选择县区");
                }

                Drawable drawable;
                city_select_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String f=city_select_area.getText().toString();
                        // A tap while open closes the panel and switches the arrow to down; a tap
                        // while closed reloads the districts from the database and opens the
                        // panel.
                        if(openf) {
                            area_progress.setVisibility(View.GONE);
                            area_empty_text.setVisibility(View.GONE);

                            if (area_container != null) {
                                area_container.setVisibility(View.GONE);
                            }

                            Drawable drawable2;
                            drawable2 = getResources().getDrawable(R.drawable.ic_city_area_down);
                            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                            city_select_area.setCompoundDrawables(null, null, drawable2, null);

                            openf = false;

                        }else {

                            Drawable drawable;
                            drawable = getResources().getDrawable(R.drawable.ic_city_area_up);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            city_select_area.setCompoundDrawables(null, null, drawable, null);

                            area_progress.setVisibility(View.VISIBLE);

                            // The location row saves id 0, so the id is found by matching the city
                            // name in the city table; if no row matches it stays as it was.
                            if (id <= 0) {
                                Cursor cts = cSdb.rawQuery("select _id from city where NAME=?  ", new String[]{name});
                                if (cts.moveToFirst()) {
                                    id = cts.getInt(cts.getColumnIndex("_id"));
                                }
                                cts.close();
                            }
                            if (areaArr == null) {
                                areaArr = new ArrayList<AreaInfo>();
                            }
                            // Refilled in place, so adapters already holding areaArr see the new
                            // rows.
                            areaArr.clear();
                            //获取该市所属的区域列表
                            Cursor ct = citySdb.rawQuery("select * from area where city=?  ",
                                    new String[]{"" + id});
                            while (ct.moveToNext()) {
                                AreaInfo area = new AreaInfo();
                                int rowId = ct.getInt(ct.getColumnIndex("_id"));
                                int city = ct.getInt(ct.getColumnIndex("city"));
                                int area_id = ct.getInt(ct.getColumnIndex("area"));
                                int dict = ct.getInt(ct.getColumnIndex("district"));
                                int type = ct.getInt(ct.getColumnIndex("type"));

                                id = city;
                                String indexName = ct.getString(ct.getColumnIndex("name"));
                                String slug = ct.getString(ct.getColumnIndex("slug"));
                                area.id = rowId;
                                area.city = city;
                                area.area = area_id;
                                area.district = dict;
                                area.type = type;
                                area.name = indexName;
                                area.slug = slug;
                                areaArr.add(area);
                            }
                            ct.close();

                            mgrid.setAdapter(new AreaCityAdapter(context, areaArr));
                            // No districts means the panel shows the empty text and keeps the grid
                            // hidden.
                            if (areaArr.size() <= 0) {
                                area_progress.setVisibility(View.GONE);
                                area_empty_text.setVisibility(View.VISIBLE);
                                area_container.setVisibility(View.GONE);

                            } else {

                                area_container.setVisibility(View.VISIBLE);
                                mgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        // Keeps the saved city's id and name and stores the
                                        // district. aid is the row's _id, not its area column.
                                        // When the _id equals the city column, e.g. city 5 and _id
                                        // 5, the row stands for the whole city and the district
                                        // name is saved as "". This path does not touch the
                                        // history.
                                        AreaInfo area = areaArr.get(position);
                                        int city = area.city;
                                        int aid = (int) area.id;
                                        String name = area.name;
                                        SPUtils.put(getApplicationContext(), "curcity", "id",
                                                CityListActivity.this.id);
                                        SPUtils.put(getApplicationContext(), "curcity", "name",
                                                CityListActivity.this.name);
                                        if (city == aid) {
                                            SPUtils.put(getApplicationContext(), "curcity",
                                                    "areaname", "");
                                        } else {
                                            SPUtils.put(getApplicationContext(), "curcity",
                                                    "areaname", name);
                                        }
                                        SPUtils.put(getApplicationContext(), "curcity", "areaid",
                                                aid);

                                        CityListActivity.this.setResult(200);
                                        finish();
                                    }

                                });


                                //关闭进度条
                                area_progress.setVisibility(View.GONE);
                                area_empty_text.setVisibility(View.GONE);
                            }
                            // Marked open only after the grid is filled, so a re-render of row 0
                            // rebuilds the grid from areaArr.
                            openf = true;
                        }



                    }
                });

                // A re-render while the panel is open reuses the loaded areaArr instead of
                // querying again, with the same tap handling as above.
                if(openf){

                    drawable = getResources().getDrawable(R.drawable.ic_city_area_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    city_select_area.setCompoundDrawables(null, null, drawable, null);
                    area_container.setVisibility(View.VISIBLE);
                    if (areaArr == null) {
                        areaArr = new ArrayList<AreaInfo>();
                    }

                    AreaCityAdapter acadapter = new AreaCityAdapter(context, areaArr);
                    mgrid.setAdapter(acadapter);


                    if (areaArr.size() <= 0) {
                        area_progress.setVisibility(View.GONE);
                        area_empty_text.setVisibility(View.VISIBLE);
                        area_container.setVisibility(View.GONE);
                    } else {

                        area_container.setVisibility(View.VISIBLE);
                        mgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                AreaInfo area = areaArr.get(position);
                                int city = area.city;
                                int aid = (int) area.id;
                                String name = area.name;
                                SPUtils.put(getApplicationContext(), "curcity", "id",
                                        CityListActivity.this.id);
                                SPUtils.put(getApplicationContext(), "curcity", "name",
                                        CityListActivity.this.name);
                                if (city == aid) {
                                    SPUtils.put(getApplicationContext(), "curcity",
                                            "areaname", "");
                                } else {
                                    SPUtils.put(getApplicationContext(), "curcity",
                                            "areaname", name);
                                }
                                SPUtils.put(getApplicationContext(), "curcity", "areaid",
                                        aid);

                                CityListActivity.this.setResult(200);
                                finish();
                            }

                        });
                    }
                }
            }else if(viewType==1){
                view= inflater.inflate(R.layout.frist_list_item, null);


                TextView locateHint = (TextView) view.findViewById(R.id.locateHint);
                // Stored on the activity so the location callbacks can update this row directly
                // when a result arrives.
                city_local_name=(TextView)view.findViewById(R.id.city_loc_button);
                pbLocate=(ProgressBar)view.findViewById(R.id.city_loc_button_progress);

                // Draws the row from locateProcess: 1 shows progress, 2 shows curCity, 4 shows a
                // retry label.
                if(locateProcess==1) {
                    city_local_name.setText("");
                    pbLocate.setVisibility(View.VISIBLE);
                }else if(locateProcess==2){
                    pbLocate.setVisibility(View.GONE);
                    city_local_name.setText(curCity);

                    city_local_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String s = city_local_name.getText().toString();
                            SPUtils.put(getApplicationContext(), "curcity", "name", curCity);
                            SPUtils.put(getApplicationContext(), "curcity", "id", 0);
                            SPUtils.put(getApplicationContext(), "curcity", "areaname", "");
                            SPUtils.put(getApplicationContext(), "curcity", "areaid", 0);

                            if(!(""+name).equals(curCity)) {
                                if (hisArr.contains(name)) {
                                    //已经存在删除
                                    hisArr.remove(name);
                                    hisArr.add(0, name);
                                } else {
                                    hisArr.add(0, name);
                                }
                            }

                            put();

                            CityListActivity.this.setResult(200);
                            finish();
                        }
                    });


                    pbLocate.setVisibility(View.GONE);
                }else if(locateProcess==4){
                    pbLocate.setVisibility(View.GONE);
                    city_local_name.setText("重新选择");
                    city_local_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            city_local_name.setText("");
                            pbLocate.setVisibility(View.VISIBLE);
                            locateProcess=1;

                            initLocation();
                        }
                    });
                }


                // Handles taps by state. At 2 it saves the shown text as the city with id 0,
                // clears the district, pushes the previous city into history and finishes. At 4 it
                // shows progress and starts location again. At 1 a tap does nothing.
                city_local_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(locateProcess==2) {
                            String s = city_local_name.getText().toString();
                            SPUtils.put(getApplicationContext(), "curcity", "name", s);
                            SPUtils.put(getApplicationContext(), "curcity", "id", 0);
                            SPUtils.put(getApplicationContext(), "curcity", "areaname", "");
                            SPUtils.put(getApplicationContext(), "curcity", "areaid", 0);

                            if(!(""+name).equals(s)) {
                                if (hisArr.contains(name)) {
                                    //已经存在删除
                                    hisArr.remove(name);
                                    hisArr.add(0, name);
                                } else {
                                    hisArr.add(0, name);
                                }
                            }

                            put();

                            CityListActivity.this.setResult(200);
                            finish();
                        }else if(locateProcess==4) {
                            city_local_name.setText("");
                            pbLocate.setVisibility(View.VISIBLE);
                            locateProcess=1;

                            initLocation();
                        }
                    }
                });
            }else if(viewType==2){
                view= inflater.inflate(R.layout.recent_city, null);
                GridView gridView = (GridView) view.findViewById(R.id.recent_city);
                // Grid of city_history names, so it holds at most three cells.
                gridView.setAdapter(new HitCityAdapter(context, hisCity));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        String cityname=hisCity.get(position);
                        if(cityname!=null) {
                            // The lookup gives the saved id; a name not in the database yields a
                            // City with default fields.
                            City cy = QueryCityByName(cityname);
                            if(cy!=null) {
                                SPUtils.put(getApplicationContext(), "curcity", "name", cy.name);
                                SPUtils.put(getApplicationContext(),"curcity","id",cy.id);
                                //设置新的城市的时候 清除之前保存的区域数据
                                SPUtils.put(getApplicationContext(),"curcity","areaname","");
                                SPUtils.put(getApplicationContext(),"curcity","areaid",0);

                                if(!(""+name).equals(cy.name)) {
                                    if (hisArr.contains(name)) {
                                        //已经存在删除
                                        hisArr.remove(name);
                                        hisArr.add(0, name);
                                    } else {
                                        hisArr.add(0, name);
                                    }
                                }

                                put();

                                CityListActivity.this.setResult(200);
                                finish();
                            }
                        }
                    }
                });

                TextView hisHint = (TextView) view.findViewById(R.id.recentHint);
                hisHint.setText("最近访问的城市");
            }else if(viewType==3){
                view= inflater.inflate(R.layout.recent_city, null);
                GridView gridView = (GridView) view.findViewById(R.id.recent_city);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // hotList and city_hot are the same list, so the grid position lines up
                        // with it.
                        City city = city_hot.get(position);
                        SPUtils.put(getApplicationContext(), "curcity", "name", city.name);
                        SPUtils.put(getApplicationContext(),"curcity","id",city.id);
                        //设置新的城市的时候 清除之前保存的区域数据
                        SPUtils.put(getApplicationContext(),"curcity","areaname","");
                        SPUtils.put(getApplicationContext(),"curcity","areaid",0);

                        if(!(""+name).equals(city.name)) {
                            if (hisArr.contains(name)) {
                                //已经存在删除
                                hisArr.remove(name);
                                hisArr.add(0, name);
                            } else {
                                hisArr.add(0, name);
                            }
                        }

                        put();

                        CityListActivity.this.setResult(200);
                        finish();
                    }

                });
                gridView.setAdapter(new HotCityAdapter(context, hotList));
                TextView hisHint = (TextView) view.findViewById(R.id.recentHint);
                hisHint.setText("热门城市");
            }else{
                // City rows reuse convertView through a ViewHolder; the holder field is reassigned
                // on each call rather than kept per row.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.list_item, null);
                    holder = new ViewHolder();
                    holder.alpha = (TextView) view.findViewById(R.id.alpha);
                    holder.name = (TextView) view.findViewById(R.id.name);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    view=convertView;
                }
                if(position>=1) {
                    holder.name.setText(list.get(position).name);
                    String currentStr = getAlpha(list.get(position).pinyin);
                    String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
                            position - 1).pinyin) : " ";
                    // The letter header is shown only on the first city of each letter, as in the
                    // constructor: "beijing" after "anqing" shows "B", and "baoding" right after
                    // it hides it.
                    if (!previewStr.equals(currentStr)) {
                        holder.alpha.setVisibility(View.VISIBLE);
                        holder.alpha.setText(currentStr);
                    } else {
                        holder.alpha.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
        private class ViewHolder {
            TextView alpha;
            TextView name;
        }
    }

    /**
     * One grid cell per hot city, inflated fresh each time; getItem returns the position, not the
     * City.
     */
    class HotCityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> hotCitys;
        private Context context;
        public HotCityAdapter(Context context, List<City> hotCitys) {
            this.inflater = LayoutInflater.from(context);
            this.hotCitys = hotCitys;
            this.context = context;
        }
        @Override
        public int getCount() {
            return hotCitys.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_city_grid, null);
            TextView name = (TextView) view.findViewById(R.id.city);
            name.setText(hotCitys.get(position).name);
            return view;
        }
    }

    /**
     * Same as HotCityAdapter but over plain name strings.
     */
    class HitCityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> hisCitys;
        private Context context;
        public HitCityAdapter(Context context, List<String> hisCitys) {
            this.inflater = LayoutInflater.from(context);
            this.hisCitys = hisCitys;
            this.context = context;
        }
        @Override
        public int getCount() {
            return hisCitys.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_city_grid, null);
            TextView name = (TextView) view.findViewById(R.id.city);
            name.setText(hisCitys.get(position));
            return view;
        }
    }

    /**
     * Keeps the list it is given, so it shows whatever areaArr holds at draw time.
     */
    class AreaCityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AreaInfo> areaCitys;
        private Context context;
        public AreaCityAdapter(Context context, List<AreaInfo> areaCitys) {
            this.inflater = LayoutInflater.from(context);
            this.areaCitys = areaCitys;
            this.context = context;
        }
        @Override
        public int getCount() {
            return areaCitys.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_city_area_item, null);
            TextView name = (TextView) view.findViewById(R.id.city_area_item);
            name.setText(areaCitys.get(position).name);
            return view;
        }
    }

    /**
     * Uses the list_item layout but fills only the name; the alpha view keeps its layout default.
     */
    private class ResultListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<City> results = new ArrayList<City>();
        public ResultListAdapter(Context context, ArrayList<City> results) {
            this.inflater = LayoutInflater.from(context);
            this.results = results;
        }
        @Override
        public int getCount() {
            return results.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(results.get(position).name);
            return convertView;
        }
        class ViewHolder {
            TextView name;
        }
    }

    /**
     * Opens its own handle on each call and closes it afterwards. The keyword is bound as a
     * parameter and wrapped as "%bei%" for input "bei", so any name or pinyin containing it
     * matches; "%" or "_" typed by the user act as LIKE wildcards. On an exception the rows read
     * so far stay and are still sorted.
     */
    private void getResultCityList(String keyword) {
        CityManger1 mCityDB = new CityManger1(CityListActivity.this);
        try {
            SQLiteDatabase sdb = mCityDB.initDBManager(getPackageName());
            // 关键字作为参数绑定，避免拼接进 SQL
            String pattern = "%" + keyword + "%";
            Cursor ct = sdb.rawQuery(
                    "select * from city where name like ? or pinyin like ?",
                    new String[]{pattern, pattern});
            Log.e("info", "length = " + ct.getCount());
            while (ct.moveToNext()) {

                City mCity = new City();
                mCity.id = ct.getInt(ct.getColumnIndex("_id"));
                mCity.rank = ct.getString(ct.getColumnIndex("RANK"));
                mCity.divisionStr = ct.getString(ct.getColumnIndex("DIVISION_STR"));
                mCity.name = ct.getString(ct.getColumnIndex("NAME"));
                mCity.lng = ct.getDouble(ct.getColumnIndex("LNG"));
                mCity.lat = ct.getDouble(ct.getColumnIndex("LAT"));
                mCity.pinyin = ct.getString(ct.getColumnIndex("PINYIN"));
                city_result.add(mCity);
            }
            ct.close();
            sdb.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(city_result, comparator);
    }

    /**
     * Writes every hisArr entry followed by "_", e.g. [Hangzhou, Beijing] gives
     * "Hangzhou_Beijing_", which onCreate splits apart again. A name containing "_" would come
     * back as two names.
     */
    private void put(){

        int size=this.hisArr.size();
        StringBuffer sb=new StringBuffer();
        for(String item:this.hisArr){
            sb.append(item).append("_");
        }

        SPUtils.put(getApplicationContext(), "hiscity", "hiscity", sb.toString());
    }

    /**
     * All five permissions are checked as one group. Location starts only when all are held;
     * otherwise the system dialog is shown, and a full grant calls this method again through the
     * annotation, while any refusal ends in onPermissionsDenied.
     */
    @AfterPermissionGranted(LOCTION_PHONE_STATE)
    public void excuseLocationFun(){

        String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE };
        if (EasyPermissions.hasPermissions(this, perms)) {

            initLocation();
        } else {
            ActivityCompat.requestPermissions(this, perms, LOCTION_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The EasyPermissions call below is what dispatches the result to the callbacks and the
        // annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client so no callback reaches a finished activity.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // The overlay was added to the window manager, so it must be removed here or the window
        // leaks when the activity goes.
        if (overlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        if (cSdb != null) {
            cSdb.close();
        }
        if (citySdb != null) {
            citySdb.close();
        }
        super.onDestroy();
    }
}
