/*
 * Lists route options from the device's current location to a destination passed in the launching
 * intent, in bus, driving or walking mode, and opens a map screen for the row the user taps.
 * onCreate reads the destination and the "flag" extra, wires one ListView and adapter per mode,
 * shows the list for the chosen mode and calls excuseLocationFun. That method checks permissions,
 * shows the shared progress dialog and starts the location client once. Each location fix in
 * onLocationChanged issues an asynchronous route query for whatever mode flag holds at that
 * moment. The matching route callback replaces that mode's path list, refreshes its adapter and
 * dismisses the dialog.
 */
package com.dd369.doying.map;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.selrario.apis.util.AMapUtil;
import com.selrario.apis.util.ToastUtil;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.utils.DialogUtils;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BsjRoutListActivity extends Activity implements AMapLocationListener,
        RouteSearch.OnRouteSearchListener ,EasyPermissions.PermissionCallbacks{
    private ImageView person_title_return;
    private ImageView bsj_map_bus, bsj_map_car, bsj_map_walk;
    private ListView bsj_map_list,bsj_map_list1,bsj_map_list2;

    /**
     * startPoint is filled from each location fix; endPoint is the fixed destination taken from
     * the intent in onCreate.
     */
    private LatLonPoint startPoint = null, endPoint = null;
    private RouteSearch routeSearch;
    /**
     * Route-mode values handed unchanged to the walk, bus and drive queries; nothing in this class
     * changes them from 0.
     */
    private int walkMode = 0;
    private int busMode = 0;
    private int drivingMode = 0;
    /**
     * Each full result is kept alongside its path list so that a row click can pass the whole
     * result to the map screen with the chosen path.
     */
    private WalkRouteResult walkRouteResult;
    private BusRouteResult busRouteResult;
    private DriveRouteResult driveRouteResult;
    private TextView bsj_loction;
    /**
     * Holds "one" (bus), "two" (driving) or "san" (walking); onCreate sets it from the intent, the
     * mode buttons overwrite it, and onLocationChanged reads it to pick the query type.
     */
    private String flag="";
    /**
     * The adapters read these fields on every call, so the route callbacks can swap in a new list
     * reference and then call notifyDataSetChanged.
     */
    private List<WalkPath> walkList = new ArrayList<WalkPath>();
    private List<DrivePath> driveList = new ArrayList<DrivePath>();
    private List<BusPath> busList = new ArrayList<BusPath>();
    /**
     * Created lazily in excuseLocationFun and shown before each search; every failure and success
     * path in the location and route callbacks dismisses it.
     */
    private ProgressDialog pd;
    //-------定位------------
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private static final int RC_SETTINGS_SCREEN = 125;
    private static final int WRITE_PHONE_STATE = 220;
    /**
     * Request code used both for the runtime permission request and for the AfterPermissionGranted
     * annotation, so EasyPermissions can call excuseLocationFun again once the permissions are
     * granted.
     */
    private static final int LOCTION_PHONE_STATE = 221;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsjroute);
        person_title_return = findViewById(R.id.person_title_return);
        bsj_map_bus = findViewById(R.id.bsj_map_bus);
        bsj_map_car = findViewById(R.id.bsj_map_car);
        bsj_map_walk = findViewById(R.id.bsj_map_walk);
        bsj_map_list = (ListView) findViewById(R.id.bsj_map_list);
        bsj_map_list1 = (ListView) findViewById(R.id.bsj_map_list1);
        bsj_map_list2 = (ListView) findViewById(R.id.bsj_map_list2);
        bsj_loction = (TextView) findViewById(R.id.bsj_loction);
        Intent intent=getIntent();
        flag = intent.getStringExtra("flag");
        final String bsjname= intent.getStringExtra("bsjname");
        // Destination point is read from the "startl" extra and becomes the "to" end of every
        // route query.
        endPoint = intent.getParcelableExtra("startl");
        bsj_loction.setText(bsjname);
        person_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bsj_map_bus.setOnClickListener(listener);
        bsj_map_car.setOnClickListener(listener);
        bsj_map_walk.setOnClickListener(listener);
        // Each list gets its own adapter: list2 shows bus paths, list1 driving paths and list
        // walking paths.
        bsj_map_list2.setAdapter(adapter2);
        bsj_map_list1.setAdapter(adapter1);
        bsj_map_list.setAdapter(adapter);
        // Registers this activity with the application instance.
        MyApplication.getInstance().addActivity(this);
        // Position i indexes the same walkList the adapter is drawing from, so the tapped row maps
        // directly to its path.
        bsj_map_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                WalkPath walkPath = walkList.get(i);
                Intent intent = new Intent(BsjRoutListActivity.this, BsjRouteMapActivity.class);
                intent.putExtra("bsjname", bsjname);
                intent.putExtra("walkpath", walkPath);
                intent.putExtra("wresult", walkRouteResult);
                startActivity(intent);
            }
        });
        // Driving rows open the driving map screen, passing the tapped path and the stored driving
        // result.
        bsj_map_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DrivePath walkPath = driveList.get(i);
                Intent intent = new Intent(BsjRoutListActivity.this, BsjDRouteMapActivity.class);
                intent.putExtra("bsjname", bsjname);
                intent.putExtra("drivepath", walkPath);
                intent.putExtra("driveresult", driveRouteResult);
                startActivity(intent);
            }
        });
        // Bus rows open the bus map screen, passing the tapped path and the stored bus result.
        bsj_map_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BusPath walkPath = busList.get(i);
                Intent intent = new Intent(BsjRoutListActivity.this, BsjBRouteMapActivity.class);
                intent.putExtra("bsjname", bsjname);
                intent.putExtra("buspath", walkPath);
                intent.putExtra("busresult", busRouteResult);
                startActivity(intent);
            }
        });
        // The search listener is this activity, so results arrive in the on…RouteSearched
        // callbacks below.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Starting mode comes from the flag extra: the matching button is disabled to mark it as
        // selected and its list is shown. With any other value no list is made visible and a
        // location fix issues no query.
        if ("one".equals(flag)){
            bsj_map_bus.setEnabled(false);
            bsj_map_list2.setVisibility(View.VISIBLE);
        } else if ("two".equals(flag)){
            bsj_map_car.setEnabled(false);
            bsj_map_list1.setVisibility(View.VISIBLE);
        } else if ("san".equals(flag)){
            bsj_map_walk.setEnabled(false);
            bsj_map_list.setVisibility(View.VISIBLE);
        }
        //定位请求
        excuseLocationFun();
    }
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session covers the time the
        // activity is in the foreground.
        MobclickAgent.onResume(this);
    }
    /** 保证友盟正常统计*/
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a menu entry that returns to the home screen, handled in onOptionsItemSelected.
        menu.addSubMenu(2,R.id.action_shouye,1,R.string.app_shouye);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shouye){
            Intent intent=new Intent(BsjRoutListActivity.this,IndexMainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home instance in
            // the back stack instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates and starts the location client only on the first call; later calls, such as those
     * after a mode switch, reuse the running client and rely on its next location report to
     * trigger a new query.
     */
    private void init() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }
    /**
     * Shared by the three mode buttons: each case records the mode in flag, disables only the
     * tapped button, shows only its list, then calls excuseLocationFun to show the dialog and wait
     * for a fix that queries in the new mode.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bsj_map_bus:
                    flag = "one";
                    bsj_map_car.setEnabled(true);
                    bsj_map_walk.setEnabled(true);
                    bsj_map_bus.setEnabled(false);
                    bsj_map_list.setVisibility(View.GONE);
                    bsj_map_list1.setVisibility(View.GONE);
                    bsj_map_list2.setVisibility(View.VISIBLE);
                    excuseLocationFun();
                    break;
                case R.id.bsj_map_car:
                    flag = "two";
                    bsj_map_car.setEnabled(false);
                    bsj_map_walk.setEnabled(true);
                    bsj_map_bus.setEnabled(true);
                    bsj_map_list.setVisibility(View.GONE);
                    bsj_map_list1.setVisibility(View.VISIBLE);
                    bsj_map_list2.setVisibility(View.GONE);
                    excuseLocationFun();
                    break;
                case R.id.bsj_map_walk:
                    flag = "san";
                    bsj_map_car.setEnabled(true);
                    bsj_map_walk.setEnabled(false);
                    bsj_map_bus.setEnabled(true);
                    bsj_map_list.setVisibility(View.VISIBLE);
                    bsj_map_list1.setVisibility(View.GONE);
                    bsj_map_list2.setVisibility(View.GONE);
                    excuseLocationFun();
                    break;
            }
        }
    };
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                Double georslat = aMapLocation.getLatitude();
                Double georslon = aMapLocation.getLongitude();
                // Converts the map LatLng into the LatLonPoint type that the route search API
                // takes.
                startPoint = AMapUtil.convertToLatLonPoint(new LatLng(georslat, georslon));
                final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        startPoint, endPoint);
                if ("one".equals(flag)){
                    //城市
                    String       mCurrentCityCode = aMapLocation.getCityCode();
                    RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, mCurrentCityCode,
                            0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
                    routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
                }else if ("two".equals(flag)){
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,
                            null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                }else if ("san".equals(flag)){
                    RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
                    routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
                }

            } else {
                pd.dismiss();
                Toast.makeText(getBaseContext(),"定位失败",Toast.LENGTH_SHORT).show();
            }
        } else {
            pd.dismiss();
            Toast.makeText(getBaseContext(),"定位失败",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Adapter for bus paths. It shows the walking distance within each path, the total duration
     * and the names of the bus lines joined by "-".
     */
    private BaseAdapter adapter2 = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return busList.get(position);
        }

        @Override
        public int getCount() {
            return busList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its TextViews are cached in a
            // ViewHolder tag only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_walklist, null);
                holder = new ViewHolder();
                holder.num_biaohao = (TextView) convertView.findViewById(R.id.num_biaohao);
                holder.bsj_routeroad = (TextView) convertView.findViewById(R.id.bsj_routeroad);
                holder.route_distance = (TextView) convertView.findViewById(R.id.route_distance);
                holder.route_time = (TextView) convertView.findViewById(R.id.route_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BusPath walkPath = busList.get(position);
            float dis = walkPath.getWalkDistance();
            // Rows are numbered from 1, so position 0 shows "1".
            holder.num_biaohao.setText(position + 1 + "");
            String dicString = "步行"+dis + "米";
            // Distances over 1000 metres are shown in kilometres rounded to two decimals. For
            // example, 1234 m becomes 1.234, then round(123.4)=123, then 1.23千米.
            if (dis > 1000) {
                dis = dis / 1000;
                int round=Math.round(dis*100);
                dicString = "步行"+(((float)round)/100) + "千米";
            }
            holder.route_distance.setText(dicString);

            long dur = walkPath.getDuration();//该路径的预计耗时（秒）
            // The cast applies to dur before the division, so this is whole minutes by integer
            // division; for example, 125 s shows 约2分钟.
            String durString = "约" + (int) dur / 60 + "分钟";
            if (dur > 3600) {
                // Over an hour, the time is shown in hours to one decimal. For example, 5400 s
                // gives 1.5, times 10 is 15, rounded and divided by 10 gives 约1.5小时.
                durString = "约" + Math.round(dur / 3600.0F * 10.0F) / 10.0F + "小时";
            }
            holder.route_time.setText(durString);

            List<BusStep> step = walkPath.getSteps();
            StringBuffer str = new StringBuffer();
            for (int i = 0, size = step.size(); i < size; i++) {
                RouteBusLineItem rl = step.get(i).getBusLine();
                // Steps without a bus line, such as walking-only steps, add nothing to the line
                // list.
                if (rl != null) {
                    str.append(rl.getBusLineName());
                    str.append("-");
                }
            }
            String charString = str.toString();
            // 去掉末尾的分隔符
            if (charString.length() > 0) {
                charString = charString.substring(0, charString.length() - 1);
            }
            holder.bsj_routeroad.setText(charString);
            return convertView;
        }
    };
    /**
     * Adapter for driving paths, with the same row layout and formatting as the bus adapter,
     * except that it shows the total distance and joins road names instead of bus lines.
     */
    private BaseAdapter adapter1 = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return driveList.get(position);
        }

        @Override
        public int getCount() {
            return driveList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_walklist, null);
                holder = new ViewHolder();
                holder.num_biaohao = (TextView) convertView.findViewById(R.id.num_biaohao);
                holder.bsj_routeroad = (TextView) convertView.findViewById(R.id.bsj_routeroad);
                holder.route_distance = (TextView) convertView.findViewById(R.id.route_distance);
                holder.route_time = (TextView) convertView.findViewById(R.id.route_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DrivePath walkPath = driveList.get(position);
            float dis = walkPath.getDistance();
            holder.num_biaohao.setText(position + 1 + "");
            String dicString = dis + "米";
            if (dis > 1000) {
                dis = dis / 1000;
                int round=Math.round(dis*100);
                dicString =(((float)round)/100) + "千米";
            }
            holder.route_distance.setText(dicString);
            long dur = walkPath.getDuration();
            // dur is a long here, so dur / 60 is whole minutes.
            String durString = "约" + dur / 60 + "分钟";
            if (dur > 3600) {
                durString = "约" + Math.round(dur / 3600.0F * 10.0F) / 10.0F + "小时";
            }
            holder.route_time.setText(durString);
            List<DriveStep> step = walkPath.getSteps();
            StringBuffer str = new StringBuffer();
            for (int i = 0, size = step.size(); i < size; i++) {
                String charString = step.get(i).getRoad();
                // Steps with a null or empty road name are skipped. For example, roads A, "", B
                // give "A-B-", and trimming the trailing separator leaves "A-B".
                if (charString==null||"".equals(charString)){
                    continue;
                }
                str.append(charString);
                str.append("-");
            }
            String charString = str.toString();
            // 去掉末尾的分隔符
            if (charString.length() > 0) {
                charString = charString.substring(0, charString.length() - 1);
            }
            holder.bsj_routeroad.setText(charString);
            return convertView;
        }
    };
    /**
     * Adapter for walking paths; its formatting and road joining work the same way as in the
     * driving adapter.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return walkList.get(position);
        }

        @Override
        public int getCount() {
            return walkList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_walklist, null);
                holder = new ViewHolder();
                holder.num_biaohao = (TextView) convertView.findViewById(R.id.num_biaohao);
                holder.bsj_routeroad = (TextView) convertView.findViewById(R.id.bsj_routeroad);
                holder.route_distance = (TextView) convertView.findViewById(R.id.route_distance);
                holder.route_time = (TextView) convertView.findViewById(R.id.route_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WalkPath walkPath = walkList.get(position);
            float dis = walkPath.getDistance();
            holder.num_biaohao.setText(position + 1 + "");
            String dicString = dis + "米";
            if (dis > 1000) {
                dis = dis / 1000;
                int round=Math.round(dis*100);
                dicString = (((float)round)/100) + "千米";
            }
            holder.route_distance.setText(dicString);
            long dur = walkPath.getDuration();
            String durString = "约" + dur / 60 + "分钟";
            if (dur > 3600) {
                durString = "约" + Math.round(dur / 3600.0F * 10.0F) / 10.0F + "小时";
            }
            holder.route_time.setText(durString);
            List<WalkStep> step = walkPath.getSteps();
            StringBuffer str = new StringBuffer();
            for (int i = 0, size = step.size(); i < size; i++) {
                String charString = step.get(i).getRoad();
                if (charString==null||"".equals(charString)){
                    continue;
                }
                str.append(charString);
                str.append("-");
            }
            String charString = str.toString();
            // 去掉末尾的分隔符
            if (charString.length() > 0) {
                charString = charString.substring(0, charString.length() - 1);
            }
            holder.bsj_routeroad.setText(charString);
            return convertView;
        }
    };
    /**
     * Caches the four TextViews of an item_walklist row; all three adapters inflate that same
     * layout and share this holder type.
     */
    class ViewHolder {
        public TextView num_biaohao;
        public TextView bsj_routeroad;
        public TextView route_distance;
        public TextView route_time;
    }
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                busRouteResult = result;
                busList = busRouteResult.getPaths();
                adapter2.notifyDataSetChanged();
                pd.dismiss();
            } else {
                pd.dismiss();
                ToastUtil.show(BsjRoutListActivity.this, R.string.no_result);
            }
        } else if (errorCode == 27) {
            pd.dismiss();
            ToastUtil.show(BsjRoutListActivity.this, R.string.error_network);
        } else if (errorCode == 32) {
            pd.dismiss();
            ToastUtil.show(BsjRoutListActivity.this, R.string.error_key);
        } else {
            pd.dismiss();
            ToastUtil
                    .show(BsjRoutListActivity.this,
                            getString(R.string.error_other) + errorCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                driveList = driveRouteResult.getPaths();
                adapter1.notifyDataSetChanged();
                pd.dismiss();
            } else {
                pd.dismiss();
                ToastUtil.show(BsjRoutListActivity.this, R.string.no_result);
            }
        } else if (errorCode == 27) {
            pd.dismiss();
            ToastUtil.show(BsjRoutListActivity.this, R.string.error_network);
        } else if (errorCode == 32) {
            pd.dismiss();
            ToastUtil.show(BsjRoutListActivity.this, R.string.error_key);
        } else {
            pd.dismiss();
            ToastUtil
                    .show(BsjRoutListActivity.this,
                            getString(R.string.error_other) + errorCode);
        }
    }

    @Override
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkRouteResult = result;
                walkList = walkRouteResult.getPaths();
                adapter.notifyDataSetChanged();
                pd.dismiss();
            } else {
                pd.dismiss();
                ToastUtil.show(BsjRoutListActivity.this, R.string.no_result);
            }
        } else if (errorCode == 27) {
            pd.dismiss();
            ToastUtil.show(BsjRoutListActivity.this, R.string.error_network);
        } else if (errorCode == 32) {
            pd.dismiss();
            ToastUtil.show(BsjRoutListActivity.this, R.string.error_key);
        } else {
            pd.dismiss();
            ToastUtil
                    .show(BsjRoutListActivity.this,
                            getString(R.string.error_other) + errorCode);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client so no further fixes call onLocationChanged, and
        // dismisses the dialog if it is still showing so it is not left attached to a destroyed
        // activity.
        if(mlocationClient != null){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String appname=getString(R.string.app_name);
        String rationale=getString(R.string.app_rationale_phone_satate);
        String dir=getString(R.string.app_rationale_phone_satate_dir);
        String directreset=getString(R.string.app_rationale_phone_satate_location);
        DialogUtils.show(this, appname+" "+directreset+","+dir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what lets it call the AfterPermissionGranted
        // method or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(LOCTION_PHONE_STATE)
    public void excuseLocationFun() {
        String[]  perms= new String[5];
        perms[0]=Manifest.permission.ACCESS_COARSE_LOCATION;
        perms[1]=Manifest.permission.ACCESS_FINE_LOCATION;
        perms[2]=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        perms[3]=Manifest.permission.READ_EXTERNAL_STORAGE;
        perms[4]=Manifest.permission.READ_PHONE_STATE;
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            if (pd==null){
                pd = new ProgressDialog(BsjRoutListActivity.this, R.style.prodialog);
                pd.setTitle("温馨提示");
                pd.setCancelable(false);
                pd.setMessage("正在搜索...");
            }
            pd.show();
            init();
        } else {
            // Ask for the permissions
            ActivityCompat.requestPermissions(this,perms, LOCTION_PHONE_STATE);
        }
    }
}
