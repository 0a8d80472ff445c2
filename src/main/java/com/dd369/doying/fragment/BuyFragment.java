/*
 * Builds a shopping home screen inside a swipe-to-refresh scroll view, with a banner carousel, a
 * category grid and a paged list of recommended products with a sort bar. When the device is
 * online, onCreateView wires the views and starts three loads. loadBanner and like use xUtils
 * HttpUtils clients whose callbacks post messages to handl3 and handle, while getFl uses OkGo with
 * this fragment as its tag. The flags lunbo, pinpai and live mark loads in progress: each handler
 * clears its own flag and stops the refresh spinner only once all three are false, and onRefresh
 * starts a new round only in that state. The recommendation list is requested page by page, grows
 * when the scroll view reports its bottom, and restarts from page 1 when a sort option is picked
 * on either of two synchronized sort bars.
 */
package com.dd369.doying.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.dd369.doying.activity.ErWeiMaActivity;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.activity.JinXunActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.ScspActivity_new;
import com.dd369.doying.activity.SearchActivity;
import com.dd369.doying.activity.ShopFlActivity;
import com.dd369.doying.activity.ShopProductListActivity;
import com.dd369.doying.activity.ShopSearchActivity;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.activity.ZSWebViewActivity;
import com.dd369.doying.activity.ZixunListActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.AssortmentAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.domain.EBQListShopinfo;
import com.dd369.doying.domain.EBQShopinfo;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.domain.GHSInfo;
import com.dd369.doying.domain.LunboInfo;
import com.dd369.doying.domain.LunboListInfo;
import com.dd369.doying.domain.OrderByInfo;
import com.dd369.doying.domain.PinPaiInfo;
import com.dd369.doying.domain.PinPaiList;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.SCShopinfo;
import com.dd369.doying.imageloader.GlideImageLoader2;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.BackPopupWindow;
import com.dd369.doying.ui.BorderScrollView;
import com.dd369.doying.ui.ListViewFriction;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.OnBorderListener;
import com.dd369.doying.ui.ScrollViewListener1;
import com.dd369.doying.ui.ShopOrderView;
import com.dd369.doying.utils.MyGlide;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own refresh listener and scroll listener, so onRefresh and onScrollChanged are
 * called by the SwipeRefreshLayout and the BorderScrollView registered in onCreateView.
 */
public class BuyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ScrollViewListener1 {
    /**
     * Argument key read in onCreate; only the value "1" makes onCreateView show the title bar and
     * its search button.
     */
    public static final String BUNDLE_FLAG = "title";
    /**
     * Banner entries from the latest banner response, in the same order as imageUrls, so a banner
     * click position indexes straight into this list.
     */
    private ArrayList<LunboInfo> luninfo = new ArrayList<LunboInfo>();
    /**
     * Backing list of pinpaiAdapter; handle1 replaces the reference on a successful response.
     */
    private ArrayList<PinPaiInfo> pinPai = new ArrayList<PinPaiInfo>();
    private ArrayList<SCShopinfo> sclist = new ArrayList<SCShopinfo>();
    /**
     * Backing list of likeAdapter and of the recommendation grid's click handler; handle replaces
     * it on page 1 and appends to it on later pages.
     */
    private ArrayList<EBQShopinfo> eblist = new ArrayList<EBQShopinfo>();
    /**
     * One HttpUtils client per load (banner, brand, recommendations), each configured in onCreate
     * before any request is sent.
     */
    HttpUtils bannerHttpUtils;
    HttpUtils httppin;
    HttpUtils httpplike;
    private AtomicInteger what = new AtomicInteger(4000);
    private ImageView[] imageViews = null;
    private List<String> imageUrls = new ArrayList<String>();
    private ImageView imageView = null;
    /**
     * Load-in-progress flags for banner, brand and recommendations; the spinner stops only when
     * all three are false, and lunbo and live start true because onCreateView starts those two
     * loads right away.
     */
    private boolean lunbo = true;
    private boolean pinpai = false;
    private boolean live = true;
    /**
     * Request counter for like(); each call takes the next value, and a callback whose captured
     * value no longer matches returns early, so only the newest recommendation request reaches
     * handle.
     */
    private int likeSeq = 0;
    /**
     * Page size sent in the query string; the end-of-list check in onBottom multiplies by a
     * literal 20 rather than reading this field.
     */
    private int perPage = 20;
    /**
     * Next recommendation page to request, starting at 1; handle increments it after each
     * successful response, and refresh and sort reset it to 1.
     */
    private int page = 1;
    private BitmapUtils bit;
    private LayoutInflater layinl;
    private View pinpaiZhuanqu = null;
    /**
     * Total product count parsed from TOTALNUM; onBottom compares it with the number of items
     * already requested.
     */
    private int allNum = 0;
    private boolean loaddata = false;
    private View like = null;
    /**
     * Scroll offset applied after a page-1 recommendation load; the sort bar clicks set it and
     * onRefresh resets it to 0.
     */
    private int scrollY = 0;
    private boolean isfist = true;
    private FloatingActionButton fab_up_slide;
    private LinearLayout ss_quanju, linear_title_new_fx;
    // 得到控件的宽度和高度
    int screenWidth, screenHeight;
    private BorderScrollView buy_scrollview;
    private LinearLayout buy_linearlayout;
    private Banner banner_ban;
    private TextView tv_name;
    WindowManager windowManager;
    private RelativeLayout rl_title_eq;
    /**
     * Inline sort bar inside the scrolling content; sov_hide is the pinned copy shown while the
     * inline one is scrolled above viewY, and each click mirrors its choice to the other through
     * synfun.
     */
    private ShopOrderView sov_hear;
    private ShopOrderView sov_hide;
    private OrderByInfo orderByInfo;
    private SwipeRefreshLayout reflush;
    private ProgressBar pb_load;
    private MyGridView buy_like_gridview;
    /**
     * Value of the BUNDLE_FLAG argument; it stays null when the fragment is created without
     * arguments.
     */
    private String isshowtitle;
    private ImageButton img_but_search;
    //图标
    private MyGridView gv_fl_list;
    int topy;
    private BackPopupWindow menuWindow;
    private LinearLayout ll_fl_conn;
    private FrameLayout fl_root;
    /**
     * 使用相同的方法来得到fragment实例
     *
     */
    public static BuyFragment newInstance(String content) {
        // Stores the content under BUNDLE_FLAG so onCreate can read it back from getArguments,
        // including after the system recreates the fragment.
        Bundle args = new Bundle();
        args.putString(BUNDLE_FLAG, content);
        BuyFragment fragment = new BuyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isshowtitle = bundle.getString(BUNDLE_FLAG);
        }
        bit = new BitmapUtils(getActivity());
        // Each client gets a 10000 ms cache expiry and decodes response text as GBK, so all three
        // loads read server text the same way.
        bannerHttpUtils = new HttpUtils();
        bannerHttpUtils.configCurrentHttpCacheExpiry(10000);
        bannerHttpUtils.configResponseTextCharset("GBK");
        httppin = new HttpUtils();
        httppin.configCurrentHttpCacheExpiry(10000);
        httppin.configResponseTextCharset("GBK");
        httpplike = new HttpUtils();
        httpplike.configCurrentHttpCacheExpiry(10000);
        httpplike.configResponseTextCharset("GBK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.flagment_buy, container, false);
        buy_scrollview = (BorderScrollView) fragment.findViewById(R.id.buy_scrollview);
        buy_linearlayout = (LinearLayout) fragment.findViewById(R.id.buy_linearlayout);
        ss_quanju = (LinearLayout) fragment.findViewById(R.id.ss_quanju);
        linear_title_new_fx = (LinearLayout) fragment.findViewById(R.id.linear_title_new_fx);
        reflush = (SwipeRefreshLayout) fragment.findViewById(R.id.buy_swipe_container);
        sov_hear = (ShopOrderView) fragment.findViewById(R.id.sov_hear);
        sov_hide = (ShopOrderView) fragment.findViewById(R.id.sov_hide);
        pb_load = (ProgressBar) fragment.findViewById(R.id.pb_load);
        fl_root = (FrameLayout) fragment.findViewById(R.id.fl_root);
        //所有分类
        gv_fl_list = (MyGridView) fragment.findViewById(R.id.gv_fl_list);
        ListViewFriction.addFriction(gv_fl_list);
        ll_fl_conn = (LinearLayout) fragment.findViewById(R.id.ll_fl_conn);
        rl_title_eq = (RelativeLayout) fragment.findViewById(R.id.rl_title_eq);
        tv_name = (TextView) fragment.findViewById(R.id.tv_name);
        banner_ban = (Banner) fragment.findViewById(R.id.banner_ban);
        double with = MyApplication.width;
        // The banner height is 40% of MyApplication.width; for example, a width of 1080 gives 432
        // pixels.
        banner_ban.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (with * 0.4)));
        fab_up_slide = (FloatingActionButton) fragment.findViewById(R.id.fab_up_slide);
        img_but_search = (ImageButton) fragment.findViewById(R.id.imgb_top_search);
        // Hidden at first; onScrollChanged shows it once the scroll offset passes
        // MyApplication.height.
        fab_up_slide.hide();
        // Any value other than the exact string "1", including null, hides the title bar and
        // leaves the search button without a click listener.
        if ("1".equals(isshowtitle)) {
            rl_title_eq.setVisibility(View.VISIBLE);
            img_but_search.setVisibility(View.VISIBLE);
            tv_name.setText(R.string.tab_main_ebishangcheng);
            img_but_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivity returns without waiting for the search screen, so the
                    // button is enabled again in onResume.
                    img_but_search.setEnabled(false);
                    Intent intent = new Intent(getActivity(), ShopSearchActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            rl_title_eq.setVisibility(View.GONE);
        }
        // Must be set before the initView call below, which inflates the recommendation section
        // with it.
        layinl = getActivity().getLayoutInflater();

        reflush.setOnRefreshListener(this);

        reflush.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright, android.R.color.holo_red_light,
                android.R.color.holo_blue_bright);

        windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        // screenWidth sizes the brand images in pinpaiAdapter.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Both sort bars start hidden; handle shows sov_hear after the first page of
        // recommendations arrives, and onScrollChanged controls sov_hide.
        sov_hide.setVisibility(View.GONE);
        sov_hear.setVisibility(View.GONE);
        // Runs before the loads so that the like view and the grid adapter exist when handle
        // processes the first response.
        initView();
        buy_scrollview.smoothScrollTo(0, 0);
        boolean conn = Utils.ischeckConnection(getActivity());
        // When offline, all three flags are cleared so that a later pull to refresh passes the
        // idle check in onRefresh instead of reporting a load in progress.
        if (!conn) {
            lunbo = false;
            pinpai = false;
            live = false;
            ToastUtil.toastshow1(getActivity(), "网络连接不到,下拉重试");
        } else {
            // Only the banner and recommendation loads set flags; the category request is tracked
            // solely by its OkGo tag.
            loadBanner();
            like();
            getFl();
        }
        buy_scrollview.setScrollViewListener1(this);
        ss_quanju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second tap from starting the search screen twice; onResume
                // enables it again.
                ss_quanju.setEnabled(false);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        linear_title_new_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled during the tap and re-enabled on every path below, including the
                // offline early return.
                linear_title_new_fx.setEnabled(false);
                if (!Utils.ischeckConnection(getActivity())) {
                    ToastUtil.toastshow1(getActivity(), "网络异常,请检查");
                    linear_title_new_fx.setEnabled(true);
                    return;
                }
                // A user counts as logged in only when both CUSTOMER_ID and STATE in the
                // "loginInfo" preferences are non-empty; otherwise LoginActivity starts with
                // request code 101, which onActivityResult turns into the QR screen.
                SharedPreferences preferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String cusid = preferences.getString("CUSTOMER_ID", "");
                String state = preferences.getString("STATE", "");
                if (cusid == null || "".equals(cusid) || state == null || "".equals(state)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                    linear_title_new_fx.setEnabled(true);
                } else {
                    Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
                    startActivity(intent);
                    linear_title_new_fx.setEnabled(true);
                }
            }
        });
        buy_scrollview.setOnBorderListener(new OnBorderListener() {
            @Override
            public void onBottom() {
                // Bottom events are ignored while a pull-to-refresh round is running, so paging
                // never overlaps a reload.
                if (!reflush.isRefreshing()) {
                    // For example, with allNum 45 and three pages loaded, page is 4 and (4-1)*20 =
                    // 60 >= 45, so the end toast shows; with two pages loaded, 40 < 45 and another
                    // page may load.
                    if ((page - 1) * 20 >= allNum) {
                        if (isfist) {
                            isfist = false;
                        }
                        ToastUtil.toastshow(getActivity(), "推荐完啦");
                    } else {
                        // live is true while a recommendation request is pending, so reaching the
                        // bottom again during a load does not send a duplicate request.
                        if (!live) {
                            ToastUtil.toastshow(getActivity(), "正在加载");
                            like();
                        }
                    }
                }
            }
        });
        sov_hear.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo bean) {
                int[] location = new int[2];
                sov_hear.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                // scrollY is the bar's top within the content minus how far the bar sits below
                // viewY on screen; for example, top 800, window y 300 and viewY 100 give 600,
                // which handle scrolls to after the sorted first page arrives.
                scrollY = sov_hear.getTop() - y + viewY;
                orderByInfo = bean;
                // Mirrors the chosen sort into the pinned bar so both bars show the same state
                // before the reload.
                sov_hide.synfun(orderByInfo);
                oderbyFun();
            }
        });
        sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo bean) {
                // From the pinned bar the target is the inline bar's own top, so the reloaded list
                // scrolls to bring the inline sort bar to the top of the scroll view.
                scrollY = sov_hear.getTop();
                orderByInfo = bean;
                sov_hear.synfun(orderByInfo);
                oderbyFun();
            }
        });
        fab_up_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_up_slide.hide();
                buy_scrollview.smoothScrollTo(0, 0);
            }
        });
        // Posted so it runs after layout; the window position of fl_root is only meaningful once
        // the view has been placed, and viewY feeds onScrollChanged and the inline sort click.
        fl_root.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                fl_root.getLocationInWindow(location);
                int x = location[0];
                viewY = location[1];
            }
        });
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay starts in both onStart and onResume and stops in onPause, so the banner only
        // rotates while the fragment is visible.
        banner_ban.startAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner_ban.startAutoPlay();
        // Re-enables the search entry points disabled by their click handlers, once the user
        // returns from the search screens.
        img_but_search.setEnabled(true);
        ss_quanju.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner_ban.stopAutoPlay();
    }

    private void initView() {
        // Inflates the recommendation section, keeps it hidden until handle gets a successful
        // response, and appends it to the scroll view's content.
        like = layinl.inflate(R.layout.activity_buy_like, null);
        buy_like_gridview = (MyGridView) like.findViewById(R.id.buy_like_gridview);
        ListViewFriction.addFriction(buy_like_gridview);
        like.setVisibility(View.GONE);
        buy_linearlayout.addView(like);
        buy_like_gridview.setAdapter(likeAdapter);
        buy_like_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes eblist directly because likeAdapter draws from the
                // same list in the same order.
                String linkid = eblist.get(position).ID;
                Intent likeLink = new Intent(getActivity(), ProductDetailsActivity.class);
                likeLink.putExtra("productId", linkid);
                startActivity(likeLink);
            }
        });
    }

    // 打开商家商品列表
    private void getGHSInfo(final String pid) {
        // Requests the shop by id; on a "0002" state with a non-null root it copies the response's
        // own top-level fields, plus the passed id, into a ProductInfo for
        // ShopProductListActivity.
        String shopurl = "http://www.mall.example/mobileapi/ProductListByShopid_mobile.jsp?id=" + pid;
        OkGo.post(shopurl)
                .execute(new JsonCommCallback<GHSInfo>() {
                    @Override
                    public void onSuccess(GHSInfo order, Call call, Response response) {
                        if ("0002".equals(order.STATE)) {
                            Intent intent = new Intent(getActivity(), ShopProductListActivity.class);
                            ProductInfo bean = new ProductInfo();
                            if (order.root == null) {
                                ToastUtil.toastMsg(getActivity(), "数据为空");
                            } else {
                                bean.ADDRESS = order.ADDRESS;
                                bean.CITY = order.CITY;
                                bean.SHOP_TITLE = order.COM_NAME;
                                bean.SHOP_ID = pid;
                                bean.PROVINCE = order.PROVINCE;
                                intent.putExtra("bean", bean);
                                startActivity(intent);
                            }
                        } else {
                            // Any other state shows the server's MESSAGE text.
                            ToastUtil.toastMsg(getActivity(), order.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.toastMsg(getContext(), "网络异常");
                    }
                });
    }

    // 打开品牌店铺
    private void getPInfo(String pid, final String flag) {
        // Requests brand shop data by id; on a "0002" state with a non-null root, the first shop's
        // fields are copied into the BSJShopinfo passed to the chosen activity.
        String shopurl = "http://www.mall.example/mobileapi/new/dyb_mobile.jsp?action=typedyb&duoduoId=" + pid;
        OkGo.post(shopurl)
                .execute(new JsonCommCallback<BSJListShopinfo>() {
                    @Override
                    public void onSuccess(BSJListShopinfo order, Call call, Response response) {
                        if ("0002".equals(order.STATE)) {
                            Intent intent;
                            // The destination activity depends on flag; the banner click handler
                            // calls this with the banner TYPE value.
                            if (flag == "1") {
                                intent = new Intent(getActivity(), ShopProductListActivity.class);
                            } else {
                                intent = new Intent(getActivity(), BsjIndexActivity.class);
                            }
                            BSJShopinfo bean = new BSJShopinfo();
                            ArrayList<BSJShopinfo> shops = order.root;
                            if (shops == null) {
                                ToastUtil.toastMsg(getActivity(), "数据异常");
                            } else {
                                bean.DUODUO_ID = shops.get(0).DUODUO_ID;
                                bean.ADDRESS = shops.get(0).ADDRESS;
                                bean.CITY = shops.get(0).CITY;
                                bean.SHOP_NAME = shops.get(0).SHOP_NAME;
                                bean.SHOP_ID = shops.get(0).SHOP_ID;
                                intent.putExtra("bean", bean);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.toastMsg(getActivity(), order.MESSAGE);
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.toastMsg(getContext(), "网络异常");
                    }
                });
    }

    private void loadBanner() {
        String banneradrress = "http://www.mall.example/mobileapi/new/product_index_mobile.jsp?action=index_ad";
        // The callback only forwards results: a success posts what 200 with the body text to
        // handl3, and a failure posts what 400.
        bannerHttpUtils.send(HttpRequest.HttpMethod.GET, banneradrress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Message msg = handl3.obtainMessage(200, result);
                handl3.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Message msg = handl3.obtainMessage(400);
                handl3.sendMessage(msg);
            }
        });
    }

    /**
     * Applies banner responses on the main thread: parses LunboListInfo, rebuilds imageUrls and
     * luninfo, restarts the banner, then clears lunbo.
     */
    private Handler handl3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    try {
                        String json = (String) msg.obj;
                        LunboListInfo lInfo = new Gson().fromJson(json.toString(), LunboListInfo.class);
                        // STATE and MESSAGE are trimmed before use; if either is null, the
                        // exception is caught below and the flag is still cleared.
                        String state = lInfo.STATE.trim();
                        String message = lInfo.MESSAGE.trim();
                        if ("0002".equals(state)) {
                            // Cleared before rebuilding so that a refresh does not append a second
                            // copy of the images.
                            imageUrls.clear();
                            luninfo = lInfo.root;
                            int size = luninfo.size();
                            for (int i = 0; i < size; i++) {
                                LunboInfo bean = luninfo.get(i);
                                String position = bean.POSITION;
                                String url = bean.PIC_URL.trim();
                                String tmp = "" + url;
                                // Relative paths are prefixed with the host; for example,
                                // "/ad/1.jpg" becomes the host followed by "/ad/1.jpg", while a
                                // URL already containing the host is kept unchanged.
                                if (!tmp.contains("http://www.mall.example")) {
                                    url = "http://www.mall.example" + url;
                                }
                                imageUrls.add(url);
                            }
                            banner_ban.setImages(imageUrls).setImageLoader(new GlideImageLoader2()).
                                    setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            // The banner position matches the luninfo index
                                            // because imageUrls was filled in the same loop order.
                                            LunboInfo bean = luninfo.get(position);
                                            String pro_id = bean.PID == null ? null : bean.PID.trim();
                                            String ads = bean.ADS_HTML;
                                            // Dispatches on TYPE when PID is non-empty: 0 opens
                                            // product details, 1 goes through getGHSInfo, 2
                                            // through getPInfo, 3 opens ADS_HTML in WebActivity
                                            // unless it is empty or "null", 4 opens
                                            // IndexMainActivity with bsj_to_cart, and 5 opens
                                            // BSJListNActivity with PID as bsjtype.
                                            String type_bs = bean.TYPE.trim();
                                            if (pro_id != null && !"".equals(pro_id)) {
                                                if ("0".equals(type_bs)) {
                                                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                                    intent.putExtra("productId", pro_id);
                                                    getActivity().startActivity(intent);
                                                } else if ("1".equals(type_bs)) {
                                                    getGHSInfo(pro_id);
                                                } else if ("2".equals(type_bs)) {
                                                    getPInfo(pro_id, type_bs);
                                                } else if ("3".equals(type_bs)) {
                                                    if (ads != null && !"".equals(ads) && !"null".equals(ads)) {
                                                        Intent lunboIntent = new Intent(getActivity(), WebActivity.class);
                                                        lunboIntent.putExtra("title", bean.INTRO);
                                                        lunboIntent.putExtra("data", ads);
                                                        getActivity().startActivity(lunboIntent);
                                                    }
                                                } else if ("4".equals(type_bs)) {
                                                    Intent intent = new Intent(getActivity(),IndexMainActivity.class);
                                                    intent.putExtra("bsj_to_cart","go");
                                                    getActivity().startActivity(intent);
                                                } else if ("5".equals(type_bs)) {
                                                    Intent intent = new Intent(getActivity(),BSJListNActivity.class);
                                                    intent.putExtra("bsjtype",pro_id);
                                                    intent.putExtra("name","");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    })
                                    .start();
                        }
                        lunbo = false;
                        if (!pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        lunbo = false;
                        if (!pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                    }
                    break;
                case 400:
                    lunbo = false;
                    if (!pinpai && !live) {
                        reflush.setRefreshing(false);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown codes, so lunbo always ends false and
            // the spinner check always happens.
            lunbo = false;
            if (!pinpai && !live) {
                reflush.setRefreshing(false);
            }
        }
    };
    /**
     * Maps four view ids to the activities they open; ids not listed do nothing.
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.buy_business:
                    intent = new Intent(getActivity(), ZSWebViewActivity.class);
                    startActivity(intent);
                    break;
                case R.id.buy_tj://精选
                    intent = new Intent(getActivity(), JinXunActivity.class);
                    startActivity(intent);
                    break;
                //资讯
                case R.id.buy_zixun:
                    intent = new Intent(getActivity(), ZixunListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.buy_fl:
                    Intent flintent = new Intent(getActivity(), ScspActivity_new.class);
                    startActivity(flintent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScrollChanged(BorderScrollView scrollView, int x, int y, int oldx, int oldy) {
        // y1 is the inline sort bar's current top in window coordinates, compared with viewY
        // below.
        int[] location = new int[2];
        sov_hear.getLocationInWindow(location);
        int x1 = location[0];
        int y1 = location[1];
        // The scroll-to-top button appears only after scrolling more than MyApplication.height
        // pixels, and hides again on the way back.
        if (y > MyApplication.height) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }
        // 排序栏滚出顶部时显示悬浮的排序栏
        if (viewY >= y1) {
            sov_hide.setVisibility(View.VISIBLE);
        } else {
            sov_hide.setVisibility(View.GONE);
        }
    }

    //品牌专区数据
    BaseAdapter pinpaiAdapter = new BaseAdapter() {
        // View holder for brand items, stored in the tag so recycled rows skip findViewById.
        class HoldeView {
            public ImageView img;
        }

        @Override
        public Object getItem(int position) {
            return pinPai.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return pinPai.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldeView holdeView = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_buy_pinpai, null);
                holdeView = new HoldeView();
                holdeView.img = (ImageView) convertView.findViewById(R.id.buy_item_img);
                convertView.setTag(holdeView);
            } else {
                holdeView = (HoldeView) convertView.getTag();
            }
            PinPaiInfo bean = pinPai.get(position);
            ViewGroup.LayoutParams ip = holdeView.img.getLayoutParams();
            // Each brand image is 24% of the screen width, rounded up, and half as tall; for
            // example, 1080 gives 260 by 130.
            ip.width = (int) Math.ceil(screenWidth * 0.24);// 改变控件的宽
            ip.height = ip.width / 2;// 改变控件的高
            holdeView.img.setLayoutParams(ip);
            String url = bean.PIC_URL;
            // Any URL without "http" is treated as a path on the mall host.
            if (!url.contains("http")) {
                url = "http://www.mall.example" + url;
            }
            MyGlide.toShowing(getContext(), url, holdeView.img, Priority.LOW);
            return convertView;
        }
    };
    /**
     * Applies brand responses: on a "0002" state it shows the brand section and swaps in the new
     * list, then always clears pinpai and checks whether the spinner can stop.
     */
    private Handler handle1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    try {
                        String json = (String) msg.obj;
                        PinPaiList lInfo = new Gson().fromJson(json.toString(), PinPaiList.class);
                        String state = lInfo.STATE;
                        if ("0002".equals(state)) {
                            pinpaiZhuanqu.setVisibility(View.VISIBLE);
                            pinPai = lInfo.root;
                            pinpaiAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        pinpai = false;
                        if (!lunbo && !pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                    }
                    break;
                case 400:
                    pinpai = false;
                    if (!lunbo && !pinpai && !live) {
                        reflush.setRefreshing(false);
                    }
                    break;
                case 500:
                    break;

                default:
                    break;
            }
            pinpai = false;
            if (!lunbo && !pinpai && !live) {
                reflush.setRefreshing(false);
            }
        }
    };

    /**
     * Loads the brand list; a success posts what 200 with the body, a failure posts 400, and an
     * exception while forwarding posts 500.
     */
    private void pinpai() {
        String pinpai = "http://www.mall.example/mobileapi/new/product_index_mobile.jsp?action=index_lg";
        httppin.send(HttpRequest.HttpMethod.GET, pinpai, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    Message msg = handle1.obtainMessage(200, result);
                    handle1.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = handle1.obtainMessage(500);
                    handle1.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Message msg = handle1.obtainMessage(400);
                handle1.sendMessage(msg);
            }
        });
    }

    /**
     * Adapter for the recommendation grid, reading eblist by position each time, so
     * notifyDataSetChanged must follow every change to eblist.
     */
    BaseAdapter likeAdapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return eblist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return eblist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_buy_like, null);
                holder.ebq_infoname = (TextView) convertView.findViewById(R.id.ebq_infoname);
                holder.ebq_infoprice = (TextView) convertView.findViewById(R.id.ebq_infoprice);
                holder.ebq_image = (ImageView) convertView.findViewById(R.id.buy_like_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EBQShopinfo ebqshopinfo = eblist.get(position);
            // Concatenating with "" turns a null field into the text "null", so the comparisons
            // below never throw on these fields; NAME is trimmed directly and needs a non-null
            // value.
            String ebqprocesstype = "" + ebqshopinfo.TYPES;
            String ebqprocessprice = "" + ebqshopinfo.VIP_PRICE;
            String ebqprocessold = "" + ebqshopinfo.MARKET_PRICE;
            String price_e = "" + ebqshopinfo.A_PRICE;
            String img = "" + ebqshopinfo.PIC;
            String cash = "" + ebqshopinfo.CASH;
            String dyb = "" + ebqshopinfo.DYB;
            holder.ebq_infoname.setText(ebqshopinfo.NAME.trim());
            // TYPES 0 shows VIP_PRICE in yuan, TYPES 1 shows CASH plus DYB in e券, and any other
            // value shows A_PRICE in e券.
            if ("0".equals(ebqprocesstype)) {
                holder.ebq_infoprice.setText("¥" + ebqprocessprice);
            } else if ("1".equals(ebqprocesstype)) {
                holder.ebq_infoprice.setText("￥ " + cash + "+" + dyb + " e券");
            } else {
                holder.ebq_infoprice.setText(price_e + " e券");
            }
            ViewGroup.LayoutParams ip = holder.ebq_image.getLayoutParams();
            int width = MyApplication.with2;
            // The image is resized to a square only when MyApplication.with2 is positive;
            // otherwise the layout's size is kept.
            if (width > 0) {
                ip.width = width;// 改变控件的宽
                ip.height = width;// 改变控件的高
                holder.ebq_image.setLayoutParams(ip);
            }
            //商品Image
            if (img.startsWith("/")) {
                String imgpath = "http://www.mall.example" + img;
                MyGlide.toShowing(getContext(), imgpath, holder.ebq_image, Priority.LOW);
            } else if (img.startsWith("http")) {
                MyGlide.toShowing(getContext(), img, holder.ebq_image, Priority.LOW);
            } else {
                holder.ebq_image.setImageResource(R.drawable.shangping_normal);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ebq_image;
            TextView ebq_infoname;
            TextView ebq_infoprice;
        }
    };
    /**
     * Applies recommendation pages: on a "0002" state it updates allNum, replaces or extends
     * eblist, advances page, and on page 1 restores scrollY; every message then clears live.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    try {
                        String json = (String) msg.obj;
                        EBQListShopinfo shopinfo = new Gson().fromJson(json.toString(), EBQListShopinfo.class);
                        String state = shopinfo.STATE;
                        if ("0002".equals(state)) {
                            like.setVisibility(View.VISIBLE);
                            try {
                                // A missing or non-numeric TOTALNUM leaves allNum at its previous
                                // value.
                                allNum = Integer.valueOf(shopinfo.TOTALNUM);
                            } catch (Exception e) {
                            }
                            // On page 1 the old list is cleared and the adapter notified before
                            // the reference is swapped to the new root, so the grid never draws
                            // stale rows.
                            if (page == 1) {
                                if (eblist != null) {
                                    eblist.clear();
                                }
                                likeAdapter.notifyDataSetChanged();
                                eblist = shopinfo.root;
                                sov_hear.setVisibility(View.VISIBLE);
                            } else {
                                eblist.addAll(shopinfo.root);
                            }
                            likeAdapter.notifyDataSetChanged();
                            if (page == 1) {
                                // Restores the position chosen by a sort click, or the top after a
                                // refresh, only when a first page is loaded.
                                buy_scrollview.smoothScrollTo(0, scrollY);
                            }
                            // page advances only after a successful response, so a failed request
                            // is retried for the same page on the next bottom event.
                            page++;
                        }
                    } catch (Exception e) {
                        live = false;
                        if (!lunbo && !pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                    }
                    break;
                case 400:
                    // A failed first page hides the inline sort bar, since there is no list for it
                    // to sort.
                    if (page == 1) {
                        sov_hear.setVisibility(View.GONE);
                    }
                    if (!lunbo && !pinpai && !live) {
                        reflush.setRefreshing(false);
                    }
                    break;
                case 500:
                    if (page == 1) {
                        sov_hear.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Shared exit for every message, which is why live ends false even for codes without
            // their own case.
            live = false;
            if (!lunbo && !pinpai && !live) {
                reflush.setRefreshing(false);
            }
        }
    };

    /**
     * Builds the URL from page, perPage and the current sort: price adds "p&desc=" plus the flag,
     * comment adds c, sale adds h, time adds t, and no sort leaves "&order=" empty. For example,
     * page 2 sorted by sale ends with "&page=2&order=h".
     */
    private void like() {
        String url = "http://www.mall.example/mobileapi/new/ebi_mobile.jsp?action=index" + "&perPage=" + perPage + "&page=" + page;
        String order = "&order=";
        if (orderByInfo != null) {
            String type = orderByInfo.type;
            if ("price".equals(type)) {
                order += "p&desc=" + orderByInfo.flag;
            } else if ("comment".equals(type)) {
                order += "c";
            } else if ("sale".equals(type)) {
                order += "h";
            } else if ("time".equals(type)) {
                order += "t";
            }
        }
        url += order;
        // Set before sending so onBottom and onRefresh treat the list as loading until handle
        // clears it.
        live = true;
        // Captured by the callback below; a later like() call bumps likeSeq and makes this
        // request's callback return without effect.
        final int seq = ++likeSeq;
        httpplike.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq != likeSeq) {
                    return;
                }
                // The sort progress bar is hidden only for the current request, so a stale
                // response cannot hide it while a newer load runs.
                pb_load.setVisibility(View.GONE);
                try {
                    String result = responseInfo.result;
                    Message msg = handle.obtainMessage(200, result);
                    handle.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = handle.obtainMessage(501);
                    handle.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != likeSeq) {
                    return;
                }
                pb_load.setVisibility(View.GONE);
                Message msg = handle.obtainMessage(400);
                handle.sendMessage(msg);
            }
        });
    }

    //刷新数据
    @Override
    public void onRefresh() {
        // Offline, the spinner that the user's pull started is stopped at once and nothing is
        // reloaded.
        boolean conn = Utils.ischeckConnection(getActivity());
        if (!conn) {
            reflush.setRefreshing(false);
            return;
        }
        // Starts a round only when no load is flagged; lunbo and live are set before their
        // requests, pinpai stays false, and page, scrollY and isfist are reset so the list reloads
        // from the top.
        if ((!lunbo && !pinpai && !live)) {
            lunbo = true;
            live = true;
            loadBanner();
            page = 1;
            scrollY = 0;
            isfist = true;
            like();
            // Cancelling before getFl drops any earlier tagged category request without touching
            // the new one, which is tagged with this fragment after the cancel.
            OkGo.getInstance().cancelTag(this);
            getFl();
        } else {
            ToastUtil.toastshow1(getActivity(), "正在加载");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 2 for request 101, the login started from the QR entry, continues
        // to ErWeiMaActivity.
        if (resultCode == 2) {
            switch (requestCode) {
                case 101:
                    Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Category pager state: assItem holds one page of CateBean entries and assContent holds the
     * pages handed to AssortmentAdapter.
     */
    private AssortmentAdapter assAdapter;
    private ArrayList<ArrayList<CateBean>> assContent = new ArrayList<ArrayList<CateBean>>();// 所有分类内容
    private ArrayList<CateBean> assItem = new ArrayList<CateBean>();// 所有分类项目

    // 初始化分类
    private void initAllFl() {
        initAssortData();
        initAssortmentView();
    }

    private void initAssortmentView() {
        // Uses the child fragment manager, so the pager's pages belong to this fragment.
        assAdapter = new AssortmentAdapter(getChildFragmentManager());
        assAdapter.setContent(assContent);
        assAdapter.notifyDataSetChanged();
    }

    /**
     * Fills assItem with ten fixed categories, each with a name string, a type code, an icon,
     * shopType 111 and page 114, and stores them as the single page of assContent.
     */
    private void initAssortData() {
        if (assItem == null) {
            assItem = new ArrayList<CateBean>();
        }
        if (assContent == null) {
            assContent = new ArrayList<ArrayList<CateBean>>();
        }
        // Both lists are cleared first so repeated calls rebuild them instead of appending
        // duplicates.
        assContent.clear();
        assItem.clear();
        CateBean cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_cjry);
        cateBean.type = "858";
        cateBean.resId = R.drawable.commodity_kitchen;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_jjjf);
        cateBean.type = "857";
        cateBean.resId = R.drawable.commodity_home;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_jdsm);
        cateBean.type = "855";
        cateBean.resId = R.drawable.commodity_digital;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_fsxb);
        cateBean.type = "860";
        cateBean.resId = R.drawable.commodity_clothes;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_hfmz);
        cateBean.type = "856";
        cateBean.resId = R.drawable.commodity_skincare;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_mywj);
        cateBean.type = "859";
        cateBean.resId = R.drawable.commodity_toys;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_spjs);
        cateBean.type = "861";
        cateBean.resId = R.drawable.commodity_food;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_hwyd);
        cateBean.type = "862";
        cateBean.resId = R.drawable.commodity_sport;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_yybj);
        cateBean.type = "1571";
        cateBean.resId = R.drawable.commodity_healthcare;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        cateBean = new CateBean();
        cateBean.name = getActivity().getResources().getString(R.string.eb_shopping_fl_rhyp);
        cateBean.type = "1557";
        cateBean.resId = R.drawable.commodity_dailyuse;
        cateBean.shopType = 111;
        cateBean.page = 114;
        assItem.add(cateBean);
        // The same assItem object is stored, so a later clear of assItem also empties the stored
        // page.
        assContent.add(assItem);
    }

    /**
     * Window y of fl_root, captured after layout; the pinned sort bar shows once the inline bar's
     * window y reaches this value or less.
     */
    private int viewY;

    /**
     * 状态栏高度
     *
     * @return 状态栏高度（像素），取不到时为 0
     */
    public int getStatusBarHeight() {
        // Looks up the platform "status_bar_height" dimension by name; if the resource is not
        // found, the identifier is 0 and the method returns 0.
        int result = 0;
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initFl() {
    }

    /**
     * Tagged with this fragment, so cancelTag in onRefresh and onDestroy cancels it. Each
     * successful response installs a new FlAdapter and click listener on the grid.
     */
    private void getFl() {
        //首页分类
        String addressFl = "http://www.mall.example/mobileapi/new/product_index_mobile.jsp?action=kind_list";
        PostRequest request = OkGo.post(addressFl).tag(this);
        request.execute(new JsonCommCallback<FLListInfo>() {
            @Override
            public void onSuccess(FLListInfo info, Call call, Response response) {
                if ("0002".equals(info.STATE)) {
                    final FlAdapter flAdapter = new FlAdapter(info.root);
                    gv_fl_list.setAdapter(flAdapter);
                    flAdapter.notifyDataSetChanged();
                    gv_fl_list.requestLayout();
                    gv_fl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The full data list is sent, not only the twelve shown, so
                            // ShopFlActivity receives every category along with the tapped
                            // position.
                            ArrayList<FLInfo> flInfos1 = (ArrayList<FLInfo>) flAdapter.data;
                            FLInfo flInfo = flAdapter.data.get(position);
                            Intent intent = new Intent(getActivity(), ShopFlActivity.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("name", flInfo.KIND_NAME);
                            intent.putExtra("infos", flInfos1);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors only get the callback's default handling, so the grid keeps whatever
                // adapter it had.
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Category grid adapter; the count is capped at twelve, so for example fifteen categories show
     * twelve cells, while position lookups still read the full data list.
     */
    class FlAdapter extends com.dd369.doying.base.BaseAdapter<FLInfo> {
        public FlAdapter(List<FLInfo> data) {
            super(data);
        }
        @Override
        public int getCount() {
            return data.size() <= 12 ? data.size() : 12;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodlert viewHodlert = null;
            if (convertView == null) {
                viewHodlert = new ViewHodlert();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_category, parent, false);
                viewHodlert.img = (ImageView) convertView.findViewById(R.id.assortment_icon);
                viewHodlert.text = (TextView) convertView.findViewById(R.id.assortment_ad);
                viewHodlert.text1 = (TextView) convertView.findViewById(R.id.assortment_text);
                convertView.setTag(viewHodlert);
            } else {
                viewHodlert = (ViewHodlert) convertView.getTag();
            }
            FLInfo flInfo = data.get(position);
            viewHodlert.text1.setText(flInfo.KIND_NAME);
            //Fl图片
            String Head = flInfo.IMG_URL;
            if (Head != null) {
                // Paths starting with "/" are prefixed with the mall host; a null IMG_URL skips
                // the image load.
                if (Head.startsWith("/")) {
                    Head = "http://www.mall.example" + Head;
                }
                // Loading through Glide.with on the fragment ties the request to the fragment's
                // lifecycle.
                Glide.with(BuyFragment.this).load(Head).into(viewHodlert.img);
            }
            return convertView;
        }
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tagged OkGo requests and drops queued handler messages, so no response touches
        // views after the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
        if (handl3 != null) {
            handl3.removeCallbacksAndMessages(null);
        }
        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
        }
        if (handle1 != null) {
            handle1.removeCallbacksAndMessages(null);
        }
    }

    public void oderbyFun() {
        // Shows progress, marks the list as loading and restarts from page 1 with the new sort.
        // Queued handle messages are removed so an older page already posted is never applied, and
        // the likeSeq check in like() drops older callbacks still in flight.
        pb_load.setVisibility(View.VISIBLE);
        live = true;
        page = 1;
        handle.removeCallbacksAndMessages(null);
        like();
    }


    /**
     * View holder for FlAdapter cells; getView sets only img and text1.
     */
    class ViewHodlert {
        public ImageView img;
        public TextView text;
        public TextView text1;
    }
}
