/*
 * Shows one shop's home screen: a banner carousel, a scrolling notice, a row of allied shops, a
 * category grid and a paged product grid whose items can be ticked and added to the cart, plus a
 * drop-down menu of shop actions. onCreate reads the shop from the "alltypes" extra, builds the
 * views and fires four GET requests. Each callback parses JSON with Gson on a new thread and posts
 * a code (200, 300, 400 or 500) to its own Handler, which updates the UI on the main thread. The
 * category Handler picks the first category and starts the product request; the scroll listener
 * then appends further pages. The index flags are set when a Handler finishes and gate
 * pull-to-refresh and paging.
 */
package com.dd369.doying.bsj.liren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.BsjMenuGridAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BsjDirActivity;
import com.dd369.doying.bsj.DingFRecodsActivity;
import com.dd369.doying.bsj.JFActivity;
import com.dd369.doying.bsj.JFShowActivity;
import com.dd369.doying.bsj.jiudian.Dingfang_Activity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BSJhomeerjiListinfo;
import com.dd369.doying.domain.BSJhomeerjiinfo;
import com.dd369.doying.domain.BsjErjiInfo;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.domain.ShopBean;
import com.dd369.doying.domain.ShopBeanList;
import com.dd369.doying.domain.ShopDFListInfo;
import com.dd369.doying.domain.ShopHeadLbBean;
import com.dd369.doying.domain.ShopHeadlbListBean;
import com.dd369.doying.domain.UnionInfo;
import com.dd369.doying.domain.UnionListInfo;
import com.dd369.doying.interfaces.Onclick;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.ui.AutoScrollTextView;
import com.dd369.doying.ui.Cart2ClearPopupWindow;
import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.dd369.doying.ui.ImageCycleView;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.RoundImageViewN;
import com.dd369.doying.ui.ShopMorePopupWindow;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.NetUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the grid's scroll listener, because onScrollStateChanged is where the next product
 * page is requested.
 */
public class BsjIndexActivityNew extends FragmentActivity implements AbsListView.OnScrollListener {
    /**
     * The three HttpUtils fields are separate: htp serves the banner, notice and union requests,
     * httpU serves the category request, and htpList (below) serves the product list so that it
     * can be cancelled and rebuilt on its own.
     */
    private HttpUtils htp = null;
    private HttpUtils httpU = null;
    private GridAdapter adapter = null;
    /**
     * Readiness flags, each set to true by the Handler that finishes its request: index1 banner
     * (handle1), index2 union shops (handler2), index3 notice (handler3), index5 categories
     * (handle5), index6 product page (handler6). A false flag means a reload of that part is not
     * started again.
     */
    private boolean index1 = false;
    private boolean index2 = false;
    private boolean index3 = false;
    private boolean index5 = false;
    private boolean index6 = false;
    BitmapUtils bitUtil = null;
    private ArrayList<ShopHeadLbBean> datalist = new ArrayList<>();
    private ArrayList<String> mImageUrl = new ArrayList<>();
    private ArrayList<UnionInfo> unionData = new ArrayList<>();
    private ArrayList<CommInfo> selectdata = new ArrayList<>();
    /**
     * Paging state for the product grid: curPage is the next page to ask for (starting at 1),
     * curNum is the count the pages loaded so far can hold, and totalNum is the TOTALNUM the
     * server reported.
     */
    private int curPage = 1;
    private int curNum;
    private int totalNum;
    @ViewInject(R.id.bsj_type_name)
    private TextView bsj_type_name;
    private SharedPreferences sp = null;
    /**
     * Copied from the shop extra; its value chooses which menu entries the "more" popup shows and
     * is passed on to the group shop screens.
     */
    private String individualId = "";
    public String ddid = "";
    public String shopId = "";
    private BSJShopinfo infod;
    private View head;
    private BsjErjiInfo info;
    /**
     * Last group-state code sent by getIsGroup (0, 1 or 2). It stays -1 until a "0002" reply
     * arrives, and it is replayed only after isflag has become 11.
     */
    private int messint = -1;
    private ShopMorePopupWindow menuWindow;
    /**
     * 10 until getIsGroup has had a "0002" reply, then 11. While it is 10, opening the menu asks
     * the server again; at 11 it replays the saved messint and info instead.
     */
    private int isflag = 10;
    // 底部加载的判断以及layout
    private View foot;
    @ViewInject(R.id.foot_load_relative_text)
    private RelativeLayout foot_load_relative_text;
    @ViewInject(R.id.foot_load_relative_pro)
    private RelativeLayout foot_load_relative_pro;
    /**
     * KIND_ID of the selected category, sent as product_type on every product page request,
     * including the next-page requests from the scroll listener.
     */
    private String tid;

    @ViewInject(R.id.seventh_container)
    private FrameLayout seventh_container;
    @ViewInject(R.id.shop_eighth_container)
    private FrameLayout shop_eighth_container;
    @ViewInject(R.id.shop_ninth_container)
    private FrameLayout shop_ninth_container;
    @ViewInject(R.id.shop_tenth_container)
    private FrameLayout shop_tenth_container;
    @ViewInject(R.id.shop_first_container)
    private FrameLayout shop_first_container;
    @ViewInject(R.id.shop_second_container)
    private FrameLayout shop_second_container;
    @ViewInject(R.id.shop_third_container)
    private FrameLayout shop_third_container;
    @ViewInject(R.id.shop_forth_container)
    private FrameLayout shop_forth_container;
    @ViewInject(R.id.shop_fifth_container)
    private FrameLayout shop_fifth_container;
    @ViewInject(R.id.shop_sixth_container)
    private FrameLayout shop_sixth_container;
    @ViewInject(R.id.shop_notice_container)
    private FrameLayout shop_notice_container;
    // 底部的gridview
    @ViewInject(R.id.shop_list_container)
    private FrameLayout shop_list_container;
    @ViewInject(R.id.shop_intelli_click_bound)
    private LinearLayout shop_intelli_click_bound;
    @ViewInject(R.id.shop_flip_txt)
    private AutoScrollTextView shop_flip_txt;
    @ViewInject(R.id.shop_lb_view)
    private ImageCycleView shop_lb_view;
    @ViewInject(R.id.bsj_index_grid)
    private GridViewWithHeaderAndFooter list;

    // popuwindow点击确定和取消事件上下文
    private Cart2ClearPopupWindow pop;

    // loading
    @ViewInject(R.id.bsj_index_loading)
    private ProgressBar load_grid_shop;

    @ViewInject(R.id.shop_title_gridview)
    private MyGridView shop_title_gridview;

    private BsjMenuGridAdapter erjiAdapter;

    @ViewInject(R.id.shop_linear_root)
    private LinearLayout shop_linear_root;

    @ViewInject(R.id.myjieshao)
    private ImageView myjieshao;

    @ViewInject(R.id.mymap_go)
    private ImageView mymap_go;

    @ViewInject(R.id.mypromore)
    private LinearLayout mypromore;

    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;

    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;

    @ViewInject(R.id.shop_isgroup)
    private TextView shop_isgroup;

    /**
     * Created in initCoreView. The header, footer and union views are all inflated with it, so
     * initCoreView has to run before them.
     */
    private LayoutInflater layoutInfater;

    // PtrPrameLayout
    @ViewInject(R.id.bsj_index_ptr)
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.shop_title)
    private TextView shop_title;
    @ViewInject(R.id.shop_union_scrollview)
    private HorizontalScrollView shop_union_scrollview;
    @ViewInject(R.id.shop_union_grid)
    private GridView shop_union_grid;
    private View unionView;

    // 购物车
    @ViewInject(R.id.shop_eb2shopping_img)
    private FrameLayout shop_eb2shopping_img;
    /**
     * Built on the app's writable database in onCreate. getState makes its own CartManger on the
     * same db for each reply.
     */
    private CartManger cartManger;
    private SQLiteDatabase db;
    /**
     * Reads the shop from the "alltypes" extra before any view is filled, because the title,
     * shopId, ddid and individualId all come from it and every request URL uses ddid.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_bsj_index);
        ViewUtils.inject(this);
        bitUtil = new BitmapUtils(getApplicationContext());
        // intent
        Intent intent = getIntent();
        infod = (BSJShopinfo) intent.getSerializableExtra("alltypes");
        String title = infod.SHOP_NAME;
        shopId = infod.SHOP_ID;
        bsj_type_name.setText(title);
        ddid = infod.DUODUO_ID;
        individualId = infod.IND_ID;
        myjieshao.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent in = new Intent(BsjIndexActivityNew.this,BsjDirActivity.class);
                in.putExtra("bean", infod);
                startActivity(in);
            }
        });
        mymap_go.setOnClickListener(new OnClickListener() {
            @Override  public void onClick(View v) {
                Intent in = new Intent(BsjIndexActivityNew.this,BsjMapActivity.class);
                in.putExtra("bean", infod);
                startActivity(in);
            }
        });
        // Opens the database here so that cart inserts from getState can use db later.
        db = ((MyApplication)getApplication()).getDBManagerInstance().getWritableDatabase();
        cartManger = new CartManger(db);
        // 初始化一些组件
        initHttp();
        // The order of these calls matters. initCoreView sets layoutInfater and creates the grid
        // adapter; initFootView, initHeadView and initUnionView inflate with that inflater;
        // setView then attaches head, foot and adapter to the grid. initPop must exist before a
        // checkbox tick shows it.
        initHttpU();
        initHtpList();
        initCoreView();
        initFootView();
        initHeadView();
        initUnionView();
        erjiView();// 二级类目
        setView();
        initFlag();
        initPop();
        // When the device is online, the error page is hidden and the four first-screen requests
        // start at once. When it is offline, the retry page is shown and its click repeats the
        // same four requests, but only after the connection comes back.
        if (Utils.ischeckConnection(getApplicationContext())) {
            cord_err_page.setVisibility(View.GONE);
            load_grid_shop.setVisibility(View.VISIBLE);
            getLbData();
            getNoticeData();
            getUnionData();
            getErJiData();
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
            mycode_load.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.ischeckConnection(getApplicationContext())) {
                        cord_err_page.setVisibility(View.GONE);
                        load_grid_shop.setVisibility(View.VISIBLE);
                        // Resets the flags before reloading so that pull-to-refresh cannot start a
                        // second copy while these requests run.
                        initFlag();
                        getLbData();
                        getNoticeData();
                        getUnionData();
                        getErJiData();
                    }

                }
            });
        }
        // A new ShopMorePopupWindow is built on every tap, and menuWindow then points at it. The
        // group Handler writes into that reference, so its entries belong to the popup that is
        // currently open.
        mypromore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示更多按钮
                menuWindow = new ShopMorePopupWindow(BsjIndexActivityNew.this);
                // Shifts the popup left so that its right edge lines up with the button. For
                // example, a popup 300 px wide under a button 60 px wide gives xAapceOri = 300 -
                // 60 + 5 = 245, and the popup is shown at -245.
                int xAapceOri = menuWindow.getWidth() - mypromore.getWidth()+5;
                menuWindow.showAsDropDown(mypromore, -xAapceOri, 0);
                menuWindow.shop_dingfang.setVisibility(View.VISIBLE);
                // Menu entries depend on individualId: "3" shows the room-booking entry, "2" shows
                // the appointment entry and "4" shows the three hotel entries. Any other value
                // hides all of them.
                if ("3".equals(individualId)) {
                    menuWindow.shop_dingfang.setVisibility(View.VISIBLE);
                } else {
                    menuWindow.shop_dingfang.setVisibility(View.GONE);
                }
                if ("2".equals(individualId)) {
                    menuWindow.shop_yuyue.setVisibility(View.VISIBLE);
                } else {
                    menuWindow.shop_yuyue.setVisibility(View.GONE);
                }
                if ("4".equals(individualId)) {
                    menuWindow.shop_hotel_show.setVisibility(View.VISIBLE);
                    menuWindow.shop_hotel_yuding.setVisibility(View.VISIBLE);
                    menuWindow.shop_hotel_record.setVisibility(View.VISIBLE);
                } else {
                    menuWindow.shop_hotel_show.setVisibility(View.GONE);
                    menuWindow.shop_hotel_yuding.setVisibility(View.GONE);
                    menuWindow.shop_hotel_record.setVisibility(View.GONE);
                }
                menuWindow.shop_hotel_show
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getOrder();
                            }
                        });
                menuWindow.shop_hotel_yuding
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The booking button is disabled while the login check and request
                                // run. Each early exit below enables it again, and getOrderData
                                // enables it again in its own callbacks.
                                menuWindow.shop_hotel_yuding.setEnabled(false);
                                SharedPreferences loginPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                                String name = loginPreferences.getString("CUSTOMER_ID", "");
                                String states = loginPreferences.getString("STATE","");
                                // A user counts as logged in only when the "loginInfo" preferences
                                // hold STATE "0002" and a non-empty CUSTOMER_ID. Otherwise
                                // LoginActivity is opened with request code 396.
                                if ("0002".equals(states)&& !("".equals(name)) && name != null){
                                    if (NetUtils.isConnected(getApplicationContext())){
                                        getOrderData();
                                    }else {
                                        ToastUtil.toastshow1(getApplicationContext(),"请检查网络");
                                        menuWindow.shop_hotel_yuding.setEnabled(true);
                                    }
                                } else {
                                    Intent intent = new Intent(BsjIndexActivityNew.this,LoginActivity.class);
                                    startActivityForResult(intent, 396);
                                    menuWindow.shop_hotel_yuding.setEnabled(true);
                                }
                            }
                        });
                menuWindow.shop_hotel_record
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BsjIndexActivityNew.this, DingFRecodsActivity.class);
                                intent.putExtra("shopID", ddid);
                                startActivity(intent);
                            }
                        });
                menuWindow.shop_jieshao
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(BsjIndexActivityNew.this,BsjDirActivity.class);
                                in.putExtra("bean", infod);
                                startActivity(in);
                            }
                        });

                menuWindow.shop_dingfang.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BsjIndexActivityNew.this, Dingfang_Activity.class);
                                intent.putExtra("duoduoId", ddid);
                                startActivity(intent);
                            }
                        });
                menuWindow.shop_address.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent in = new Intent(BsjIndexActivityNew.this,BsjMapActivity.class);
                                in.putExtra("bean", infod);
                                startActivity(in);
                            }
                        });
                menuWindow.shop_yuyue.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(BsjIndexActivityNew.this,PersonProjectActivty.class);
                                in.putExtra("bean", infod);
                                startActivity(in);
                            }
                        });
                // The first time the menu opens, the group state is fetched. After a "0002" reply
                // it is replayed from messint and info through the same Handler, so the new
                // popup's child-shop entry is set up without another request.
                if (isflag == 10) {
                    getIsGroup();
                } else {
                    Message msg = handle.obtainMessage(messint);
                    Bundle b = new Bundle();
                    b.putSerializable("info", info);
                    msg.setData(b);
                    handle.sendMessage(msg);
                }
            }
        });
    }
    private void initHeadView() {
        if (head == null) {
            head = layoutInfater.inflate(R.layout.fragment_shop_listheader,null);
            ViewUtils.inject(this, head);
        }
    }
    /**
     * Clears every readiness flag. This is used before a full reload so that refresh and paging
     * wait for the new replies.
     */
    private void initFlag() {
        index1 = false;
        index2 = false;
        index3 = false;
        index5 = false;
        index6 = false;
    }
    /**
     * Header and footer are added before setAdapter. The item click opens ProductDetailsActivity
     * with the TYPES and trimmed PRODUCT_ID of the tapped product.
     */
    private void setView() {
        list.addHeaderView(head);
        list.addFooterView(foot);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CommInfo info = adapter.data.get(position);
                String productId = info.PRODUCT_ID.trim();
                String types = info.TYPES;
                Intent intent = new Intent(getApplicationContext(),
                        ProductDetailsActivity.class);
                intent.putExtra("type", types);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
        });
    }
    /**
     * Sets up pull-to-refresh and creates the product adapter with an empty list. setView later
     * attaches this adapter, so this method must run first.
     */
    private void initCoreView() {
        layoutInfater = LayoutInflater.from(getApplicationContext());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With setPullToRefresh(false) the refresh starts on release rather than while pulling.
        // The header stays visible until refreshComplete is called, which handle5 does once
        // categories arrive.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新逻辑
                if (Utils.ischeckConnection(getApplicationContext())) {
                    // htp is set in initHttp, so this branch, which also sets the header flags,
                    // runs only if htp has become null.
                    if (htp == null) {
                        htp = new HttpUtils();
                        initHeadFlag();
                    }
                    // Each header part is reloaded only when its flag is true, meaning its last
                    // request has finished. The flag is cleared first, so a second pull before the
                    // reply does not send the request again.
                    if (index1) {
                        index1 = false;
                        getLbData();
                    }
                    if (index2) {
                        index2 = false;
                        getUnionData();
                    }
                    if (index3) {
                        index3 = false;
                        getNoticeData();
                    }
                    // While the product list is idle (index5 true), a still-running page request
                    // is cancelled. The client is rebuilt, the ticked items are cleared and the
                    // categories are fetched again, and handle5 then reloads page 1 and closes the
                    // header.
                    if (index5) {
                        // 获取数据
                        if (handlerList != null
                                && handlerList.getState() != HttpHandler.State.FAILURE
                                && handlerList.getState() != HttpHandler.State.SUCCESS
                                && handlerList.getState() != HttpHandler.State.CANCELLED) {
                            handlerList.cancel();
                        }
                        initHtpList();
                        adapter.cleanSelectData();
                        adapter.notifyDataSetChanged();
                        index6 = false;
                        index5 = false;
                        getErJiData();
                    } else {
                        index5 = true;
                        mPtrFrame.refreshComplete();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }
            }
        });
        adapter = new GridAdapter(new ArrayList<CommInfo>());
    }
    /**
     * Marks banner, union and notice as ready so that the next refresh reloads all three.
     */
    private void initHeadFlag() {
        index1 = true;
        index2 = true;
        index3 = true;
    }
    /**
     * Cache expiry is 10000 ms, cache size is 0 and response text is decoded as GBK. initHttpU
     * configures httpU the same way.
     */
    private void initHttp() {
        htp = new HttpUtils();
        htp.configCurrentHttpCacheExpiry(10000);
        htp.configHttpCacheSize(0);
        htp.configResponseTextCharset("GBK");
    }
    private void initHttpU() {
        httpU = new HttpUtils();
        httpU.configCurrentHttpCacheExpiry(10000);
        httpU.configHttpCacheSize(0);
        httpU.configResponseTextCharset("GBK");
    }
    /**
     * htpList is rebuilt after every cancel. handlerList holds the request in flight, so refresh
     * and category switches can check its state and cancel it.
     */
    private HttpUtils htpList = null;
    private HttpHandler<String> handlerList = null;
    /**
     * Only the GBK charset is set here. Unlike htp and httpU, no cache settings are applied.
     */
    private void initHtpList() {
        htpList = new HttpUtils();
        htpList.configResponseTextCharset("GBK");
    }
    /**
     * The footer is inflated once but bound every time this runs, then hidden until paging needs
     * it.
     */
    private void initFootView() {
        if (foot == null) {
            foot = layoutInfater.inflate(R.layout.load_item_all, null);
        }
        ViewUtils.inject(this, foot);
        initFootViewGone();
    }
    /**
     * Code 1 shows the loading spinner row and code 2 shows the text row. Any other code makes the
     * footer visible and leaves both rows as they were.
     */
    private void initFootViewVisable(int code) {
        foot.setVisibility(View.VISIBLE);
        if (code == 1) {
            foot_load_relative_text.setVisibility(View.GONE);
            foot_load_relative_pro.setVisibility(View.VISIBLE);
        } else if (code == 2) {
            foot_load_relative_text.setVisibility(View.VISIBLE);
            foot_load_relative_pro.setVisibility(View.GONE);
        }
    }
    /**
     * Hides the footer and both of its rows. handler6 calls this first for every result, so the
     * spinner goes away whatever the outcome.
     */
    private void initFootViewGone() {
        foot.setVisibility(View.GONE);
        foot_load_relative_text.setVisibility(View.GONE);
        foot_load_relative_pro.setVisibility(View.GONE);
    }
    /**
     * Inflates the union-shop row once and binds its fields, including shop_union_grid. handler2
     * calls it again before adding the view, which is harmless because the view already exists.
     */
    private void initUnionView() {
        if (unionView == null) {
            unionView = layoutInfater.inflate(R.layout.shop_union, null);
            ViewUtils.inject(this, unionView);
        }
    }
    // 二级类目
    private void erjiView() {
        // The category adapter starts with an empty list. handle5 later swaps in the filtered list
        // through erjiAdapter.listData.
        if (homeerji == null) {
            homeerji = new ArrayList<BSJhomeerjiinfo>();
        }
        erjiAdapter = new BsjMenuGridAdapter(getApplicationContext(), homeerji, R.layout.item_bsj_erji);
        shop_title_gridview.setAdapter(erjiAdapter);
        // Tapping a category does nothing when offline (a toast is shown) and nothing when the
        // category is already selected.
        shop_title_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                if (Utils.ischeckConnection(getApplicationContext())) {
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (erjiAdapter.getPosition() != position) {
                    load_grid_shop.setVisibility(View.VISIBLE);
                    // itemFlag guards against re-entering while a switch is being set up. It is
                    // cleared at the start and set again once the new page request has been sent.
                    if (itemFlag) {
                        itemFlag = false;
                        // 重新加载底部
                        initFootViewGone();
                        erjiAdapter.setSelectItem(position);
                        erjiAdapter.notifyDataSetChanged();
                        // 重新加载底部数据
                        tid = erjiAdapter.listData.get(position).KIND_ID;
                        // initPage sets curPage to 1, so the following clear always runs and the
                        // old category's products disappear before the new ones load.
                        initPage();
                        // 清空原来的数据
                        if (1 == curPage) {
                            adapter.data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A handler still in any state other than FAILURE, SUCCESS or CANCELLED is
                        // taken to be in flight. It is cancelled so a late page from the old
                        // category cannot be added to the new one.
                        if (handlerList != null
                                && handlerList.getState() != HttpHandler.State.FAILURE
                                && handlerList.getState() != HttpHandler.State.SUCCESS
                                && handlerList.getState() != HttpHandler.State.CANCELLED) {
                            handlerList.cancel();
                        }
                        initHtpList();
                        index6 = false;
                        adapter.cleanSelectData();
                        adapter.notifyDataSetChanged();
                        // index6 was set to false above, so no scroll-driven page request can
                        // start until handler6 reports this page.
                        getDataGridView(tid);
                        itemFlag = true;
                    }
                }
            }
        });
    }
    /**
     * Static, so it is shared by every instance of this screen.
     */
    private static boolean itemFlag = true;
    /**
     * Resets paging before a new category or a reload. With curNum and totalNum both 0, the
     * end-of-list footer text stays hidden until a page arrives.
     */
    private void initPage() {
        curPage = 1;
        totalNum = 0;
        curNum = 0;
    }

    /**
     * Handles union-shop results. Only 200 rebuilds the row; 300, 400 and 500 just mark index2
     * ready so that a refresh can try again.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    ArrayList<UnionInfo> root = (ArrayList<UnionInfo>) msg.obj;
                    int size3 = root.size();
                    if (unionData == null) {
                        unionData = new ArrayList<UnionInfo>();
                    }
                    unionData.clear();
                    // unionAdapter reads unionData directly, so replacing the reference here is
                    // what makes the grid show the new list.
                    unionData = root;
                    if (shop_first_container != null) {
                        // Removes the old union row before adding it again, because a view can
                        // only have one parent.
                        shop_first_container.removeAllViews();
                    }
                    initUnionView();
                    setUnionItemView(root);
                    shop_first_container.addView(unionView);
                    index2 = true;
                    break;
                case 300:// 刷新失败
                    index2 = true;
                    break;
                case 400:// 网络异常
                    index2 = true;
                    break;
                case 500: // 数据异常
                    index2 = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Backed by the unionData field rather than by a list of its own, so its count and rows always
     * follow whatever handler2 last stored.
     */
    private BaseAdapter unionAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return unionData.get(position);
        }

        @Override
        public int getCount() {
            return unionData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;

            if (convertView == null) {
                holder = new HolderView();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_union_grid, null);
                holder.text = (TextView) convertView
                        .findViewById(R.id.item_textview);
                holder.image = (RoundImageViewN) convertView.findViewById(R.id.img_custom);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            UnionInfo info = unionData.get(position);
            String tit = info.TG_DUODUO_ID_NAME;
            // Logo paths that begin with "/" are made absolute with the shop host prefix. Other
            // values are loaded as given, and a failing Picasso call is ignored, leaving the
            // placeholder.
            String logo = "" + info.TG_DUODUO_ID_LOGO;
            if (logo.startsWith("/")) {
                logo = "http://www.shop.example" + logo;
            }
            holder.text.setText("" + tit);

            try {
                Picasso.with(BsjIndexActivityNew.this)
                        .load(logo)
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo)
                        .into(holder.image);
            } catch ( Exception e) {
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    };

    /**
     * Holds the two views of one union item, so a recycled row skips the findViewById calls.
     */
    class HolderView {
        public TextView text;
        public RoundImageViewN image;
    }
    /**
     * Lays all union shops out in a single row that the enclosing HorizontalScrollView can scroll.
     * The grid is sized to size * itemWidth + px5 and given one column per shop.
     */
    private void setUnionItemView(ArrayList<UnionInfo> data) {
        // 计算整体的宽
        int size = data.size();
        int itemW = MyApplication.itemWidth;
        // For example, 4 shops with an itemWidth of 200 px and a px5 of 5 give 4 * 200 + 5 = 805
        // px, and the grid gets 4 fixed columns of 200 px.
        int all = size * itemW + MyApplication.px5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(all,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = all;
        shop_union_grid.setLayoutParams(params);
        // 列宽与列数
        shop_union_grid.setColumnWidth(itemW);
        shop_union_grid.setStretchMode(GridView.NO_STRETCH);
        shop_union_grid.setNumColumns(size);
        shop_union_grid.setAdapter(unionAdapter);
        unionAdapter.notifyDataSetChanged();
        shop_union_grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the shop's TG_DUODUO_ID_HREF in WebActivity, titled with its short title.
                UnionInfo uInfo = unionData.get(position);
                String url = uInfo.TG_DUODUO_ID_HREF;
                String title = uInfo.TG_DUODUO_ID_SHORT_TITLE;

                Intent intent = new Intent(BsjIndexActivityNew.this,
                        WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("data", url);
                startActivity(intent);
            }
        });
    }
    // 轮播图片数据列表
    private Handler handle1 = new Handler() {
        // Handles banner results. On 200 it rebuilds mImageUrl from each FILEPATH, adding the host
        // prefix to paths that begin with "/", and passes the list to the carousel. Every code
        // marks index1 ready.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    if (datalist == null) {
                        datalist = new ArrayList<ShopHeadLbBean>();
                    }
                    datalist.clear();
                    datalist = (ArrayList<ShopHeadLbBean>) msg.obj;
                    // mImageUrl has to be cleared first because it is appended to in the loop.
                    // Without this, a refresh would repeat the old banners.
                    mImageUrl.clear();
                    int size = datalist.size();
                    String temp;
                    for (int i = 0; i < size; i++) {
                        temp = "" + datalist.get(i).FILEPATH;
                        if (temp != null && temp.startsWith("/")) {
                            temp = "http://www.shop.example" + temp;
                        }
                        mImageUrl.add(temp);
                    }
                    if (shop_lb_view != null) {
                        // Calls pushImageCycle before setting the new images, so the carousel has
                        // been told to stop cycling before its images change.
                        shop_lb_view.pushImageCycle();
                    }
                    shop_lb_view.setImageResources(mImageUrl,
                            mAdCycleViewListener);
                    index1 = true;
                    break;
                case 300:// 刷新失败
                    index1 = true;
                    break;
                case 400:// 网络异常
                    index1 = true;
                    break;
                case 500: // 数据异常
                    index1 = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The carousel calls this for both clicks and image loading. Click positions index into
     * datalist, which handle1 keeps in the same order as mImageUrl.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            ShopHeadLbBean info = datalist.get(position);
            if (info == null) {
                return;
            }
            String pid = info.PID;
            // Banners without a product (PID null, empty or "0") do nothing when tapped. The
            // others open the product details screen.
            if (pid == null || "".equals(pid) || "0".equals(pid)) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(),
                    ProductDetailsActivity.class);
            intent.putExtra("productId", pid);
            startActivity(intent);
        }
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                Picasso.with(BsjIndexActivityNew.this)
                        .load(imageURL)
                        .into(imageView);
            } catch (Exception e) {
            }
        }
    };

    private ArrayList<BSJhomeerjiinfo> homeerji = new ArrayList<BSJhomeerjiinfo>();
    /**
     * Handles category results. On 200 the list is filtered, the first entry is selected and its
     * products are requested. Every outcome marks index5 ready and closes a pull-to-refresh header
     * that is still held open.
     */
    private Handler handle5 = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 200:
                    if (homeerji == null) {
                        homeerji = new ArrayList<BSJhomeerjiinfo>();
                    }
                    homeerji.clear();
                    ArrayList<BSJhomeerjiinfo> tmp = (ArrayList<BSJhomeerjiinfo>) msg.obj;
                    // filter removes four reserved KIND_ID codes. The adapter is then pointed at
                    // the filtered list, so positions in the category grid match homeerji.
                    homeerji = filter(tmp);
                    erjiAdapter.setSelectItem(0);
                    erjiAdapter.listData = homeerji;
                    erjiAdapter.notifyDataSetChanged();
                    // 没有可显示的类目时不加载商品
                    if (homeerji.isEmpty()) {
                        // With no categories left after filtering, no product request is made. The
                        // spinner is hidden and the refresh is ended here.
                        load_grid_shop.setVisibility(View.GONE);
                        index5 = true;
                        if (mPtrFrame != null && mPtrFrame.isKeepHeaderWhenRefresh()) {
                            mPtrFrame.refreshComplete();
                        }
                        break;
                    }
                    // The first remaining category becomes tid, and page 1 is requested for it.
                    // handler6 fills the grid when the reply comes.
                    String one = homeerji.get(0).KIND_ID;
                    tid = one;
                    initPage();
                    getDataGridView(tid);
                    index5 = true;
                    if (mPtrFrame != null && mPtrFrame.isKeepHeaderWhenRefresh()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
                case 300:// 刷新失败
                    load_grid_shop.setVisibility(View.GONE);
                    index5 = true;
                    if (mPtrFrame != null && mPtrFrame.isKeepHeaderWhenRefresh()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
                case 400:// 网络异常
                    load_grid_shop.setVisibility(View.GONE);
                    index5 = true;
                    if (mPtrFrame != null && mPtrFrame.isKeepHeaderWhenRefresh()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
                case 500: // 数据异常
                    load_grid_shop.setVisibility(View.GONE);
                    index5 = true;
                    if (mPtrFrame != null && mPtrFrame.isKeepHeaderWhenRefresh()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles notice results. On 200 the marquee shows the first entry's MARQUEE_TITLE, and it is
     * hidden when the list is empty or the title is null or empty. Every code marks index3 ready.
     */
    private Handler handler3 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    ArrayList<ShopBean> root = (ArrayList<ShopBean>) msg.obj;
                    int size2 = root.size();
                    // 没有公告数据时隐藏公告栏
                    if (size2 == 0) {
                        shop_notice_container.setVisibility(View.GONE);
                        index3 = true;
                        break;
                    }
                    ShopBean bean = root.get(0);
                    String title = bean.MARQUEE_TITLE;
                    if (title == null || "".equals(title)) {
                        shop_notice_container.setVisibility(View.GONE);
                    } else {
                        shop_notice_container.setVisibility(View.VISIBLE);
                        shop_flip_txt.setText(title);
                        // init is given the window manager before startScroll, presumably so the
                        // text knows the screen size before it starts moving.
                        shop_flip_txt.init(getWindowManager());
                        shop_flip_txt.startScroll();
                    }
                    index3 = true;
                    break;
                case 300:// 刷新失败
                    index3 = true;
                    break;
                case 400:// 网络异常
                    index3 = true;
                    break;
                case 500: // 数据异常
                    index3 = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles product-page results and advances paging only on 200. Every code hides the spinner
     * and sets index6, which lets the scroll listener ask for the next page.
     */
    private Handler handler6 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 隐藏底部的组件
            initFootViewGone();
            switch (msg.what) {
                case 200:
                    CommListInfo commInfo = (CommListInfo) msg.obj;
                    ArrayList<CommInfo> root = commInfo.root;
                    // Page 1 replaces the grid and later pages are appended. Products with missing
                    // prices are dropped by filterPrice before being added.
                    if (1 == curPage) {
                        adapter.data.clear();
                    }
                    adapter.data.addAll(filterPrice(root));
                    adapter.notifyDataSetChanged();
                    // curNum counts full pages, not rows. For example, with TOTALNUM 45: page 1
                    // gives curNum 20 and curPage 2; page 2 gives 40 and 3; page 3 gives 60, which
                    // is at least 45, so the end text is shown.
                    totalNum = commInfo.TOTALNUM;
                    curNum = curPage * 20;
                    curPage++;
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
                case 300:// 刷新失败
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
                case 400:// 网络异常
                    // The network toast is only shown for a first-page failure. A failed later
                    // page just stops the footer spinner, and the next scroll to the end retries.
                    if (1 == curPage) {
                        Toast.makeText(getApplicationContext(), "网络异常",Toast.LENGTH_SHORT).show();
                    }
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
                case 500: // 数据异常
                    load_grid_shop.setVisibility(View.GONE);
                    index6 = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Product grid adapter. Besides the rows in data, it keeps the ticked products in sparseArray,
     * keyed by grid position, and the cart popup reads them from there.
     */
    class GridAdapter extends com.dd369.doying.base.BaseAdapter<CommInfo> {

        /**
         * Keys are adapter positions. Because of that, cleanSelectData must be called whenever
         * data is replaced, or old positions would point at the wrong products.
         */
        private SparseArray<CommInfo> sparseArray = new SparseArray<CommInfo>();

        public GridAdapter(List<CommInfo> list) {
            super(list);
        }

        /**
         * Fills a product cell and wires its checkbox to sparseArray and the cart popup. The
         * checked state is restored last, from sparseArray, so recycled views do not keep another
         * row's tick.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_list1, null);
                holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_image);
                holder.grid_infoname = (TextView) convertView.findViewById(R.id.grid_infoname);
                holder.grid_infoprice = (TextView) convertView.findViewById(R.id.grid_infoprice);
                // 按钮选择器
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.bsj_checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommInfo info = data.get(position);
            String type = "" + info.TYPES;
            String infoimage = "" + info.PRODUCT_PIC;
            String e_price = "" + info.PV;
            String ebi_price = "" + info.A_PRICE;
            String normal_price = "" + info.PRODUCT_PRICE;
            String rmb_price = "" + info.REALPAY;
            String infoname = "" + info.NAME;
            String proId = "" + info.PRODUCT_ID;
            final String isAttr = info.IS_MULTIATTR;
            // Makes the image square at MyApplication.with2 when that is positive. Otherwise the
            // layout's own size is kept.
            int width = MyApplication.with2;
            ViewGroup.LayoutParams params = holder.grid_image.getLayoutParams();
            if (width > 0) {
                params.width = width;
                params.height = width;
                holder.grid_image.setLayoutParams(params);
            }
            if (infoimage != null && infoimage.startsWith("/")) {
                infoimage = "http://www.shop.example" + infoimage;
            }
            // Price text depends on the product: three fixed product IDs always show ¥ 0.
            // Otherwise TYPES "0" shows PRODUCT_PRICE, "1" and "4" show REALPAY plus PV with the
            // E-point unit, and any other type shows A_PRICE in e-coupons.
            if ("32322".equals(proId) || "32321".equals(proId)
                    || "32320".equals(proId)) {
                holder.grid_infoprice.setText("¥ 0");
            } else if ("0".equals(type)) {
                holder.grid_infoprice.setText("¥" + normal_price);
            } else if ("1".equals(type)) {
                holder.grid_infoprice.setText("￥" + rmb_price + "+" + e_price
                        + "E点");
            } else if ("4".equals(type)) {
                holder.grid_infoprice.setText("￥ " + rmb_price + "+" + e_price
                        + "E点");
            } else {
                holder.grid_infoprice.setText(ebi_price + "e券");
            }
            // Products with IS_MULTIATTR "1" get no checkbox, because they need an attribute
            // choice before they can go in the cart. The listener also ignores them.
            if ("1".equals(isAttr)) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.grid_infoname.setText(infoname);
            try {
                Picasso.with(BsjIndexActivityNew.this)
                        .load(infoimage)
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo)
                        .into(holder.grid_image);
            } catch (Exception e) {
            }
            // The listener is set before setChecked below, so restoring the state also runs it.
            // Restoring a tick puts the same item again and shows the popup if it is hidden.
            holder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // 存在商品属性，不让选择
                            if ("1".equals(isAttr)) {
                                return;
                            }
                            // Ticking stores the item and shows the cart popup halfway down the
                            // screen, creating it first if needed. The popup is not shown a second
                            // time while it is open.
                            if (isChecked) {
                                // 触发添加事件
                                sparseArray.put(position, info);
                                if (pop == null) {
                                    initPop();
                                    int height = MyApplication.height;
                                    pop.showAtLocation(shop_linear_root,
                                            Gravity.NO_GRAVITY, 0, height / 2);
                                } else {
                                    if (!pop.isShowing()) {
                                        int height = MyApplication.height;
                                        pop.showAtLocation(shop_linear_root,
                                                Gravity.NO_GRAVITY, 0,
                                                height / 2);
                                    }
                                }
                            } else {
                                // Unticking removes the position, and the popup is dismissed once
                                // nothing is ticked.
                                sparseArray.remove(position);
                                if (sparseArray.size() <= 0) {
                                    if (pop != null) {
                                        pop.dismiss();
                                    }
                                }
                            }
                        }
                    });
            CommInfo commInfo = sparseArray.get(position);
            if (commInfo == null) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
            return convertView;
        }

        /**
         * Empties the selection, or creates a new one if it is null. Callers follow it with
         * notifyDataSetChanged so that the visible checkboxes clear.
         */
        public void cleanSelectData() {
            if (sparseArray != null) {
                sparseArray.clear();
            } else {
                sparseArray = new SparseArray<CommInfo>();
            }
        }

        /**
         * Returns the live selection rather than a copy. cartO and clearO clear it directly
         * through this reference.
         */
        public SparseArray<CommInfo> getSparseArray() {
            return sparseArray;
        }

        public void setSparseArray(SparseArray<CommInfo> sparseArray) {
            this.sparseArray = sparseArray;
        }
    }
    /**
     * Holds the views of one product cell, so a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        ImageView grid_image;
        TextView grid_infoprice;
        TextView grid_infoname;
        CheckBox checkBox;
    }
    // 获取轮播图数据
    private void getLbData() {
        // Banner list request for this shop, keyed by ddid. Its result goes to handle1.
        String path = "http://www.shop.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId="
                + ddid;
        if (htp == null) {
            htp = new HttpUtils();
        }
        htp.send(HttpRequest.HttpMethod.GET, path,
                new RequestCallBack<String>() {
                    // The Message is taken once, when the callback object is created, and exactly
                    // one path sends it: onFailure with 400, or the parse thread's finally with
                    // 200, 300 or 500.
                    Message msg = handle1.obtainMessage();

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        msg.what = 400;
                        handle1.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        final String json = res.result;
                        // JSON is parsed off the main thread and only the Handler touches views. A
                        // non-"0002" STATE gives 300, and any parse exception gives 500.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    ShopHeadlbListBean infoList = gson.fromJson(json,ShopHeadlbListBean.class);
                                    String state = infoList.STATE;
                                    if ("0002".equals(state)) {
                                        ArrayList<ShopHeadLbBean> root = infoList.root;
                                        msg.what = 200;
                                        msg.obj = root;
                                    } else {
                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handle1.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                });
    }
    // 二级类目列表
    private void getErJiData() {
        // Category list request. It uses httpU and reports to handle5 with the same 200, 300, 400
        // and 500 codes as the banner request.
        String path = "http://www.shop.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=dybproType&duoduoId="
                + ddid;
        httpU.send(HttpRequest.HttpMethod.GET, path,
                new RequestCallBack<String>() {
                    Message msg = handle5.obtainMessage();

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        msg.what = 400;
                        handle5.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        final String json = res.result;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    BSJhomeerjiListinfo infoList = gson.fromJson(json,BSJhomeerjiListinfo.class);
                                    String state = infoList.STATE;
                                    if ("0002".equals(state)) {

                                        ArrayList<BSJhomeerjiinfo> root = infoList.root;

                                        msg.what = 200;
                                        msg.obj = root;
                                    } else {
                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handle5.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                });
    }
    // 公告
    private void getNoticeData() {
        // Notice request. The reply's root list goes to handler3, which only reads its first
        // entry.
        String path = "http://www.shop.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId="
                + ddid;
        if (htp == null) {
            htp = new HttpUtils();
        }
        htp.send(HttpRequest.HttpMethod.GET, path,
                new RequestCallBack<String>() {
                    Message msg = handler3.obtainMessage();

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        msg.what = 400;
                        handler3.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        final String json = res.result;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    ShopBeanList infoList = gson.fromJson(json,ShopBeanList.class);
                                    String state = infoList.STATE;
                                    if ("0002".equals(state)) {

                                        ArrayList<ShopBean> root = infoList.root;

                                        msg.what = 200;
                                        msg.obj = root;
                                    } else {
                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handler3.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                });
    }
    // 联盟商家数据
    private void getUnionData() {
        // Union-shop request, keyed by shop_duoduoId. Its results go to handler2.
        String path = "http://www.shop.example/shopmobile/new/horizontal_alliances_mobile.jsp?action=getHAlist&shop_duoduoId="
                + ddid;
        if (htp == null) {
            htp = new HttpUtils();
        }
        htp.send(HttpRequest.HttpMethod.GET, path,
                new RequestCallBack<String>() {
                    Message msg = handler2.obtainMessage();

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        msg.what = 400;
                        handler2.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        final String json = res.result;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    UnionListInfo infoList = gson.fromJson(json,UnionListInfo.class);
                                    String state = infoList.STATE;
                                    if ("0002".equals(state)) {

                                        ArrayList<UnionInfo> root = infoList.root;
                                        msg.what = 200;
                                        msg.obj = root;

                                    } else {

                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handler2.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                });
    }
    // 底部gridview的数据
    private void getDataGridView(String tid) {
        // post url
        String url = "http://www.shop.example/shopmobile/new/dyb_mobile.jsp?action=mydyb";
        // Asks for one page of 20 products of category tid for this shop. curPage is read when the
        // request is sent, and handler6 moves it on only after a successful page.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("single", "product_type");
        params.addQueryStringParameter("product_type", tid);
        params.addQueryStringParameter("duoduoId", ddid);
        params.addQueryStringParameter("page", curPage + "");
        // 每页条数
        params.addQueryStringParameter("perPage", "20");
        // The returned handler is kept so that a refresh or a category switch can cancel this
        // request if it is still running.
        handlerList = htpList.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    // On success the whole CommListInfo is sent, not just root, because handler6
                    // also needs TOTALNUM for paging.
                    Message msg = handler6.obtainMessage();

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        msg.what = 400;
                        handler6.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        final String json = res.result;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    CommListInfo infoList = gson.fromJson(json,CommListInfo.class);
                                    String state = infoList.STATE;
                                    if ("0002".equals(state)) {
                                        msg.what = 200;
                                        msg.obj = infoList;
                                    } else {
                                        msg.what = 300;
                                    }
                                } catch (Exception e) {
                                    msg.what = 500;
                                } finally {
                                    handler6.sendMessage(msg);
                                }
                            }
                        }.start();
                    }
                });
    }
    /**
     * Only the idle state does anything. When the grid has come to rest on its last position, the
     * next page is loaded or the end text is shown.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // The next page is requested only while curNum < totalNum and only when the
                    // previous page has been reported (index6). index6 is cleared first so that
                    // later idle events cannot send the same page twice.
                    if (curNum < totalNum) {
                        if (index6) {
                            index6 = false;
                            initFootViewVisable(1);
                            getDataGridView(tid);
                        }
                    } else {
                        // 说明所有的数据加载完毕,显示提示
                        if (curNum >= totalNum && curNum > 0) {
                            // The curNum > 0 check keeps the end text hidden before any page has
                            // loaded, when both counters are still 0.
                            initFootViewVisable(2);
                        }
                    }
                }
            }
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }
    }

    /**
     * Not used for paging; the end of the list is detected in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
    // /////////////////////点击加入购物车//////////////////////////////////////////////////////////////////////////////////////

    // -----------------初始化
    private void initPop() {
        // Both popup actions are wired here: cartO adds the ticked products and clearO drops them.
        pop = new Cart2ClearPopupWindow(BsjIndexActivityNew.this);
        pop.eventCartHandle(cartO);
        pop.eventHandle(clearO);
        // Non-focusable and not outside-touchable, so the popup does not take focus away from the
        // grid while items are ticked.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
    }

    // -----------------添加购物车----------------------------------------------------------------
    private Onclick cartO = new Onclick() {
        // Adds every ticked product to the cart. Without a connection only a toast is shown, and
        // the popup and selection are left as they are.
        @Override
        public void event() {
            // 检测网络
            boolean ischeck = Utils
                    .ischeckConnection(getApplicationContext());
            if (!ischeck) {
                Toast.makeText(getApplicationContext(), "网络异常",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            pop.dismiss();

            // Each selected CommInfo becomes a CartGInfo with quantity 1 and no attribute.
            // getState(2, ...) then posts it to the cart service and stores it locally on success.
            SparseArray<CommInfo> sparseArray = adapter.getSparseArray();
            if (sparseArray != null) {
                int size = sparseArray.size();
                for (int i = 0; i < size; i++) {
                    CommInfo info = sparseArray.valueAt(i);
                    CartGInfo cartGInfo = new CartGInfo();
                    // 先赋值
                    cartGInfo.pro_id = info.PRODUCT_ID;
                    // The cart stores PRODUCT_NAME, while the grid shows NAME.
                    cartGInfo.pro_name = info.PRODUCT_NAME;// 购物车里面的product_name,不是NAME
                    cartGInfo.pro_types = info.TYPES;
                    final String payways = cartGInfo.pro_types;
                    cartGInfo.ctl = info.CTL.trim();
                    cartGInfo.attr = "";
                    cartGInfo.num = "1";
                    cartGInfo.total_ebi = "";
                    cartGInfo.flag = "1";
                    cartGInfo.payway = payways;
                    cartGInfo.shopid = info.SHOP_ID;
                    cartGInfo.shopname = info.SHOP_TITLE;
                    cartGInfo.isChoosed = true;
                    String infoimage = info.PRODUCT_PIC;
                    cartGInfo.picurl = infoimage;
                    if (infoimage != null && infoimage.startsWith("/")) {
                        cartGInfo.picurl = "http://www.shop.example/" + infoimage;
                    }
                    String price = "";
                    // Price text and numeric fields follow TYPES. "0" fills price from
                    // PRODUCT_PRICE; "1" fills price from REALPAY and dyb from PV; "4" fills price
                    // from REALPAY and dybe from PV; any other type fills dyb from A_PRICE. A
                    // value that fails to parse leaves that field at its default.
                    if ("0".equals(payways)) {
                        price = "￥" + info.PRODUCT_PRICE;
                        try {
                            cartGInfo.price = Double
                                    .valueOf(info.PRODUCT_PRICE);
                        } catch (Exception e) {
                        }
                    } else if ("1".equals(payways)) {
                        price = "￥" + info.REALPAY + "+" + info.PV + "e券";
                        try {
                            cartGInfo.price = Double.valueOf(info.REALPAY);
                        } catch (Exception e) {
                        }
                        try {
                            cartGInfo.dyb = Double.valueOf(info.PV);
                        } catch (Exception e) {
                        }
                    } else if ("4".equals(payways)) {
                        price = "￥" + info.REALPAY + "+" + info.PV + "e券";
                        try {
                            cartGInfo.price = Double.valueOf(info.REALPAY);
                        } catch (Exception e) {
                        }
                        try {
                            cartGInfo.dybe = Double.valueOf(info.PV);
                        } catch (Exception e) {
                        }
                    } else {
                        price = info.A_PRICE + "e券";
                        try {
                            cartGInfo.dyb = Double.valueOf(info.A_PRICE);
                        } catch (Exception e) {
                        }
                    }
                    // pro_price holds the display text. For example, TYPES "1" with REALPAY 10 and
                    // PV 5 gives ￥10+5e券.
                    cartGInfo.pro_price = price;
                    // 判断，数量
                    getState(2, cartGInfo);
                }
                // Incremented once per tap, whatever the number of products, and before any server
                // reply has arrived.
                MyApplication.CARTUPCOUNT++;
            }
            // The selection is cleared right away and the grid redrawn, so the checkboxes reset
            // while the add requests are still running.
            if (sparseArray != null) {
                sparseArray.clear();
            }
            adapter.notifyDataSetChanged();
        }
    };
    // -----------------删除购物车----------------------------------------------------------------
    private Onclick clearO = new Onclick() {
        // Dismisses the popup and drops every ticked product without touching the cart.
        @Override
        public void event() {
            pop.dismiss();
            SparseArray<CommInfo> sparseArray = adapter.getSparseArray();
            if (sparseArray != null) {
                sparseArray.clear();
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Sets the group label and the popup's child-shop entry from the code getIsGroup sent. The
     * label is set every time; the popup part is skipped when no popup has been created.
     */
    private Handler handle = new Handler() {// 处理集团信息
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                // Codes 1, 3 and 4 all hide the group label and the child-shop entry. 1 comes from
                // an empty GROUPNAME, 3 from a parse error and 4 from a network failure.
                case 1:
                    shop_isgroup.setVisibility(View.GONE);
                    if (menuWindow == null) {
                        return;
                    }
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    break;

                // ISGROUP "1": both the label and the menu entry open ShopListActivity with this
                // shop's ddid and individualId.
                case 0:
                    shop_isgroup.setVisibility(View.VISIBLE);
                    shop_isgroup.setText("集团旗下商家");
                    shop_isgroup.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    BsjIndexActivityNew.this,
                                    ShopListActivity.class);
                            intent.putExtra("duoduoId", ddid);
                            intent.putExtra("rn", individualId);
                            startActivity(intent);
                        }

                    });
                    if (menuWindow == null) {
                        return;
                    }
                    menuWindow.shop_childshop.setVisibility(View.VISIBLE);
                    menuWindow.shop_childshop_edit.setText("集团旗下商家");
                    menuWindow.shop_childshop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    BsjIndexActivityNew.this,
                                    ShopListActivity.class);
                            intent.putExtra("duoduoId", ddid);
                            intent.putExtra("rn", individualId);
                            startActivity(intent);
                        }

                    });
                    break;
                // The shop belongs to a named group. The BsjErjiInfo sent in the Bundle gives the
                // group's name, city, address and FATHER_DUODUO_ID.
                case 2:
                    BsjErjiInfo info2 = (BsjErjiInfo) b.getSerializable("info");
                    String groupName = info2.GROUPNAME;
                    // The trailing "旗下" is removed before "集团旗下" is added, so it is not repeated.
                    // For example, "ABC旗下" becomes "ABC" and the label reads "ABC集团旗下".
                    if (groupName != null && !"".equals(groupName)) {
                        groupName = groupName.replace("旗下", "");
                    }
                    final String shop_childshoptext = groupName;
                    final String city = info2.CITY;
                    final String address = info2.ADDRESS;
                    final String duoid = info2.FATHER_DUODUO_ID;
                    final String shop_text = shop_childshoptext + "集团旗下";
                    shop_isgroup.setVisibility(View.VISIBLE);
                    shop_isgroup.setText(shop_text);
                    // Tapping opens this same screen for the parent shop. It builds a BSJShopinfo
                    // with the parent's name, id, city and address and reuses the current
                    // individualId.
                    shop_isgroup.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    BsjIndexActivityNew.this,
                                    BsjIndexActivityNew.class);
                            final BSJShopinfo info4 = new BSJShopinfo();
                            info4.SHOP_NAME = shop_childshoptext;
                            info4.DUODUO_ID = duoid;
                            info4.CITY = city;
                            info4.ADDRESS = address;
                            info4.IND_ID = individualId;
                            intent.putExtra("alltypes", info4);
                            startActivity(intent);

                        }
                    });
                    // The label is already set above, so a missing popup only skips its own entry.
                    // The replay in the menu click fills it in later.
                    if (menuWindow == null) {
                        return;
                    }
                    menuWindow.shop_childshop.setVisibility(View.VISIBLE);
                    menuWindow.shop_childshop_edit.setText(shop_text);
                    menuWindow.shop_childshop
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            BsjIndexActivityNew.this,
                                            BsjIndexActivityNew.class);
                                    final BSJShopinfo info4 = new BSJShopinfo();
                                    info4.SHOP_NAME = shop_childshoptext;
                                    info4.CITY = city;
                                    info4.ADDRESS = address;
                                    info4.DUODUO_ID = duoid;
                                    info4.IND_ID = individualId;
                                    intent.putExtra("alltypes", info4);
                                    startActivity(intent);
                                }

                            });
                    break;
                case 3:
                    shop_isgroup.setVisibility(View.GONE);
                    if (menuWindow == null) {
                        return;
                    }
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    break;
                case 4:
                    shop_isgroup.setVisibility(View.GONE);
                    if (menuWindow == null) {
                        return;
                    }
                    menuWindow.shop_childshop.setVisibility(View.GONE);
                    break;
            }
        }
    };

    // 添加购物车----------------------
    public void getState(final int id, final CartGInfo info) {
        // Posts one product to the cart service using its own GBK client. On the "0002" reply the
        // local cart is updated: with id 1 an existing row's count goes up by one, and with any
        // other id, which cartO uses, the requested num is added or a new row is inserted, and a
        // toast is shown.
        HttpUtils htp = new HttpUtils();
        htp.configResponseTextCharset("GBK");
        // The parameters are GBK-encoded to match the charset the client reads replies in.
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("product_id", info.pro_id);
        params.addQueryStringParameter("num", info.num);
        params.addQueryStringParameter("types", info.pro_types);
        params.addQueryStringParameter("item_attr", info.attr);
        htp.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/shopmobile/cart_insert_mobile.jsp", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        Toast.makeText(getApplicationContext(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> ctl) {
                        try {
                            // The reply is a bare code, trimmed before comparing. "0179", "0180"
                            // and "0181" each show their own toast, and only "0002" changes the
                            // local cart. Other codes do nothing.
                            String result = ctl.result.trim();
                            if ("0179".equals(result)) {
                                // "请输入正确的数量";
                                Toast.makeText(getApplicationContext(),
                                        "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            } else if ("0180".equals(result)) {
                                // "此商品已下架";
                                Toast.makeText(getApplicationContext(),
                                        "此商品已下架", Toast.LENGTH_SHORT).show();
                            } else if ("0181".equals(result)) {
                                // "请选择属性";
                                Toast.makeText(getApplicationContext(),
                                        "请选择属性", Toast.LENGTH_SHORT).show();
                            } else if ("0002".equals(result)) {
                                if (id == 1) {
                                    // 购物车查询
                                    CartManger cm = new CartManger(db);
                                    // queryOne returns two numbers: the first is passed to updata
                                    // as the row key, and the second is the stored count that is
                                    // added to.
                                    int pro_status[] = cm.queryOne(
                                            info.pro_id, info.attr,
                                            info.pro_types);
                                    if (pro_status[0] > 0) {
                                        cm.updata(pro_status[0], (pro_status[1] + 1)
                                                + "");
                                    } else {
                                        // id不存在-插
                                        cm.insert(info);
                                    }
                                } else {
                                    // 购买 -查（不弹窗）
                                    CartManger cm = new CartManger(db);
                                    String newAttr = info.attr;
                                    String proid = info.pro_id;
                                    String currentNum = info.num;
                                    String tip1 = "添加成功";
                                    String tip2 = "添加失败,请重试";
                                    // flag is set to "0" on this path before inserting, which
                                    // overrides the "1" that cartO set.
                                    info.flag = "0";
                                    int pro_status[] = cm.queryOne(proid,
                                            newAttr, info.pro_types);
                                    // A negative key means the product is not in the local cart
                                    // yet, so it is inserted, with a toast telling whether the
                                    // insert returned a positive id. Otherwise num is added to the
                                    // stored count. For example, a stored count of 2 plus num 1
                                    // gives 3.
                                    if (pro_status[0] < 0) {
                                        if (cm.insert(info) > 0) {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    tip1, Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    tip2, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } else {
                                        // 更新数量
                                        cm.updata(
                                                pro_status[0],
                                                (Integer.valueOf(currentNum) + pro_status[1])
                                                        + "");
                                        Toast.makeText(getApplicationContext(),
                                                tip1, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "获取数据失败,请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    // 判断商家是否属于集团
    public void getIsGroup() {
        // Asks whether this shop is a group or belongs to one, and sends the answer to handle as a
        // code.
        HttpUtils htp = new HttpUtils();
        htp.configResponseTextCharset("GBK");
        String url = "http://www.shop.example/shopmobile/new/dyb_mobile.jsp?action=mydyb&single=isGroup&duoduoId="
                + ddid;
        htp.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        Message m = handle.obtainMessage(4);
                        handle.sendMessage(m);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> js) {
                        try {
                            String jsonStr = js.result;
                            Gson gson = new Gson();
                            // The parsed reply is kept in the info field, because the menu click
                            // replays code 2 with it once isflag is 11.
                            info = gson.fromJson(jsonStr,BsjErjiInfo.class);
                            String state = info.STATE;
                            String message = info.MESSAGE;
                            String isG = info.ISGROUP;
                            String group = info.GROUPNAME;
                            // With STATE "0002": ISGROUP "1" gives code 0; otherwise an empty
                            // GROUPNAME gives 1 and any other name gives 2, with info attached.
                            // Any other STATE sends nothing and leaves isflag at 10, so the next
                            // menu tap asks again.
                            if ("0002".equals(state)) {
                                if ("1".equals(isG)) {
                                    messint = 0;
                                    Message m = handle
                                            .obtainMessage(messint);
                                    handle.sendMessage(m);
                                } else if ("".equals(group)) {
                                    messint = 1;
                                    Message m = handle
                                            .obtainMessage(messint);
                                    handle.sendMessage(m);
                                } else {
                                    messint = 2;
                                    Message m = handle
                                            .obtainMessage(messint);
                                    Bundle b = new Bundle();
                                    b.putSerializable("info", info);
                                    m.setData(b);
                                    handle.sendMessage(m);
                                }
                                isflag = 11;
                            }
                        } catch (Exception e) {
                            // A parse or handling error is reported as code 3, which hides the
                            // group views.
                            Message m = handle.obtainMessage(3);
                            handle.sendMessage(m);
                        }
                    }
                });
    }
    /**
     * Checks that the hotel has rooms before opening JFShowActivity. The button stays disabled and
     * a non-cancellable loading dialog is shown until the reply or failure comes back.
     */
    private void getOrder() {
        // 显示loading
        menuWindow.shop_hotel_show.setEnabled(false);
        final LoadingDialog dialog = new LoadingDialog(this,R.layout.view_tips_loading2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        HttpUtils htpU;
        htpU = new HttpUtils();
        htpU.configHttpCacheSize(0);
        htpU.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shop_duoduoId", ddid);
        htpU.send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/shopmobile/new/dyb_hotel_mobile.jsp?action=getHotelNameList",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        dialog.dismiss();
                        menuWindow.shop_hotel_show.setEnabled(true);
                        ToastUtil.toastshow1(getApplicationContext(), "网络出错啦");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> js) {
                        try {
                            String jsonStr = js.result;
                            Gson gson = new Gson();
                            ShopDFListInfo info = gson.fromJson(jsonStr,ShopDFListInfo.class);
                            String state = info.STATE;
                            String mess = info.MESSAGE;
                            // Only a "0002" reply with a non-empty root opens the next screen. An
                            // empty root shows a toast, and any other STATE shows the server's
                            // MESSAGE.
                            if ("0002".equals(state)) {
                                int number = info.root.size();
                                // 新的Acitvity
                                if (number == 0) {
                                    ToastUtil.toastshow1(getApplicationContext(), "没有房间信息");
                                } else {
                                    Intent in = new Intent(BsjIndexActivityNew.this,
                                            JFShowActivity.class);
                                    in.putExtra("shopID", ddid);
                                    startActivity(in);
                                }
                            } else {
                                dialog.dismiss();
                                ToastUtil.toastshow1(getApplicationContext(), mess);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            ToastUtil.toastshow1(getApplicationContext(), "获取数据异常");
                        } finally {
                            // The finally block enables the button again and dismisses the dialog
                            // on every success path, including after exceptions.
                            menuWindow.shop_hotel_show.setEnabled(true);
                            dialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Fetches the hotel's bookable rooms for the logged-in customer, then opens JFActivity. The
     * caller has already checked the login, and the same loading and enable steps as getOrder are
     * used.
     */
    private void getOrderData() {
        menuWindow.shop_hotel_yuding.setEnabled(false);
        // 根据customerId获取订单
        SharedPreferences spp = getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        // CUSTOMER_ID is read again from "loginInfo" and sent along with the shop's ddid.
        String cusId = spp.getString("CUSTOMER_ID", "");
        // 显示loading
        final LoadingDialog dialog = new LoadingDialog(this,
                R.layout.view_tips_loading2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        HttpUtils htpU;
        htpU = new HttpUtils();
        htpU.configHttpCacheSize(0);
        htpU.configResponseTextCharset("GBK");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("customerId", cusId);
        params.addQueryStringParameter("shop_duoduoId", ddid);
        htpU.send(HttpRequest.HttpMethod.POST,
                "http://www.shop.example/shopmobile/new/dyb_hotel_mobile.jsp?action=getHotelOrderList",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException err, String msg) {
                        dialog.dismiss();
                        menuWindow.shop_hotel_yuding.setEnabled(true);
                        ToastUtil.toastshow1(getApplicationContext(), "网络出错啦");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> js) {
                        try {
                            String jsonStr = js.result;
                            Gson gson = new Gson();
                            ShopDFListInfo info = gson.fromJson(jsonStr,ShopDFListInfo.class);
                            String state = info.STATE;
                            String mess = info.MESSAGE;
                            // A "0002" reply with rooms opens the booking screen. An empty list
                            // shows a toast, and any other STATE shows the server's MESSAGE.
                            if ("0002".equals(state)) {
                                int number = info.root.size();
                                // 新的Acitvity
                                if (number == 0) {
                                    ToastUtil.toastshow1(getApplicationContext(), "没有可预定房间信息");
                                } else {
                                    Intent in = new Intent(BsjIndexActivityNew.this,
                                            JFActivity.class);
                                    in.putExtra("shopID", ddid);
                                    startActivity(in);
                                }
                            } else {
                                dialog.dismiss();
                                ToastUtil.toastshow1(getApplicationContext(), mess);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            ToastUtil.toastshow1(getApplicationContext(), "获取数据异常");
                        } finally {
                            menuWindow.shop_hotel_yuding.setEnabled(true);
                            dialog.dismiss();
                        }
                    }
                });
    }
    // 过滤
    private ArrayList<BSJhomeerjiinfo> filter(ArrayList<BSJhomeerjiinfo> input){
        // Returns a new list without the categories whose trimmed KIND_ID is "999", "998", "997"
        // or "996". The order is kept, and a null KIND_ID becomes "null" text and is kept.
        ArrayList<BSJhomeerjiinfo> out = new ArrayList<BSJhomeerjiinfo>();
        for (BSJhomeerjiinfo info:input) {
            String type = ""+info.KIND_ID;
            if (!("999".equals(type.trim())||"996".equals(type.trim())||
                    "998".equals(type.trim())||"997".equals(type.trim()))){
                out.add(info);
            }
        }
        return out;
    }
    // 过滤价格为空的商品
    static ArrayList<CommInfo> filterPrice(ArrayList<CommInfo> input) {
        // Drops products that have no usable price for their type, keeping the input order. The
        // three fixed product IDs that the grid shows at ¥ 0 are always kept.
        ArrayList<CommInfo> out = new ArrayList<CommInfo>();
        for (CommInfo info : input) {
            String type = "" + info.TYPES;
            String proId = "" + info.PRODUCT_ID;
            if (!("32322".equals(proId) || "32321".equals(proId) || "32320".equals(proId))) {
                if ("0".equals(type)) {
                    if (isEmptyPrice(info.PRODUCT_PRICE)) {
                        continue;
                    }
                } else if ("1".equals(type)) {
                    // TYPES "1" is dropped only when both PRODUCT_PRICE and PV are empty. For
                    // example, PRODUCT_PRICE "0" with PV "5" is kept.
                    if (isEmptyPrice(info.PRODUCT_PRICE) && isEmptyPrice(info.PV)) {
                        continue;
                    }
                } else if (isEmptyPrice(info.A_PRICE)) {
                    // Every type other than "0" and "1", including "4", is judged by A_PRICE
                    // alone.
                    continue;
                }
            }
            out.add(info);
        }
        return out;
    }
    /**
     * Counts null, blank and the exact text "0" as empty. A value such as "0.00" does not match
     * "0", so it counts as a price.
     */
    private static boolean isEmptyPrice(String price) {
        return price == null || "".equals(price.trim()) || "0".equals(price.trim());
    }
}
