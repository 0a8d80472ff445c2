/*
 * Builds a shop home screen inside one scroll view: a banner carousel, a grid of server-supplied
 * categories and a paged grid of recommended products, with pull-to-refresh, two sort bars and a
 * back-to-top button. Banner, brand and product requests go through xUtils HttpUtils, whose
 * callbacks post Messages to Handlers that parse the JSON with Gson and update the views. Category
 * and shop lookups use OkGo typed callbacks instead. The flags lunbo, pinpai and live mark which
 * loads are still pending, and the refresh spinner stops only when all three are false. Product
 * paging is driven by page, perPage, orderByInfo and a sequence number that lets the product
 * handler drop replies from superseded requests.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.dd369.doying.activity.ErWeiMaActivity;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.activity.JinXunActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.ScspActivity_new;
import com.dd369.doying.activity.SearchActivity;
import com.dd369.doying.activity.ShopEdFlActivity;
import com.dd369.doying.activity.ShopProductListActivity;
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
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.domain.GHSInfo;
import com.dd369.doying.domain.LunboInfo;
import com.dd369.doying.domain.LunboListInfo;
import com.dd369.doying.domain.OrderByInfo;
import com.dd369.doying.domain.PinPaiInfo;
import com.dd369.doying.domain.PinPaiList;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.SCShopinfo;
import com.dd369.doying.okgo.GlideImageLoader2;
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
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The swipe container calls onRefresh on this fragment, and the BorderScrollView reports scrolling
 * through onScrollChanged, because both are registered in onCreateView.
 */
public class EdianFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ScrollViewListener1 {
    private BitmapUtils bit;
    private BorderScrollView buy_scrollview;
    /**
     * Three separate clients, one each for banners, brands and products, all set up the same way
     * in onCreate.
     */
    HttpUtils httplb, httppin, httpplike;
    private BackPopupWindow menuWindow;
    /**
     * Replaced by the parsed banner list on each successful banner reply. Banner clicks index into
     * it by position, so it must stay aligned with imageUrls, which is rebuilt from it in the same
     * order.
     */
    private ArrayList<LunboInfo> luninfo = new ArrayList<>();
    /**
     * Backs pinpaiAdapter and is replaced only when a brand reply has STATE "0002".
     */
    private ArrayList<PinPaiInfo> pinPai = new ArrayList<>();
    private Banner banner_ban;
    private ArrayList<SCShopinfo> sclist = new ArrayList<>();
    /**
     * Products shown in the recommendation grid. A page 1 reply replaces the list and later pages
     * append to it. Grid clicks index into it by position.
     */
    private ArrayList<ProductAllInfo> eblist = new ArrayList<>();
    private boolean isContinue = true;
    private AtomicInteger what = new AtomicInteger(4000);
    private ImageView[] imageViews = null;
    /**
     * Absolute image URLs for the banner, rebuilt from luninfo on every successful banner reply.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ImageView imageView = null;
    private SwipeRefreshLayout reflush;
    /**
     * Pending-load flags for banner, brand and product requests. lunbo and live start true because
     * onCreateView starts those two requests; pinpai starts false.
     */
    private boolean lunbo = true;
    private boolean pinpai = false;
    private boolean live = true;
    /**
     * Product page size, sent as perPage and used by onBottom to work out how many items have
     * already been requested.
     */
    private int perPage = 20;
    /**
     * Next 1-based product page to request. It is reset to 1 by refresh and sort changes and
     * advanced only after a page is accepted.
     */
    private int page = 1;
    /**
     * Incremented by each like() call. Replies carry the value from their own call in arg1 so the
     * handler can ignore stale ones.
     */
    private int likeSeq = 0;
    private View pinpaiZhuanqu = null;
    private View like = null;
    private MyGridView buy_like_gridview;
    /**
     * Total product count from the last accepted TOTALNUM. It stays at its previous value when
     * parsing fails.
     */
    private int allNum = 0;
    /**
     * Set back to true on refresh and cleared the first time onBottom finds no more products.
     */
    private boolean isfist = true;
    /**
     * Current sort choice from a ShopOrderView. While it is null, like() leaves the type parameter
     * empty.
     */
    private OrderByInfo orderByInfo;
    private ShopOrderView sov_hide;
    private ProgressBar pb_load;
    private FrameLayout fl_root;
    private FloatingActionButton fab_up_slide;
    private LinearLayout buy_linearlayout;
    private LayoutInflater layinl;
    private LinearLayout ss_quanju;
    private LinearLayout linear_title_new_fx;
    private ShopOrderView sov_hear;
    private AssortmentAdapter assAdapter;
    /**
     * 分类item
     */
    private MyGridView gv_fl_list;
    /**
     * 分类list所在布局
     */
    private LinearLayout ll_fl_conn;
    /**
     * Screen size in pixels, read in onCreateView. screenWidth sizes the brand tiles.
     */
    int screenWidth;
    int screenHeight;
    int topy;
    WindowManager windowManager;
    private int showFlag = 1;

    /**
     * Maps four title button ids to the screens they open. Any other id is ignored.
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy_business: {
                    Intent intent = new Intent(getActivity(), ZSWebViewActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.buy_fl: {
                    Intent intent = new Intent(getActivity(), ScspActivity_new.class);
                    startActivity(intent);
                    break;
                }
                case R.id.buy_tj: {
                    Intent intent = new Intent(getActivity(), JinXunActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.buy_zixun: {
                    Intent intent = new Intent(getActivity(), ZixunListActivity.class);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each client caches responses for 1000 * 10 = 10,000 ms and decodes response text as GBK,
        // so the JSON handed to the handlers is already decoded with that charset.
        bit = new BitmapUtils(getActivity());
        httplb = new HttpUtils();
        httplb.configCurrentHttpCacheExpiry(1000 * 10);
        httplb.configResponseTextCharset("GBK");
        httppin = new HttpUtils();
        httppin.configCurrentHttpCacheExpiry(1000 * 10);
        httppin.configResponseTextCharset("GBK");
        httpplike = new HttpUtils();
        httpplike.configCurrentHttpCacheExpiry(1000 * 10);
        httpplike.configResponseTextCharset("GBK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flagment_ed_buy, container, false);
        buy_scrollview = (BorderScrollView) view.findViewById(R.id.buy_scrollview);
        buy_linearlayout = (LinearLayout) view.findViewById(R.id.buy_linearlayout);
        ss_quanju = (LinearLayout) view.findViewById(R.id.ss_quanju);
        linear_title_new_fx = (LinearLayout) view.findViewById(R.id.linear_title_new_fx);
        reflush = (SwipeRefreshLayout) view.findViewById(R.id.buy_swipe_container);
        gv_fl_list = view.findViewById(R.id.gv_fl_list);
        // Views are looked up before initView and the listeners below, because all of those use
        // these fields.
        ListViewFriction.addFriction(gv_fl_list);
        ll_fl_conn = (LinearLayout) view.findViewById(R.id.ll_fl_conn);
        banner_ban = (Banner) view.findViewById(R.id.banner_ban);
        // The banner height is 40% of the app-wide width, so a width of 1080 gives a banner 432 px
        // tall.
        banner_ban.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MyApplication.width * 0.4)));
        sov_hear = (ShopOrderView) view.findViewById(R.id.sov_hear);
        sov_hide = (ShopOrderView) view.findViewById(R.id.sov_hide);
        pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
        fl_root = (FrameLayout) view.findViewById(R.id.fl_root);
        fab_up_slide = view.findViewById(R.id.fab_up_slide);
        // Hidden until onScrollChanged sees a scroll offset larger than MyApplication.height.
        fab_up_slide.hide();
        // initView inflates with layinl, so layinl must be set before initView is called.
        layinl = getActivity().getLayoutInflater();
        reflush.setOnRefreshListener(this);
        reflush.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_red_light),
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_red_light),
                getResources().getColor(android.R.color.holo_blue_bright));
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // These are display sizes in pixels. The brand adapter reads screenWidth each time it lays
        // out a tile.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // initView appends the product section to buy_linearlayout and binds likeAdapter, so it
        // must run after those lookups.
        initView();
        buy_scrollview.smoothScrollTo(0, 0);
        // Both sort bars stay hidden until the first product page is accepted, when handle shows
        // the inline one.
        sov_hide.setVisibility(View.GONE);
        sov_hear.setVisibility(View.GONE);
        // When offline, all three pending flags are cleared so that a later pull-to-refresh is not
        // refused as "still loading". When online, banner, products and categories are requested;
        // the brand list is not.
        if (!Utils.ischeckConnection(getActivity())) {
            lunbo = false;
            pinpai = false;
            live = false;
            ToastUtil.toastshow1(getActivity(), "网络连接不到,下拉重试");
        } else {
            lb();
            like();
            getFl();
        }
        buy_scrollview.setScrollViewListener1(this);
        ss_quanju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a double launch of the search screen; onResume enables it
                // again.
                ss_quanju.setEnabled(false);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        linear_title_new_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while the click is handled and enabled again on every branch below, so
                // a repeated tap cannot open two screens.
                linear_title_new_fx.setEnabled(false);
                if (!Utils.ischeckConnection(getActivity())) {
                    ToastUtil.toastshow1(getActivity(), "网络异常,请检查");
                    linear_title_new_fx.setEnabled(true);
                } else {
                    // The user counts as logged out if either CUSTOMER_ID or STATE in the
                    // "loginInfo" preferences is empty. In that case the login screen is started
                    // with request code 101, which onActivityResult checks.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                    String customId = sharedPreferences.getString("CUSTOMER_ID", "");
                    String state = sharedPreferences.getString("STATE", "");
                    if ("".equals(customId) || "".equals(state)) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 101);
                        linear_title_new_fx.setEnabled(true);
                    } else {
                        Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
                        startActivity(intent);
                        linear_title_new_fx.setEnabled(true);
                    }
                }
            }
        });
        buy_scrollview.setOnBorderListener(new OnBorderListener() {
            @Override
            public void onBottom() {
                // Reaching the bottom is ignored during a pull-to-refresh. For example, with page
                // 3 and perPage 20, (3 - 1) * 20 = 40 items have been requested; if allNum is 40
                // or less the end toast is shown. Otherwise the next page loads only if no product
                // request is pending (live is false).
                if (!reflush.isRefreshing()) {
                    if ((page - 1) * perPage >= allNum) {
                        if (isfist) {
                            isfist = false;
                        }
                        ToastUtil.toastshow(getActivity(), "推荐完啦");
                    } else {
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
            public void orderby(OrderByInfo orderByInfo) {
                // The sort is changed from the inline bar. y becomes the scroll target that handle
                // applies after page 1 arrives: the bar's top minus its window y plus viewY. For
                // example, top 900, window y 300 and viewY 200 give y = 800.
                int[] location = new int[2];
                sov_hear.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                EdianFragment.this.y = sov_hear.getTop() - y + viewY;
                EdianFragment.this.orderByInfo = orderByInfo;
                // The pinned bar is given the same sort, so both bars agree. Then products reload
                // from page 1.
                sov_hide.synfun(EdianFragment.this.orderByInfo);
                oderbyFun();
            }
        });
        sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo orderByInfo) {
                // The sort is changed from the pinned bar. y is set to the inline bar's getTop(),
                // which handle passes to smoothScrollTo once page 1 is back.
                y = sov_hear.getTop();
                EdianFragment.this.orderByInfo = orderByInfo;
                sov_hear.synfun(EdianFragment.this.orderByInfo);
                oderbyFun();
            }
        });
        fab_up_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself and scrolls back to the top. onScrollChanged shows it again once
                // the offset passes the threshold.
                fab_up_slide.hide();
                buy_scrollview.smoothScrollTo(0, 0);
            }
        });
        //获取当前布局在屏幕中的Y位置,便于计算位置
        fl_root.post(new Runnable() {
            @Override
            public void run() {
                // This runs through post, so the layout has already been measured and the window
                // position is real. viewY is the root's top in the window; onScrollChanged uses it
                // as the pinning threshold and the inline sort click uses it as an offset.
                int[] location = new int[2];
                fl_root.getLocationInWindow(location);
                int x = location[0];
                viewY =  location[1];
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The product section is inflated, hidden until a reply has STATE "0002", added to the scroll
     * content and bound to likeAdapter, which reads eblist directly.
     */
    private void initView() {
        //猜你喜欢
        like = layinl.inflate(R.layout.activity_buy_like, null);
        buy_like_gridview = (MyGridView) like.findViewById(R.id.buy_like_gridview);
        ListViewFriction.addFriction(buy_like_gridview);
        like.setVisibility(View.GONE);
        buy_linearlayout.addView(like);
        buy_like_gridview.setAdapter(likeAdapter);
        buy_like_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes eblist directly, because the adapter shows that list in the
                // same order. The product id and TYPES are passed to the detail screen.
                ProductAllInfo proinfo = eblist.get(position);
                String productId = proinfo.PRODUCT_ID;
                String type = proinfo.TYPES;
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("productId", productId);
                        intent.putExtra("type", type);
                        startActivity(intent);

            }
        });
    }

    /**
     * 根据商家id查找对应列表id
     */
    private void getGHSInfo(final String pID) {
        // Looks up a shop by id. On STATE "0002" with a non-null root, the address, city, name and
        // province are copied from the reply's top-level fields, not from root, into a ProductInfo
        // that opens ShopProductListActivity. A null root or any other STATE shows a toast
        // instead.
        String url = "http://www.mall.example/mobile/ProductListByShopid_mobile.jsp?id=" + pID;
        OkGo.<GHSInfo>post(url)
                .execute(new JsonCommCallback<GHSInfo>() {
                    @Override
                    public void onSuccess(GHSInfo info, Call call, Response response) {
                        if ("0002".equals(info.STATE)) {
                            Intent intent = new Intent(getActivity(), ShopProductListActivity.class);
                            ProductInfo productInfo = new ProductInfo();
                            if (info.root == null) {
                                ToastUtil.toastMsg(getActivity(), "数据为空");
                            } else {
                                productInfo.ADDRESS = info.ADDRESS;
                                productInfo.CITY = info.CITY;
                                productInfo.SHOP_TITLE = info.COM_NAME;
                                productInfo.SHOP_ID = pID;
                                productInfo.PROVINCE = info.PROVINCE;
                                intent.putExtra("bean", productInfo);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.toastMsg(getActivity(), info.MESSAGE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Any OkGo error for this lookup only shows a generic network toast.
                        ToastUtil.toastMsg(getContext(), "网络异常");
                    }
                });
    }

    /**
     * Fetches shop data for a banner id and opens ShopProductListActivity or BsjIndexActivity,
     * chosen by type. The only call in this class passes "2".
     */
    private void getPInfo(String pid, final String type) {
        String objectname = "typedyb";
        String url = "http://www.mall.example/mobile/new/dyb_mobile.jsp?action=" + objectname + "&duoduoId="
                + pid;

        OkGo.<BSJListShopinfo>post(url).execute(new JsonCommCallback<BSJListShopinfo>() {


            @Override
            public void onSuccess(BSJListShopinfo listshops, Call call, Response response) {
                Intent intent;
                if ("0002".equals(listshops.STATE)) {
                    if (type == "1") {
                        intent = new Intent(getActivity(), ShopProductListActivity.class);
                    } else {
                        intent = new Intent(getActivity(), BsjIndexActivity.class);
                    }
                    BSJShopinfo info = new BSJShopinfo();
                    ArrayList<BSJShopinfo> bsjRoot = listshops.root;
                    // A null root only shows a toast. Otherwise only the first entry's id,
                    // address, city, name and shop id are copied into the bean extra.
                    if (bsjRoot == null) {
                        ToastUtil.toastMsg(getActivity(), "数据异常");
                    } else {
                        info.DUODUO_ID = bsjRoot.get(0).DUODUO_ID;
                        info.ADDRESS = bsjRoot.get(0).ADDRESS;
                        info.CITY = bsjRoot.get(0).CITY;
                        info.SHOP_NAME = bsjRoot.get(0).SHOP_NAME;
                        info.SHOP_ID = bsjRoot.get(0).SHOP_ID;
                        intent.putExtra("bean", info);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.toastMsg(getActivity(), listshops.MESSAGE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.toastMsg(getContext(), "网络异常");
            }
        });


    }

    /**
     * 轮播
     */
    private Handler handl3 = new Handler() {
        // Runs on the looper of the thread that created the fragment, so it can touch views even
        // though the request callbacks posted from elsewhere. Code 200 carries the raw body; 400
        // means the request failed.
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            switch (code) {
                case 200:
                    try {
                        String json = (String) msg.obj;
                        Gson gson = new Gson();
                        LunboListInfo listinfo = gson.fromJson(json.toString(), LunboListInfo.class);
                        // STATE and MESSAGE are trimmed here, so a reply missing either one throws
                        // into the catch below, which only clears the pending flag.
                        String STATE = listinfo.STATE.trim();
                        String MESSAGE = listinfo.MESSAGE.trim();
                        if ("0002".equals(STATE)) {
                            // The URL list is cleared and rebuilt, so a refresh replaces the
                            // banners rather than adding to them.
                            imageUrls.clear();
                            luninfo = listinfo.root;
                            int size = luninfo.size();

                            for (int i = 0; i < size; i++) {
                                LunboInfo lunboinfo = luninfo.get(i);
                                String position = lunboinfo.POSITION;
                                String PIC_URL = "";
                                PIC_URL += lunboinfo.PIC_URL.trim();
                                String str = "http://www.mall.example";
                                // Any URL that does not already contain the host gets it prefixed,
                                // so a path like "/img/a.jpg" becomes host plus "/img/a.jpg".
                                if (PIC_URL.contains(str)) {

                                } else {
                                    PIC_URL = str + PIC_URL;
                                }
                                imageUrls.add(PIC_URL);
                            }
                            // Images, loader and click listener are set in one chain and the
                            // carousel is started. This happens only when STATE is "0002".
                            banner_ban.setImages(imageUrls)
                                    .setImageLoader(new GlideImageLoader2())
                                    .setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            // The clicked slide is looked up in luninfo by
                                            // position. A null or empty PID does nothing.
                                            // Otherwise the trimmed TYPE chooses the target: "0"
                                            // product detail, "1" shop lookup, "2" getPInfo, "3"
                                            // web page from ADS_HTML (unless that is empty or the
                                            // text "null"), "4" main screen with the cart extra,
                                            // "5" list screen with PID as bsjtype. Any other TYPE
                                            // is ignored.
                                            LunboInfo lunboinfo = luninfo.get(position);
                                            String strid = lunboinfo.PID == null ? null : lunboinfo.PID.trim();
                                            String htmlStr = lunboinfo.ADS_HTML;
                                            String type = lunboinfo.TYPE.trim();
                                            if (strid == null || "".equals(strid)) {

                                            } else {
                                                if ("0".equals(type)) {
                                                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                                    intent.putExtra("productId", strid);
                                                    getActivity().startActivity(intent);
                                                } else if ("1".equals(type)) {
                                                    getGHSInfo(strid);
                                                } else if ("2".equals(type)) {
                                                    getPInfo(strid, type);
                                                } else if ("3".equals(type)) {
                                                    if (htmlStr == null || "".equals(htmlStr) || "null".equals(htmlStr)) {

                                                    } else {
                                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                                        intent.putExtra("title", lunboinfo.INTRO);
                                                        intent.putExtra("data", htmlStr);
                                                        getActivity().startActivity(intent);
                                                    }
                                                } else if ("4".equals(type)) {
                                                    Intent intent = new Intent(getActivity(), IndexMainActivity.class);
                                                    intent.putExtra("bsj_to_cart", "go");
                                                    getActivity().startActivity(intent);
                                                } else if ("5".equals(type)) {
                                                    Intent intent = new Intent(getActivity(), BSJListNActivity.class);
                                                    intent.putExtra("bsjtype", strid);
                                                    intent.putExtra("name", "");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    }).start();
                        }

                        // The banner flag is cleared, and the spinner stops only if neither brand
                        // nor product loads are still pending. The same check runs again at the
                        // end of the method, so running it twice is harmless.
                        lunbo = false;
                        if (lunbo || pinpai || live) {

                        } else {
                            reflush.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        lunbo = false;
                        if (lunbo || pinpai || live) {

                        } else {
                            reflush.setRefreshing(false);
                        }
                    }

                    break;
                case 400:
                    lunbo = false;
                    if (lunbo || pinpai || live) {

                    } else {
                        reflush.setRefreshing(false);
                    }
                    break;
                default:
                    break;
            }
            // This runs for every message code, including unknown ones, so a banner reply always
            // ends the banner's pending state.
            lunbo = false;
            if (lunbo || pinpai || live) {

            } else {
                reflush.setRefreshing(false);
            }
        }
    };
    /**
     * 品牌专区
     */
    private Handler handle1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            switch (code) {
                case 200:
                    try {
                        String json = (String) msg.obj;
                        Gson gson = new Gson();
                        PinPaiList pinlist = gson.fromJson(json, PinPaiList.class);
                        String sta = pinlist.STATE;
                        if ("0002".equals(sta)) {
                            // On STATE "0002" the brand section is shown and the adapter re-reads
                            // the new list. Any other STATE leaves the section as it was.
                            pinpaiZhuanqu.setVisibility(View.VISIBLE);
                            pinPai = pinlist.root;
                            pinpaiAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        pinpai = false;
                        if (lunbo || pinpai || live) {

                        } else {
                            reflush.setRefreshing(false);
                        }
                    }
                    break;
                // Code 500 comes from pinpai() when reading the result throws. It only reaches the
                // common flag reset below.
                case 500:

                    break;
                case 400:
                    pinpai = false;
                    if (lunbo || pinpai || live) {

                    } else {
                        reflush.setRefreshing(false);
                    }
                    break;

                default:
                    break;
            }
            pinpai = false;
            if (lunbo || pinpai || live) {

            } else {
                reflush.setRefreshing(false);
            }
        }
    };
    /**
     * Every method reads the pinPai field at call time, so assigning a new list and calling
     * notifyDataSetChanged is enough to show it.
     */
    BaseAdapter pinpaiAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return pinPai.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldeView holde = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_buy_pinpai, null);
                holde = new HoldeView();
                holde.img = (ImageView) convertView.findViewById(R.id.buy_item_img);
                convertView.setTag(holde);
            } else {
                holde = (HoldeView) convertView.getTag();
            }

            PinPaiInfo mPinPai = pinPai.get(position);
            ViewGroup.LayoutParams lpnone = holde.img.getLayoutParams();
            // Tiles are 24% of the screen width rounded up, with a height of half that. A 1080 px
            // screen gives ceil(259.2) = 260 wide and 130 tall.
            lpnone.width = (int) Math.ceil(screenWidth * 0.24);
            lpnone.height = lpnone.width / 2;
            holde.img.setLayoutParams(lpnone);
            String str = mPinPai.PIC_URL;
            // Any URL without "http" in it is treated as a path on the mall host.
            if (!str.contains("http")) {
                str = "http://www.mall.example" + str;
            }
            MyGlide.toShowing(getContext(), str, holde.img, Priority.LOW);
            return convertView;
        }

        class HoldeView {
            public ImageView img;
        }
    };

    /**
     * 猜你喜欢
     */
    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // like() stamps each reply with its own sequence number. If a newer like() has started
            // since, for example after a sort change or refresh, the old reply is dropped without
            // touching live or page, because the newer request now owns them.
            if (msg.arg1 != likeSeq) {
                return;
            }
            int code = msg.what;
            switch (code) {
                case 200:
                    try {
                        String json = (String) msg.obj;
                        Gson gson = new Gson();
                        ProductAllListInfo proListInfo = gson.fromJson(json, ProductAllListInfo.class);
                        String sta = proListInfo.STATE;
                        if ("0002".equals(sta)) {
                            like.setVisibility(View.VISIBLE);
                            try {
                                // If TOTALNUM is not a valid integer, the previous allNum is kept,
                                // so the end-of-list check in onBottom uses the old total.
                                allNum = Integer.valueOf(proListInfo.TOTALNUM);
                            } catch (Exception ignored) {
                            }
                            // Page 1 replaces the list and reveals the inline sort bar. Later
                            // pages append to the current list.
                            if (page == 1) {
                                eblist = proListInfo.root;
                                sov_hear.setVisibility(View.VISIBLE);
                            } else {
                                eblist.addAll(proListInfo.root);
                            }

                            likeAdapter.notifyDataSetChanged();
                            // After page 1 the view scrolls to y. That is 0 after a refresh and
                            // the sort-bar position after a sort change.
                            if (page == 1) {
                                buy_scrollview.smoothScrollTo(0, y);
                            }
                            // The page number moves on only after an accepted "0002" reply, so a
                            // failed page is requested again the next time the bottom is reached.
                            page++;
                        }
                    } catch (Exception e) {
                        live = false;
                        if (lunbo || pinpai || live) {

                        } else {
                            reflush.setRefreshing(false);
                        }
                    }
                    break;
                case 400:
                    // A failed first page hides the inline sort bar, because there are no products
                    // to sort. The 501 code sent by like() falls to default.
                    if (page == 1) {
                        sov_hear.setVisibility(View.GONE);
                    }
                    if (lunbo || pinpai || live) {

                    } else {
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
            // Every reply that passes the sequence check ends the product load, which lets
            // onBottom request the next page.
            live = false;
            if (lunbo || pinpai || live) {

            } else {
                reflush.setRefreshing(false);
            }
        }
    };
    /**
     * Like pinpaiAdapter, it reads the eblist field on each call, so replacing or appending to
     * eblist followed by notifyDataSetChanged is enough.
     */
    BaseAdapter likeAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return eblist.size();
        }

        @Override
        public Object getItem(int position) {
            return eblist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holde = null;
            if (convertView == null) {
                holde = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_buy_like, null);
                holde.ebq_infoname = (TextView) convertView.findViewById(R.id.ebq_infoname);
                holde.ebq_infoprice = (TextView) convertView.findViewById(R.id.ebq_infoprice);
                holde.ebq_image = (ImageView) convertView.findViewById(R.id.buy_like_image);
                convertView.setTag(holde);
            } else {
                holde = (ViewHolder) convertView.getTag();
            }
            ProductAllInfo eb = eblist.get(position);
            String type = eb.TYPES;
            String produPrix = eb.PRODUCT_PRICE.trim();
            String pricfix = eb.A_PRICE.trim();
            String imageurl = eb.PRODUCT_PIC == null ? null : eb.PRODUCT_PIC.trim();
            String pvref = eb.PV;
            String realPay = eb.REALPAY.trim();
            holde.ebq_infoname.setText(eb.NAME.trim());
            // The price line depends on TYPES. "0" shows PRODUCT_PRICE. "1" shows REALPAY plus PV
            // in e券. "4" parses PV as a double, so REALPAY "10" with PV "5" shows "￥ 10+5.0E点".
            // Any other type shows A_PRICE in e券.
            if ("0".equals(type)) {
                holde.ebq_infoprice.setText("￥ " + produPrix);
            } else if ("1".equals(type)) {
                holde.ebq_infoprice.setText("￥ " + realPay + "+" + pvref + " e券");
            } else if ("4".equals(type)) {
                double mPV = Double.parseDouble(pvref);
                holde.ebq_infoprice.setText("￥ " + realPay + "+" + mPV + "E点");
            } else {
                holde.ebq_infoprice.setText(pricfix + " e券");
            }
            // Only paths starting with "/" get the host prefixed. Other values, including null, go
            // to MyGlide unchanged.
            if (imageurl != null && imageurl.startsWith("/")) {
                imageurl = "http://www.mall.example" + imageurl;
            }

            ViewGroup.LayoutParams lpnone = holde.ebq_image.getLayoutParams();
            // Images are made square at MyApplication.with2 pixels when that value is positive.
            // Otherwise the item layout's own size is used.
            if (MyApplication.with2 > 0) {
                lpnone.width = MyApplication.with2;
                lpnone.height = MyApplication.with2;
                holde.ebq_image.setLayoutParams(lpnone);
            }
            MyGlide.toShowing(getContext(), imageurl, holde.ebq_image, Priority.LOW);
            return convertView;
        }


        class ViewHolder {
            ImageView ebq_image;
            TextView ebq_infoname;
            TextView ebq_infoprice;
        }
    };

    /**
     * Requests the banner list. The body goes to handl3 as code 200, and a failure as code 400;
     * all parsing happens in the handler.
     */
    private void lb() {
        httplb.send(HttpRequest.HttpMethod.GET,
                "http://www.mall.example/mobile/new/product_index_mobile.jsp?action=index_ad&position=ejifen",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String msg = responseInfo.result;
                        Message msgt = handl3.obtainMessage(200, msg);
                        handl3.sendMessage(msgt);
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        Message msgt = handl3.obtainMessage(400);
                        handl3.sendMessage(msgt);
                    }
                });
    }

    /**
     * Requests the brand list for handle1. Code 500 is sent if reading the result throws, and 400
     * if the request fails.
     */
    private void pinpai() {
        httppin.send(HttpRequest.HttpMethod.GET, "http://www.mall.example/mobile/new/product_index_mobile.jsp?action=index_lg",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String msg = responseInfo.result;
                            Message msgt = handle1.obtainMessage(200, msg);
                            handle1.sendMessage(msgt);
                        } catch (Exception e) {
                            Message msgt = handle1.obtainMessage(500);
                            handle1.sendMessage(msgt);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        Message msgt = handle1.obtainMessage(400);
                        handle1.sendMessage(msgt);
                    }
                });
    }

    private void like() {
        // For example, page 2 with sort type "price" and flag "1" adds type=price&desc=1. Other
        // sort types add only type, and with no sort the type parameter stays empty.
        String url = "http://www.mall.example/mobile/new/product_index_mobile.jsp?action=getEjfProductList&page=" + page + "&perPage=" + perPage + "&type=";
        if (orderByInfo != null) {
            String type = orderByInfo.type;
            url += type;
            if ("price".equals(type)) {
                url += "&desc=" + orderByInfo.flag;
            }
        }
        // The product load is marked pending, and the sequence number is captured in a final local
        // so that this call's reply can be matched in handle.
        live = true;
        final int seq = ++likeSeq;
        httpplike.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The sort progress bar shown by oderbyFun is hidden on both success and failure,
                // before the result is handed to the handler.
                pb_load.setVisibility(View.GONE);
                try {
                    String msg = responseInfo.result;
                    Message msgt = handle.obtainMessage(200, seq, 0, msg);
                    handle.sendMessage(msgt);
                } catch (Exception e) {
                    Message msgt = handle.obtainMessage(501, seq, 0);
                    handle.sendMessage(msgt);
                }
            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                pb_load.setVisibility(View.GONE);
                Message msgt = handle.obtainMessage(400, seq, 0);
                handle.sendMessage(msgt);
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        ss_quanju.setEnabled(true);
    }

    @Override
    public void onRefresh() {
        if (!Utils.ischeckConnection(getActivity())) {
            reflush.setRefreshing(false);
        } else {
            if (lunbo || pinpai || live) {
                ToastUtil.toastshow1(getActivity(), "正在加载");
            } else {
                lunbo = true;
                live = true;
                lb();
                // page and y must be reset before like(), because like() builds its URL from page
                // and handle scrolls to y after page 1.
                page = 1;
                y = 0;
                isfist = true;
                like();
                // Requests tagged with this fragment, which means the category request, are
                // cancelled before getFl issues a new one, so the new request is not itself
                // cancelled.
                OkGo.getInstance().cancelTag(this);
                getFl();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the login screen started from the title tap. A result code of 2
        // continues to ErWeiMaActivity, as if the tap had happened while logged in.
        if (resultCode == 2 && requestCode == 101) {
            Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分类数据
     */
    private ArrayList<ArrayList<CateBean>> assContent = new ArrayList<>();
    /**
     * Entries of the single inner list in assContent, filled by initAssortData.
     */
    private ArrayList<CateBean> assItem = new ArrayList<>();

    /**
     * The data has to be built before the adapter is given assContent.
     */
    private void initAllFl() {
        initAssortData();
        initAssortmentView();
    }

    private void initAssortmentView() {
        // The adapter is created with the child fragment manager and receives assContent, whose
        // only element is assItem.
        assAdapter = new AssortmentAdapter(getChildFragmentManager());
        assAdapter.setContent(assContent);
        assAdapter.notifyDataSetChanged();
    }

    private void initAssortData() {
        if (assItem == null) {
            assItem = new ArrayList<>();
        }
        if (assContent == null) {
            assContent = new ArrayList<>();
        }
        // Both lists are cleared first, so repeated calls rebuild the ten fixed categories instead
        // of adding duplicates. Each category has a string resource name, a type code as written,
        // a drawable icon, shopType 111 and page 114.
        assContent.clear();
        assItem.clear();
        CateBean bean0 = new CateBean();
        bean0.name = getActivity().getResources().getString(R.string.eb_shopping_fl_cjry);
        bean0.type = "858";
        bean0.resId = R.drawable.commodity_kitchen;
        bean0.shopType = 111;
        bean0.page = 114;
        assItem.add(bean0);
        CateBean bean1 = new CateBean();
        bean1.name = getActivity().getResources().getString(R.string.eb_shopping_fl_jjjf);
        bean1.type = "857";
        bean1.resId = R.drawable.commodity_home;
        bean1.shopType = 111;
        bean1.page = 114;
        assItem.add(bean1);
        CateBean bean2 = new CateBean();
        bean2.name = getActivity().getResources().getString(R.string.eb_shopping_fl_jdsm);
        bean2.type = "855";
        bean2.resId = R.drawable.commodity_digital;
        bean2.shopType = 111;
        bean2.page = 114;
        assItem.add(bean2);
        CateBean bean3 = new CateBean();
        bean3.name = getActivity().getResources().getString(R.string.eb_shopping_fl_fsxb);
        bean3.type = "860";
        bean3.resId = R.drawable.commodity_clothes;
        bean3.shopType = 111;
        bean3.page = 114;
        assItem.add(bean3);
        CateBean bean4 = new CateBean();
        bean4.name = getActivity().getResources().getString(R.string.eb_shopping_fl_hfmz);
        bean4.type = "856";
        bean4.resId = R.drawable.commodity_skincare;
        bean4.shopType = 111;
        bean4.page = 114;
        assItem.add(bean4);
        CateBean bean5 = new CateBean();
        bean5.name = getActivity().getResources().getString(R.string.eb_shopping_fl_mywj);
        bean5.type = "859";
        bean5.resId = R.drawable.commodity_toys;
        bean5.shopType = 111;
        bean5.page = 114;
        assItem.add(bean5);
        CateBean bean6 = new CateBean();
        bean6.name = getActivity().getResources().getString(R.string.eb_shopping_fl_spjs);
        bean6.type = "861";
        bean6.resId = R.drawable.commodity_food;
        bean6.shopType = 111;
        bean6.page = 114;
        assItem.add(bean6);
        CateBean bean7 = new CateBean();
        bean7.name = getActivity().getResources().getString(R.string.eb_shopping_fl_hwyd);
        bean7.type = "862";
        bean7.resId = R.drawable.commodity_sport;
        bean7.shopType = 111;
        bean7.page = 114;
        assItem.add(bean7);
        CateBean bean8 = new CateBean();
        bean8.name = getActivity().getResources().getString(R.string.eb_shopping_fl_yybj);
        bean8.type = "1571";
        bean8.resId = R.drawable.commodity_healthcare;
        bean8.shopType = 111;
        bean8.page = 114;
        assItem.add(bean8);
        CateBean bean9 = new CateBean();
        bean9.name = getActivity().getResources().getString(R.string.eb_shopping_fl_rhyp);
        bean9.type = "1557";
        bean9.resId = R.drawable.commodity_dailyuse;
        bean9.shopType = 111;
        bean9.page = 114;
        assItem.add(bean9);
        assContent.add(assItem);
    }

    /**
     * Returns the platform status bar height in pixels from the "status_bar_height" dimension, or
     * 0 if that resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 网络请求分类
     */
    private void getFl() {
        // The request is tagged with this fragment so onRefresh and onDestroy can cancel it
        // through OkGo.
        OkGo.<FLListInfo>post("http://www.mall.example/mobile/new/product_index_mobile.jsp?action=kind_list").tag(this)
                .execute(new JsonCommCallback<FLListInfo>() {


                    @Override
                    public void onSuccess(FLListInfo info, Call call, Response response) {
                        // Only a STATE of "0002" builds the grid. Any other STATE leaves the
                        // previous adapter and click listener in place.
                        if ("0002".equals(info.STATE)) {
                            FlAdapter flAdapter = new FlAdapter(info.root);
                            gv_fl_list.setAdapter(flAdapter);
                            flAdapter.notifyDataSetChanged();
                            gv_fl_list.requestLayout();
                            gv_fl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The clicked position, its KIND_NAME and the whole category
                                    // list are passed on. The list goes as a Serializable extra,
                                    // so its FLInfo entries are serialized too. The list is not
                                    // cut to the 12 tiles shown.
                                    ArrayList<FLInfo> infos = (ArrayList<FLInfo>) flAdapter.data;
                                    FLInfo flInfo = flAdapter.data.get(position);
                                    Intent intent=new Intent(getActivity(),ShopEdFlActivity.class);
                                    intent.putExtra("pos",position);
                                    intent.putExtra("name",flInfo.KIND_NAME);
                                    intent.putExtra("infos",infos);
                                    startActivity(intent);

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors are passed only to the base callback; the grid stays as it was.
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Called by both sort bars. It shows the progress bar and restarts products at page 1. like()
     * bumps the sequence number, so replies to older requests are dropped.
     */
    public void oderbyFun() {
        pb_load.setVisibility(View.VISIBLE);
        live = true;
        page = 1;
        like();
    }
    /**
     * Scroll target applied after page 1 is accepted. It is set by sort clicks and reset to 0 by
     * refresh.
     */
    private int y;
    /**
     * Window y of the root layout, measured after the first layout pass. It is 0 until then.
     */
    private int viewY;
    @Override
    public void onScrollChanged(BorderScrollView scrollView, int x, int y, int oldx, int oldy) {
        int[] location = new int[2];
        sov_hear.getLocationInWindow(location);
        int x1 = location[0];
        int y1 = location[1];
        if (y > MyApplication.height) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }
        if (viewY >= y1) {
            sov_hide.setVisibility(View.VISIBLE);
        } else {
            sov_hide.setVisibility(View.GONE);
        }
    }

    private void initFl() {
    }

    /**
     * Grid adapter for the server's categories. The base class holds the list in data.
     */
    class FlAdapter extends com.dd369.doying.base.BaseAdapter<FLInfo> {


        public FlAdapter(List<FLInfo> list) {
            super(list);
        }

        @Override
        public int getCount() {
            // At most 12 tiles are shown: 15 categories show 12, and 5 show 5.
            return data.size() <= 12 ? data.size() : 12;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodlert holde = null;
            if (convertView == null) {
                holde = new ViewHodlert();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_category, parent, false);
                holde.img = convertView.findViewById(R.id.assortment_icon);
                holde.text = convertView.findViewById(R.id.assortment_ad);
                holde.text1 = convertView.findViewById(R.id.assortment_text);
                convertView.setTag(holde);
            } else {
                holde = (ViewHodlert) convertView.getTag();
            }
            FLInfo flInfo = data.get(position);
            holde.text1.setText(flInfo.KIND_NAME);
            String imageurl = flInfo.IMG_URL;
            // A null IMG_URL skips loading. A path starting with "/" gets the mall host prefixed,
            // and any other value is used as it is.
            if (imageurl != null) {
                if (imageurl.startsWith("/")) {
                    imageurl = "http://www.mall.example" + imageurl;
                }
                MyGlide.toShowing(getContext(), imageurl, holde.img, Priority.LOW);
            }
            return convertView;
        }

        class ViewHodlert {
            public ImageView img;
            public TextView text;
            public TextView text1;

        }
    }
}
