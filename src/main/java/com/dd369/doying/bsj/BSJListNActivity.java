/*
 * Shows a paged, pull-to-refresh list of shops fetched from a server, filtered by a category, an
 * area and a sort order, all picked from one dropdown popup. onCreate builds the three filter
 * lists: categories come from the intent or an assets JSON file, areas from two local SQLite
 * databases keyed by the saved current city, and sort labels are fixed strings. It then picks
 * default filters and calls getData, which posts the query through NetUtils; the Handler hd
 * receives the outcome, then replaces or appends rows and advances curPage. Scrolling to the
 * bottom while curNum < totalNum loads the next page, and connState keeps it to one request at a
 * time. Choosing a different filter value resets paging through setRefreshFun and reloads from
 * page one.
 */
package com.dd369.doying.bsj;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.bsj.liren.FSZBActivity;
import com.dd369.doying.domain.AreaInfo;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BsjListTypes;
import com.dd369.doying.domain.BsjTypes;
import com.dd369.doying.manager.AreaManger1;
import com.dd369.doying.manager.CityManger1;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.CategeroyPopupWindow;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.SPUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 商家列表
 *
 */
public class BSJListNActivity extends FragmentActivity implements OnScrollListener , OnClickListener{

	/**
	 * Log tag, used only when a shop row is tapped.
	 */
	private static final String TAG = "首页跳转到商家分类";

	@ViewInject(R.id.rotate_header_grid_view_bsj_food)
	private PtrClassicFrameLayout mPtrFrame;
	
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	
	@ViewInject(R.id.fl_content)
    private FrameLayout fl_content;

	// 加载商家列表
	@ViewInject(R.id.bsj_food_null_list)
	private ListView list;

	// 商家总数
	private int totalNum = 0;
	/**
	 * Next page number to request; pageNum is sent as perPage, and curNum is the count of shops
	 * treated as loaded (pageNum * curPage after each successful page). Example: after page 2 at
	 * 20 per page, curNum = 40, so with totalNum = 35 no further page is requested.
	 */
	private int curPage = 1;
	private int pageNum = 20;
	private int curNum = 0;

	/**
	 * Footer row at the end of the list, showing either the loading spinner (proView) or the
	 * end-of-list text (proText).
	 */
	protected View foot;
	private AVLoadingIndicatorView proView;
	private TextView proText;

	/**
	 * Handle of the latest request; onDestroy cancels it, and a refresh cancels it if it has not
	 * finished yet.
	 */
	private HttpHandler<String> htpH;
	// 网络请求类
	private HttpUtils httpUtil;
	// 图片工具类
	private BitmapUtils bitUtil;
	
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	
	private String state = "";
	
	/**
	 * True while a request is in flight; hd sets it false on any reply, and the scroll listener
	 * only starts a page load when it is false.
	 */
	boolean connState = true;
	
	// 页面加载
	@ViewInject(R.id.bsj_food_kaitai_loading)
	private ProgressBar food_table_loading;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	
	@ViewInject(R.id.toolbar)
	private RelativeLayout toolbar;
	
	// 返回
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	// 中间文本
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	
	// 分类
	@ViewInject(R.id.tv_category)
	private TextView tv_category;
	// 地址
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	// 排序
	@ViewInject(R.id.sort)
	private TextView sort;
	
	/**
	 * One popup shared by the three filter buttons; openPop replaces it each time it opens.
	 */
	private CategeroyPopupWindow cp;

	// 数据库工具类
	private SQLiteDatabase db;
	/**
	 * City database used to look up a city id by name; db holds the areas. onDestroy closes both.
	 */
	private SQLiteDatabase cdb;
	
	CityManger1 cmg;
	AreaManger1 amg;
	
	// 分类数据
	private ArrayList<BsjTypes> categoryArr;
	
	// 商家分类列表数据
	private ArrayList<BsjTypes> bsjFlInfos;
	
	/**
	 * Area choices, with the "全城" entry at index 0; sortArr holds the sort labels, and the chosen
	 * label is sent as orderby.
	 */
	private ArrayList<AreaInfo> areaArr;
	private ArrayList<String> sortArr;
	// 当前分类、地址、排序
	private BsjTypes curCateg;
	private AreaInfo curArea;
	private String curSort = "";
	
	// 分类的类型
	private String bsjtype = "";
	
	/**
	 * One adapter serves all three filter lists; its curType chooses which list it shows.
	 */
	CatAdapter catAdapater;
	
	// 处理网络请求返回的数据
	private Handler hd = new Handler() {

		// Every reply first ends the pull-to-refresh, hides the footer and hides the full-page
		// spinner. A FAIL or EXCEP reply leaves curPage unchanged, so the next bottom scroll
		// requests the same page again.
		public void handleMessage(android.os.Message message) {
			int what = message.what;
			// 数据加载完成后，重置
			closePtrClassicFrameLayout();
			if (foot != null) {
				foot.setVisibility(View.GONE);
			}
			food_table_loading.setVisibility(View.GONE);
			
			switch (what) {
			case NetUtils.SUCESS:
				BSJListShopinfo obj = (BSJListShopinfo) message.obj;
				// Only STATE "0002" counts as data; any other state shows the "no data" toast,
				// clearing rows only on page 1 so earlier pages stay visible.
				if("0002".equals(obj.STATE)){
					if (1 == curPage) {
						// Page 1 means a fresh load or a refresh, so old rows are replaced rather
						// than appended to.
						adapter.data.clear();
					}
					// 得到总的数字
					totalNum = obj.TOTALNUM;
					adapter.data.addAll(obj.root);
					// After this, curNum becomes pageNum * curPage and curPage moves to the next
					// page.
					adapter.notifyDataSetChanged();
					// 更新curNum
					curNum = pageNum * curPage;
					// 每次成功后页码+1
					curPage += 1;
				}else{
					if (1 == curPage) {
						// 数据重新加载时，清空
						adapter.data.clear();
					}
					adapter.notifyDataSetChanged();
					ToastUtil.toastMsg(getApplicationContext(), "没有数据列表");
				}
				
				break;
			case NetUtils.FAIL:
				
				ToastUtil.toastMsg(getApplicationContext(), "网络异常");
				break;
			case NetUtils.EXCEP:
				ToastUtil.toastMsg(getApplicationContext(), "数据异常，重试");
				break;
			}
			
			// Reached for every message type, so the scroll listener may request again even after
			// a failure.
			connState = false;
		}
	};

	//适配器类，获取到适配器对象
	private BaseAdapter<BSJShopinfo> adapter = new BaseAdapter<BSJShopinfo>(
			new ArrayList<BSJShopinfo>()) {

		// Reuses row views through a ViewHolder. A FILEPATH that starts with "/" is relative, so
		// the site host is prefixed before BitmapUtils loads it; other values are loaded as given.
		public android.view.View getView(int position, View convertView,
				android.view.ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.index_list_item1, null);
				holder = new ViewHolder();
				holder.bsj_listimage = (ImageView) convertView.findViewById(R.id.bsj_listimage);
				holder.bsj_dname = (TextView) convertView.findViewById(R.id.bsj_dname);
				holder.bsj_addr = (TextView) convertView.findViewById(R.id.bsj_addr);
				holder.bsj_type = (TextView) convertView.findViewById(R.id.bsj_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取数据 data
			BSJShopinfo info = data.get(position);
			// 给条目中的控件设置数据
			String shopname = info.SHOP_NAME.trim(); // 商家名称
			String shopaddr = info.ADDRESS.trim(); // 商家地址
			String shoptype = info.IND_NAME.trim(); // 商家分类
			String shopimage = info.FILEPATH.trim(); // 商家图片
			
			holder.bsj_dname.setText(shopname);
			holder.bsj_addr.setText(shopaddr);
			holder.bsj_type.setText(shoptype);
			if(shopimage.startsWith("/")){
				// 拼装URL
				shopimage = "http://www.shopdirectory.example"+shopimage;
			}			
			bitUtil.display(holder.bsj_listimage, shopimage);

			return convertView;
		};

		// Caches the row's four views so findViewById runs only when a row is inflated.
		class ViewHolder {
			/**
			 * 商家logo：bsj_listimage ，商家名称：bsj_dname,地址：bsj_addr,类型：bsj_type
			 */
			public ImageView bsj_listimage;// 商家logo
			public TextView bsj_dname; // 商家名称
			public TextView bsj_addr; // 商家地址
			public TextView bsj_type; // 商家类型
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are injected before any field is used, and both databases are opened before
		// initAreaData queries them.
		setContentView(R.layout.activity_bsj_type);
		// 控件注入
		ViewUtils.inject(this);
		
		// 打开数据库并创建
		amg = new AreaManger1(this);
		db = amg.initDBManager(getPackageName());
		
		cmg = new CityManger1(this);
		cdb = cmg.initDBManager(getPackageName());
		
		// 网络请求初始化
		httpUtil = new HttpUtils();
		// A cache size of 0 turns off the HTTP response cache, so each refresh or page reaches the
		// server; replies are read as GBK.
		httpUtil.configHttpCacheSize(0);
		httpUtil.configResponseTextCharset("GBK");
		// 图片工具类
		bitUtil = new BitmapUtils(getApplicationContext());
		
		Intent intent = getIntent();
		// Optional category list from the caller; when it is non-empty, initCategryData uses it
		// instead of the assets list.
		bsjFlInfos = (ArrayList<BsjTypes>) getIntent().getSerializableExtra("bsjInfo");
		// 传递过来的分类类型
		bsjtype = intent.getStringExtra("bsjtype");
		String name = intent.getStringExtra("name");
		// 设置标题 
		top_text_center.setText(""+name);
 
		// 加载footView
		foot = LayoutInflater.from(BSJListNActivity.this).inflate(
				R.layout.listview_footer, null);
		// 加载更多进圈
		proView = (AVLoadingIndicatorView) foot
				.findViewById(R.id.listview_footer_progressbar);
		// 加载更多文本
		proText = (TextView) foot.findViewById(R.id.listview_footer_text);
		// Added before setAdapter, with isSelectable false, so the footer is part of the list but
		// cannot be clicked.
		list.addFooterView(foot, null, false);
		
		// 初始化下拉选择的数据，设置ListView的数据
		initCategryData();
		initAreaData();
		initSortData();
		
		// 设置默认选中项
		if(categoryArr!=null&&categoryArr.size()>0){
			// The default is index 0 (the inserted "全部" entry), replaced by the entry whose IND_ID
			// equals the bsjtype extra. Example: bsjtype "12" selects the category with IND_ID
			// "12"; with no match, "全部" stays selected.
			curCateg  = categoryArr.get(0);
			for (BsjTypes bt:categoryArr) {
				if((bt.IND_ID+"").equals(bsjtype)){
					curCateg = bt;
					break;
				}
			}
		}
		
		if(areaArr!=null&&areaArr.size()>0){
			curArea = areaArr.get(0);
		}
		
		if(sortArr!=null&&sortArr.size()>0){
			curSort = sortArr.get(0);
		}
		
		if(curCateg!=null){
			tv_category.setText(""+curCateg.IND_NAME);
		}
		if(curArea!=null){
			tv_area.setText(""+curArea.name);
		}
		if(curSort!=null){
			sort.setText(""+curSort);
		}
		
		// 下拉刷新
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Sets the pull resistance and a release point at 1.2× the header height. With
		// setPullToRefresh(false), refresh fires on release rather than as soon as the threshold
		// is passed, and the header stays visible while loading.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			public void onRefreshBegin(PtrFrameLayout frame) {

				setRefreshFun();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Lets a pull start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

		});

		list.setAdapter(adapter);
		list.setItemsCanFocus(true);

		// 商家条目的点击事件
		list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "onItemClick:点击了Item ");
				// 显示popWindow，则不进菜单
				if (cp != null && cp.isShowing()) {
					cp.dismiss();
				} else {
					// 获取点击的行数据
					BSJShopinfo info = adapter.data.get(position);
					
					info.IND_NAME.trim();
					// 离人
					String dname_id = info.DUODUO_ID.trim();
					// One fixed DUODUO_ID opens FSZBActivity with no extras instead of the shop
					// page.
					if ("264425".equals(dname_id)) {
						
						Intent idx = new Intent(
								getApplicationContext(), FSZBActivity.class);
						startActivity(idx);
						return;
					}
					// 跳转到商家首页
					Intent idx = new Intent(BSJListNActivity.this,BsjIndexActivity.class);
					// 传递商家信息
					idx.putExtra(
							"bean",
							info);
					// The tapped shop object goes to BsjIndexActivity under the key "bean".
					startActivity(idx);
				}

			}
		});

		list.setOnScrollListener(this);
		
		// Marked busy before the first load, so a scroll cannot start a second request for page 1.
		connState = true;
		// 网络是否连接 {网络连接，页面提示}
		if (Utils.ischeckConnection(getApplicationContext())) {
			// 隐藏出错提示图
			cord_err_page.setVisibility(View.GONE);
			
			food_table_loading.setVisibility(View.VISIBLE);
			foot.setVisibility(View.GONE);
			getData();
		} else {
			// 没网络
			// 出错提示图
			mycode_load.setVisibility(View.VISIBLE);
			// 提示图隐藏
			iv_loading.setVisibility(View.GONE);
			// Offline, no request is made and connState stays true, so only a pull-to-refresh
			// through setRefreshFun can start loading later.
			cord_err_page.setVisibility(View.VISIBLE);
		}
		
		// Must exist before a filter button is tapped, since onClick calls its setters.
		catAdapater = new CatAdapter();
		
		tv_category.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		sort.setOnClickListener(this);
		
		// 返回
		top_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回上一层
				finish();
			}
		});
		
		// 触摸工具栏，关闭popWindow
		toolbar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the toolbar closes an open filter popup.
				if (cp != null && cp.isShowing()) {
					cp.dismiss();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计开始页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}

	@Override
	protected void onDestroy() {
		// Cancels the request and drops queued messages so hd cannot touch views after destroy;
		// the databases are closed afterwards.
		if (htpH != null) {
			htpH.cancel();
		}
		hd.removeCallbacksAndMessages(null);
		if (db != null) {
			db.close();
		}
		if (cdb != null) {
			cdb.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Acts only when scrolling stops. getCount includes the footer, so the last visible
		// position equal to getCount() - 1 means the footer is on screen. Example: 20 rows plus
		// the footer gives a count of 21 and a last position of 20.
		if (OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1) // 已经到底部
					&& (curNum < totalNum) // 查看的商家数未达到商家总数
			) {
				// 加载时就不需要加载
				if (!connState) {
					// Shows the footer spinner and marks busy before requesting curPage.
					if (foot != null) {
						foot.setVisibility(View.VISIBLE);
					}
					connState = true;
					getData();
				}
			} else {
				// 显示出全部消息
				if (view.getLastVisiblePosition() == (view.getCount() - 1) // 已经到底部
						&& (curNum >= totalNum) // 查看的商家数达到商家总数
						&& curNum > 0) {
					// Everything is loaded, so the footer shows its end text instead of the
					// spinner; the curNum > 0 check keeps the footer hidden when nothing was
					// loaded.
					if (foot != null) {
						// 显示底部文字，隐藏进圈
						foot.setVisibility(View.VISIBLE);
						proView.setVisibility(View.GONE);
						proText.setVisibility(View.VISIBLE);
					}

				}
			}
		}
		
	}
	
	/**
	 * 初始化窗口顶部排序数据
	 */
	private void initSortData() {
		// Three fixed labels; the label text itself is what getData sends as orderby.
		if(sortArr==null){
			sortArr = new ArrayList<String>();
		}
		sortArr.clear();
		sortArr.add("智能排序");
		sortArr.add("好评优先");
		sortArr.add("人均最低");
	}
	
	/**
	 * 初始化窗口左侧数据
	 */
	private void initCategryData() {
		
		// The assets JSON is always read and parsed, even when a passed-in list is used instead.
		if(categoryArr!=null){
			categoryArr.clear();
		}
		
		String json = "";
		try {
			InputStream fis = getResources().getAssets().open("category.json");
			json = Utils.Inputstr2Str_Reader(fis, null);
			
			BsjListTypes bsjListTypes = new Gson().fromJson(json, BsjListTypes.class);
			
			// The passed list is used as the same object, so the "全部" entry inserted below also
			// goes into it.
			if(bsjFlInfos!=null&&bsjFlInfos.size()!=0){
				// 使用传入的分类
				categoryArr = bsjFlInfos;
			}else{
				// 默认全部分类
				categoryArr =  bsjListTypes.root;
			}
			
		} catch (IOException e) {
			// On a read failure categoryArr keeps its earlier value (null on the first call), so
			// no "全部" entry is added and the category button does nothing.
			e.printStackTrace();
		}            
		
		// 防止空指针异常
		if(categoryArr!=null){
			// "99999" marks "all categories"; getData leaves out ind_name for it.
			categoryArr.add(0, new BsjTypes("全部",  "99999",  "",  "",  "",  "",  "",  "",  "/images/dyb/index/fenleiall.png"));
		}
		
	}

	/**
	 * 初始化地址数据
	 */
	private void initAreaData() {
		// Builds the area list from the area table for the saved city, or for the city found by
		// name when no id is saved.
		areaArr = new ArrayList<AreaInfo>();
		
		int curcity = (Integer) SPUtils.get(getApplicationContext(), "curcity", "id", 0);
		int curareaid = (Integer) SPUtils.get(getApplicationContext(), "curcity",
				"areaid", 0);
		String curcityname = (String) SPUtils.get(getApplicationContext(),
				"curcity", "name", "");
		String curareaname = (String) SPUtils.get(getApplicationContext(),
				"curcity", "areaname", "");

		// With no saved city id and no saved name, the name falls back to "广州" and is stored.
		if (curcity <= 0) {
			// 当前城市为null
			if (null == curcityname || "".equals(curcityname)) {
				curcityname = "广州";
				SPUtils.put(getApplicationContext(), "curcity", "name", "广州");
			}
		}

		// Looks up the city id by name, loads its areas, then saves the id. cityId is reset from
		// each row's city column, so it stays 0 only when neither the name lookup nor the area
		// rows give one.
		if (curcity <= 0) {
			// 按城市名查找城市id
			int cityId = 0;
			Cursor ci = cdb
					.rawQuery(
							"select _id from city where NAME=?  ",
							new String[] { curcityname });
			if (ci.moveToFirst()) {
				cityId = ci.getInt(ci.getColumnIndex("_id"));
			}
			ci.close();
			Cursor c = db.rawQuery("select * from area where city=?  ",
					new String[] { cityId + "" });

			while (c.moveToNext()) {

				AreaInfo item = new AreaInfo();
				int id = c.getInt(c.getColumnIndex("_id"));
				int city = c.getInt(c.getColumnIndex("city"));
				int area = c.getInt(c.getColumnIndex("area"));
				int district = c.getInt(c.getColumnIndex("district"));
				int type = c.getInt(c.getColumnIndex("type"));
				String name = c.getString(c.getColumnIndex("name"));
				String slug = c.getString(c.getColumnIndex("slug"));

				item.id = (id);
				item.city = (city);
				item.area = (area);
				item.district = (district);
				item.type = (type);
				item.name = (name);
				item.slug = (slug);
				areaArr.add(item);

				cityId = city;
			}
			// A lookup that found nothing saves no id, so the name lookup runs again next time.
			if (cityId > 0) {
				SPUtils.put(getApplicationContext(), "curcity", "id", cityId);
				curcity = cityId;
			}
			c.close();
		} else {

			// A saved id exists, so areas are queried by it directly.
			Cursor c = db.rawQuery("select * from area where city=?  ",
					new String[] { curcity + "" });
			while (c.moveToNext()) {

				AreaInfo item = new AreaInfo();
				int id = c.getInt(c.getColumnIndex("_id"));
				int city = c.getInt(c.getColumnIndex("city"));
				int area = c.getInt(c.getColumnIndex("area"));
				int district = c.getInt(c.getColumnIndex("district"));
				int type = c.getInt(c.getColumnIndex("type"));
				String name = c.getString(c.getColumnIndex("name"));
				String slug = c.getString(c.getColumnIndex("slug"));

				item.id = (id);
				item.city = (city);
				item.area = (area);
				item.district = (district);
				item.type = (type);
				item.name = (name);
				item.slug = (slug);

				areaArr.add(item);

			}
			c.close();

		}
		
		// Prepends the "全城" entry, built from the current city id (0 if none was found); getData
		// sends no area parameter for it.
		areaArr.add(0, new AreaInfo(curcity, 0, "全城", "", 0, 0, curcity));

	}
	
	/**
	 * 请求网络数据
	 */
	private void getData() {
		// Sends the current filters and paging; the reply reaches hd, which expects a
		// BSJListShopinfo for NetUtils.SUCESS.
		RequestParams params = new RequestParams("GBK");
		
		// ind_name area orderby page perPage 参数
		String ind_name = "";
		if(curCateg!=null){
			ind_name = curCateg.IND_ID;
		}
		long area = curArea.id;
		String orderby = curSort;
		
		String city = (String) SPUtils.get(getApplicationContext(), "curcity", "name", "");
		
		// 地区级别
		String areas = "";
		if(curArea!=null){
			areas = curArea.name;
		}
		// The area is sent only for a specific district; "全城" or an empty name means the whole
		// city.
		if (!("全城".equals(areas) || "".equals(areas))) {
			params.addQueryStringParameter("area", curArea.name);
		}
		// ind_name is left out for the "全部" category ("99999") or when no category is set.
		if (!("99999".equals(ind_name)||"".equals(ind_name))) {
			params.addQueryStringParameter("ind_name", ind_name);
		}
		// The server gets the city with a "市" suffix. Example: the saved name "广州" is sent as
		// "广州市".
		if (!city.endsWith("市")) {
			city = city + "市";
		}

		params.addQueryStringParameter("orderby", orderby + "");
		params.addQueryStringParameter("city", city);
		params.addQueryStringParameter("page", curPage + "");
		params.addQueryStringParameter("perPage", pageNum + "");
		
		htpH = NetUtils.postHttp(httpUtil, "http://www.shopdirectory.example/mobile/new/dyb_mobile.jsp?action=typedyb", params, hd, BSJListShopinfo.class);
	}

	/**
	 * 下拉刷新数据
	 */
	public void setRefreshFun() {
		// Used by pull-to-refresh and by every filter change: it cancels an unfinished request,
		// resets paging to page 1, resets the footer and loads again.
		if (Utils.ischeckConnection(getApplicationContext())) {

			if (htpH != null) {
				State state = htpH.getState();
				// 请求未结束时取消
				if ( state != State.FAILURE && state != State.SUCCESS && state != State.CANCELLED) {
					htpH.cancel();
				}
			}
			connState = false;
			cord_err_page.setVisibility(View.GONE);
			food_table_loading.setVisibility(View.VISIBLE);
			// Ends busy, so a bottom scroll cannot queue a page while page 1 is loading.
			connState = true;
			pageInit();
			stateOne();
			getData();
		} else {
			// 断开网络连接，关掉刷新
			ToastUtil.toastMsg(getApplicationContext(), "网络异常");
			// Offline, the pull header is closed at once, because no reply will arrive to close
			// it.
			closePtrClassicFrameLayout();
		}
	}

	/**
	 * 页面初始化
	 */
	private void pageInit() {
		// Resets paging so the next reply replaces the rows (curPage 1) and curNum starts again
		// from 0.
		totalNum = 0;
		curPage = 1;
		curNum = 0;
	}

	/**
	 * Resets the footer to spinner mode, hidden, undoing the end-of-list text.
	 */
	private void stateOne() {
		if (foot != null) {
			foot.setVisibility(View.GONE);
			proView.setVisibility(View.VISIBLE);
			proText.setVisibility(View.GONE);
		}
	}

	public void closePtrClassicFrameLayout() {
		// 关闭下拉刷新
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Each button toggles the popup. Tapping the button whose list is showing closes it;
		// tapping another button closes it and reopens it with that list. A list with at most one
		// entry (only the "all" choice) never opens. Example: areaArr holding only "全城" has size
		// 1, so the area button only closes an open popup.
		int id = arg0.getId();
		switch (id) {
		case R.id.tv_category:
			
			if(categoryArr==null||categoryArr.size()<=1){
				
				if(cp!=null&&cp.isShowing()){
					cp.dismiss();
				}
				return;
			}
			
			if(cp!=null&&cp.isShowing()){
				
				if(catAdapater.getCurType()==1){
					cp.dismiss();
				}else{
					cp.dismiss();
					catAdapater.setCurPos(curcategIndex);
					catAdapater.setCurType(1);
					ListView view = openPop();
					setData(view);
				}
			}else{
				
				catAdapater.setCurPos(curcategIndex);
				catAdapater.setCurType(1);
				ListView view = openPop();
				setData(view);
			}
			break;
		case R.id.tv_area:
			
			if(areaArr==null||areaArr.size()<=1){
				
				if(cp!=null&&cp.isShowing()){
					cp.dismiss();
				}
				return;
			}
			
			if(cp!=null&&cp.isShowing()){
				
				if(catAdapater.getCurType()==2){
					cp.dismiss();
				}else{
					cp.dismiss();
					catAdapater.setCurPos(curareaIndex);
					catAdapater.setCurType(2);
					ListView view = openPop();
					setData(view);	
				}
			}else{
				
				catAdapater.setCurPos(curareaIndex);
				catAdapater.setCurType(2);
				ListView view = openPop();
				setData(view);	
			}
			break;
		case R.id.sort:
			
			if(sortArr==null||sortArr.size()<=1){
				
				if(cp!=null&&cp.isShowing()){
					cp.dismiss();
				}
				return;
			}
			
			if(cp!=null&&cp.isShowing()){
				
				if(catAdapater.getCurType()==3){
					cp.dismiss();
				}else{
					cp.dismiss();
					catAdapater.setCurPos(cursortIndex);
					catAdapater.setCurType(3);
					ListView view = openPop();
					setData(view);
				}
			}else{
				
				catAdapater.setCurPos(cursortIndex);
				catAdapater.setCurType(3);
				ListView view = openPop();
				setData(view);
				
			}
			break;
		}
		
	}
	
	/**
	 * Positions of the last picks, used for the red highlight; -1 matches no row, so nothing is
	 * highlighted until the user picks.
	 */
	private int curcategIndex = -1;
	private int cursortIndex = -1;
	private int curareaIndex = -1;
	
	// 打开SpinnerWindow
	private ListView openPop() {
		// A new popup is built on each open and always anchored under tv_category; the window dims
		// to 0.7 and returns to 1 on dismiss.
		cp = new CategeroyPopupWindow(BSJListNActivity.this);
		// 显示窗口
		cp.showAsDropDown(tv_category);

		//设置popW透明度
		backgroundAlpha(0.7f);
		//popW关闭事件
		cp.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
		
		ListView list = cp.list;
		
		return list;
	}
	
	/**
	 * A pick updates the filter for the active list and refreshes only when the value differs from
	 * the current one; the popup then closes either way.
	 */
	private void setData(ListView listview) {
		
		listview.setAdapter(catAdapater);
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// 设置当前选中条目
				int curType = catAdapater.getCurType();
				// Categories are compared by IND_ID, so picking the current category again does
				// not reload.
				if(1==curType){
					
					curcategIndex = position;
					
					BsjTypes temp = categoryArr.get(position);
					if(curCateg!=null){
						// 判断是否相等
						if(!curCateg.IND_ID.equals(temp.IND_ID)){
							curCateg = temp;
							// 设置选中的类型
							tv_category.setText(temp.IND_NAME);
							top_text_center.setText(temp.IND_NAME);
							// 刷新数据
							setRefreshFun();
						}
					}else{
						curCateg = temp;
						// 设置选中的类型
						tv_category.setText(temp.IND_NAME);
						top_text_center.setText(temp.IND_NAME);
						// 刷新数据
						setRefreshFun();
					}
					
				}else if(2 == curType){
					
					curareaIndex = position;
					
					AreaInfo temp = areaArr.get(position);
					if(curArea!=null){
						// 判断是否相等
						if(curArea.id!=temp.id){
							curArea = temp;
							// 设置选中的地区
							tv_area.setText(temp.name);
							// 刷新数据
							setRefreshFun();
						}
					}else{
						curArea = temp;
						// 设置选中的地区
						tv_area.setText(temp.name);
						// 刷新数据
						setRefreshFun();
					}
					
					
				}else if(3 == curType){
					
					cursortIndex = position;
					
					String temp = sortArr.get(position);
					if(curSort!=null){
						// 判断是否相等
						if(!curSort.equals(temp)){
							curSort = temp;
							// 设置选中的排序
							sort.setText(temp);
							// 刷新数据
							setRefreshFun();
						}
					}else{
						curSort = temp;
						// 设置选中的排序
						sort.setText(temp);
						// 刷新数据
						setRefreshFun();
					}
					
				}

				if (cp != null && cp.isShowing()) {
					cp.dismiss();
				}
				
			}
		});
		
	}
	
	// 添加popupWindow 设置透明度 菜单设置
	public void backgroundAlpha(float bgAlpha) {
		// Changing the window's alpha dims the whole activity behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup first; otherwise it finishes the activity. The event is
		// consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断返回的键 是否有 popwindow
			if (cp != null && cp.isShowing()) {
				cp.dismiss();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Shows whichever filter list curType selects: 1 for categories, 2 for areas, 3 for sort
	 * labels. Any other value falls back to categories.
	 */
	class CatAdapter extends android.widget.BaseAdapter {

		private int curType = 1;
		private int curPos = -1;
		
		public int getCurPos() {
			return curPos;
		}

		public void setCurPos(int curPos) {
			this.curPos = curPos;
		}

		public int getCurType() {
			return curType;
		}

		public void setCurType(int curType) {
			this.curType = curType;
		}

		@Override
		public int getCount() {
			if(curType==1){
				return categoryArr.size();
			}else if(curType==2){
				return areaArr.size();
			}else if(curType==3){
				return sortArr.size();
			}else{				
				return categoryArr.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if(curType==1){
				return categoryArr.get(position);
			}else if(curType==2){
				return areaArr.get(position);
			}else if(curType==3){
				return sortArr.get(position);
			}else{				
				return categoryArr.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Hoder hd;
			if(convertView==null){
				hd = new Hoder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.rx_view_filter_list_item, null);
				
				hd.img = (ImageView) convertView.findViewById(R.id.iv_picname);
				hd.tv = (TextView) convertView.findViewById(R.id.tv_titlename);
				convertView.setTag(hd);
			}else{
				hd = (Hoder) convertView.getTag();
			}
			
			// The row at curPos is shown in red; all other rows are black.
			if(curPos==position){
				hd.tv.setTextColor(Color.RED);
			}else{
				
				hd.tv.setTextColor(Color.BLACK);
			}
			
			if(curType==1){
				hd.img.setVisibility(View.VISIBLE);
				BsjTypes item = categoryArr.get(position);
				String name = item.IND_NAME;
				
				// The category logo path is appended to the site host without the "/" check used
				// for shop images.
				String url = "http://www.shopdirectory.example"+item.APP_SMALL_LOGO;
				hd.tv.setText(name);
				bitUtil.display(hd.img, url);
			}else if(curType==2){
				// Areas have no icon, so the image is hidden.
				hd.img.setVisibility(View.GONE);
				AreaInfo item = areaArr.get(position);
				String name = item.name;
				hd.tv.setText(name);
			}else if(curType==3){
				
				String name = sortArr.get(position);
				hd.tv.setText(name);
				
			}
			
			return convertView;
		}
		
		/**
		 * Holds the icon and title of a filter row for reuse.
		 */
		class Hoder{
			
			public ImageView img;
			public TextView tv;
		}
		
	}
	
}
