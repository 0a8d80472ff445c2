/*
 * Builds a shop home screen inside a pull-to-refresh scroll view: an ad banner, a grid of up to
 * ten product categories, and a paged product grid that loads more at the bottom of the scroll and
 * can be re-sorted from a header bar. Ad and product requests go through xUtils HttpUtils, whose
 * callbacks pass the raw response text to main-thread Handlers that parse it with Gson, fill the
 * shared lists and notify the adapters; categories come through OkGo, tagged with the fragment.
 * The handlers clear three in-flight flags, lunbo, pinpai and live, and the refresh spinner stops
 * only once all three are false. Each product request carries a sequence number, so the handler
 * can drop replies to requests that a newer one has replaced. A second copy of the sort header is
 * pinned while the first has scrolled above the content frame, and a pick on either copy updates
 * the other.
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

import com.bumptech.glide.Glide;
import com.dd369.doying.activity.AWebViewActivity;
import com.dd369.doying.activity.ErWeiMaActivity;
import com.dd369.doying.activity.JinXunActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.ScspActivity_new;
import com.dd369.doying.activity.SearchActivity;
import com.dd369.doying.activity.ShopHappyEjActivity;
import com.dd369.doying.activity.ZSWebViewActivity;
import com.dd369.doying.activity.ZixunListActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.adapter.AssortmentAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.domain.LunboInfo;
import com.dd369.doying.domain.LunboListInfo;
import com.dd369.doying.domain.OrderByInfo;
import com.dd369.doying.domain.PinPaiInfo;
import com.dd369.doying.domain.PinPaiList;
import com.dd369.doying.domain.ProductAllInfo;
import com.dd369.doying.domain.ProductAllListInfo;
import com.dd369.doying.domain.SCShopinfo;
import com.dd369.doying.imageloader.GlideImageLoader1;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.BackPopupWindow;
import com.dd369.doying.ui.BorderScrollView;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.OnBorderListener;
import com.dd369.doying.ui.ScrollViewListener1;
import com.dd369.doying.ui.ShopOrderView;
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
 * Registers itself as the swipe refresh listener and as the scroll listener of its
 * BorderScrollView, so those two views drive onRefresh and onScrollChanged below.
 */
public class HappyShopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ScrollViewListener1 {

    private BorderScrollView buy_scrollview;
    private LinearLayout buy_linearlayout;
    private SwipeRefreshLayout reflush;
    private LinearLayout ss_quanju;
    private LinearLayout linear_title_new_fx;
    private BitmapUtils bit;
    private MyGridView gv_fl_list;
    private LinearLayout ll_fl_conn;
    /**
     * Ad entries from the latest successful ad reply. The banner click handler indexes this list
     * by the clicked position, so it must stay in step with imageUrls, which is built from it in
     * the same order.
     */
    private ArrayList<LunboInfo> luninfo = new ArrayList<LunboInfo>();
    private Banner banner_ban;
    private ShopOrderView sov_hear, sov_hide;
    private ProgressBar pb_load;
    private FrameLayout fl_root;
    private FloatingActionButton fab_up_slide;

    /**
     * Backing list of pinpaiAdapter. A successful brand reply replaces it as a whole; it is never
     * appended to.
     */
    private ArrayList<PinPaiInfo> pinPai = new ArrayList<>();
    /**
     * Screen width and height, read from the default display in onCreateView; sw sizes the brand
     * images.
     */
    int sw, sh;
    WindowManager windowManager;
    private ArrayList<SCShopinfo> sclist = new ArrayList<SCShopinfo>();
    private LayoutInflater layinl;
    /**
     * Backing list of likeAdapter. Page 1 of a reply replaces it and later pages are appended to
     * it.
     */
    private ArrayList<ProductAllInfo> eblist = new ArrayList<ProductAllInfo>();

    //广告相关
    private boolean isContinue = true;
    private AtomicInteger what = new AtomicInteger(4000);
    private ImageView[] imageViews = null;
    /**
     * Banner image URLs, cleared and rebuilt from scratch on each successful ad reply.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private ImageView imageView = null;
    /**
     * True while the ad request is out. It starts true because onCreateView sends that request at
     * once when online.
     */
    private boolean lunbo = true;
    /**
     * True while a brand request is out. It starts false, and onRefresh does not set it.
     */
    private boolean pinpai = false;
    /**
     * True while a product page request is out. like() sets it, and onBottom only asks for another
     * page when it is false.
     */
    private boolean live = true;
    private int perPage = 20;
    /**
     * Next page number to request. It starts at 1, refresh and re-sorting reset it to 1, and only
     * a successful reply moves it forward.
     */
    private int page = 1;
    /**
     * Every like() call increments this counter. Each reply carries the value that was current
     * when it was sent in arg1, and handle ignores any reply whose value no longer matches.
     */
    private int likeSeq = 0;

    /**
     * One client per request kind, all given the same cache and charset settings in onCreate.
     */
    HttpUtils httplb, httppin, httpplike;

    private View pinpaiZhuanqu = null;
    /**
     * Product section view. initView inflates it and adds it hidden; the first successful product
     * reply makes it visible.
     */
    private View like = null;
    /**
     * Total product count reported by the server. onBottom compares the products already received
     * against it.
     */
    private int allNum = 0;
    private MyGridView buy_like_gridview;
    private MyGridView buy_pinpai_gridview;
    private boolean isfist = true;
    private BackPopupWindow menuWindow;
    /**
     * Scroll offset to return to after page 1 of a re-sort arrives. The sort header handlers set
     * it, and onRefresh resets it to 0.
     */
    private int y;
    /**
     * Sort chosen from either header. It is null until the first pick, and while null the type
     * parameter goes out empty.
     */
    private OrderByInfo orderByInfo;
    /**
     * Window y of fl_root, measured after the first layout by a posted runnable. It is 0 until
     * that runnable has run.
     */
    private int viewY;

    /**
     * 点击效果
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.buy_business:
                    intent = new Intent(getActivity(), ZSWebViewActivity.class);
                    startActivity(intent);
                    break;

                case R.id.buy_zixun:
                    //资讯
                    intent = new Intent(getActivity(), ZixunListActivity.class);
                    startActivity(intent);
                    break;

                case R.id.buy_tj:
                    //精选
                    intent = new Intent(getActivity(), JinXunActivity.class);
                    startActivity(intent);
                    break;

                case R.id.buy_fl:
                    //收藏
                    intent = new Intent(getActivity(), ScspActivity_new.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the image loader and the three HttpUtils clients before onCreateView fires the
        // first requests. Each client gets a 10000 cache expiry and decodes response text as GBK.
        super.onCreate(savedInstanceState);
        bit = new BitmapUtils(getActivity());
        httplb = new HttpUtils();
        httplb.configCurrentHttpCacheExpiry(10000);
        httplb.configResponseTextCharset("GBK");
        httppin = new HttpUtils();
        httppin.configCurrentHttpCacheExpiry(10000);
        httppin.configResponseTextCharset("GBK");
        httpplike = new HttpUtils();
        httpplike.configCurrentHttpCacheExpiry(10000);
        httpplike.configResponseTextCharset("GBK");
    }

    /**
     * Receives ad results from lb(): what 200 carries the body text in obj, and 400 means the
     * request failed. On 200 with STATE "0002" it rebuilds luninfo and imageUrls and restarts the
     * banner. Any other state, or an exception while parsing, leaves the previous banner as it
     * was.
     */
    private Handler handl3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    //获取广告
                    try {
                        String str = (String) msg.obj;
                        Gson gson = new Gson();
                        LunboListInfo linb = gson.fromJson(str.toString(), LunboListInfo.class);
                        String STATE = linb.STATE.trim();
                        String MESSAGE = linb.MESSAGE.trim();
                        if ("0002".equals(STATE)) {
                            imageUrls.clear();
                            // The reply's root list replaces luninfo before the URLs are built, so
                            // banner positions and luninfo indexes line up.
                            luninfo = linb.root;
                            int size = luninfo.size();
                            for (int i = 0; i < size; i++) {
                                LunboInfo infos = luninfo.get(i);
                                String POSITION = infos.POSITION;
                                String PIC_URL = infos.PIC_URL.trim();
                                String pic = "";
                                pic = pic + PIC_URL;
                                // A PIC_URL that does not contain the mall host gets the host put
                                // in front. A path such as "/img/a.jpg" becomes host plus path,
                                // and a URL already under the host is kept as it is.
                                if (!pic.contains("http://www.mall.example")) {
                                    pic = "http://www.mall.example" + pic;
                                }
                                imageUrls.add(pic);
                            }

                            // The banner is given a fresh image loader and click listener on every
                            // successful reply, then started again.
                            banner_ban.setImages(imageUrls).setImageLoader(
                                    new GlideImageLoader1()).setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    LunboInfo infos = luninfo.get(position);
                                    String PID = infos.PID == null ? "" : infos.PID.trim();
                                    String ADS_HTML = infos.ADS_HTML;
                                    // No action unless PID is non-empty. Product ads only use PID.
                                    if (!"".equals(PID)) {
                                        // A PID of "0" opens AWebViewActivity, but only when
                                        // ADS_HTML is present, not empty and not the text "null".
                                        // Any other non-empty PID opens that product's detail
                                        // page.
                                        if ("0".equals(PID)) {
                                            if (ADS_HTML != null && !"".equals(ADS_HTML) && !"null".equals(ADS_HTML)) {

                                                Intent intent = new Intent(getActivity(), AWebViewActivity.class);
                                                intent.putExtra("urlData", infos.ADS_HTML);// 广告的URL
                                                intent.putExtra("name", infos.INTRO);// 标题和描述
                                                getActivity().startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                            intent.putExtra("productId", PID);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                }
                            }).start();


                        }
                        lunbo = false;
                        // All three loads share one spinner, so it stops only when the ad, brand
                        // and product flags are all false.
                        if (!lunbo && !pinpai && !live) {
                            reflush.setRefreshing(false);
                        }

                    } catch (Exception e) {
                        lunbo = false;
                        if (!lunbo && !pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                        //服务器数据问题
                    }
                    break;
                case 400:
                    lunbo = false;
                    if (!lunbo && !pinpai && !live) {
                        reflush.setRefreshing(false);
                    }
                    break;

            }
            // Runs after every message, including what values the switch does not list, so lunbo
            // is cleared whatever the outcome.
            lunbo = false;
            if (!lunbo && !pinpai && !live) {
                reflush.setRefreshing(false);
            }
        }
    };
    /**
     * Receives brand results: on 200 with STATE "0002" it shows the brand section and swaps in the
     * new list, while 400 and 500 carry no data. Like the ad handler, it clears its own flag,
     * pinpai, after every message.
     */
    private Handler handle1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    try {
                        String str = (String) msg.obj;
                        PinPaiList infpinpai = new Gson().fromJson(str, PinPaiList.class);
                        String STATE = infpinpai.STATE;
                        if ("0002".equals(STATE)) {
                            pinpaiZhuanqu.setVisibility(View.VISIBLE);
                            // Only the field is reassigned. The adapter reads pinPai on every
                            // call, so the notify that follows picks up the new list.
                            pinPai = infpinpai.root;
                            pinpaiAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        pinpai = false;
                        if (!lunbo && !pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                        //数据解析错误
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
            }
            pinpai = false;
            if (!lunbo && !pinpai && !live) {
                reflush.setRefreshing(false);
            }
        }
    };
    /**
     * Grid adapter over pinPai. It reuses row views through HoldeView and sizes each image from
     * the screen width.
     */
    BaseAdapter pinpaiAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return pinPai.get(position);
        }

        @Override
        public int getCount() {
            return pinPai.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldeView holdl = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_buy_pinpai, null);
                holdl = new HoldeView();
                holdl.img = (ImageView) convertView.findViewById(R.id.buy_item_img);
                convertView.setTag(holdl);
            } else {
                holdl = (HoldeView) convertView.getTag();
            }

            PinPaiInfo shndata = pinPai.get(position);
            ViewGroup.LayoutParams layoutParams = holdl.img.getLayoutParams();

            // Width is 24% of the screen width, rounded up, and height is half of that. With sw
            // 1080, 259.2 rounds up to 260 and the height is 130.
            int dd = (int) Math.ceil(sw * 0.24);

            layoutParams.width = dd;
            layoutParams.height = dd / 2;
            holdl.img.setLayoutParams(layoutParams);

            String VIDEO_IMAGE = shndata.PIC_URL;
            // A PIC_URL that contains no "http" at all is treated as a site path and gets the host
            // put in front.
            if (!VIDEO_IMAGE.contains("http")) {
                VIDEO_IMAGE = "http://www.mall.example" + VIDEO_IMAGE;
            }
            bit.display(holdl.img, VIDEO_IMAGE);

            return convertView;
        }

    };

    /**
     * Keeps the row's image view in the convertView tag, so recycled rows skip findViewById.
     */
    class HoldeView {
        public ImageView img;
    }

    //商品
    private Handler handle = new Handler() {
        // Receives product-page results from like(). arg1 holds the request's sequence number and
        // obj holds the body for what 200. On 200 with STATE "0002" it updates allNum, replaces or
        // extends the list, and advances page. On page 1, 400 and 500 hide the top sort header.
        // Any other what, such as 501, only clears live.
        public void handleMessage(Message msg) {
            // Drops replies from replaced requests. If a re-sort sends request 5 while request 4
            // is still out, likeSeq is 5, so the late reply with arg1 4 returns here without
            // touching the list, page or live.
            if (msg.arg1 != likeSeq) {
                return;
            }
            switch (msg.what) {
                case 200:
                    try {
                        String str = (String) msg.obj;
                        ProductAllListInfo ifoShangp = new Gson().fromJson(str, ProductAllListInfo.class);
                        String STATE = ifoShangp.STATE;
                        if ("0002".equals(STATE)) {
                            like.setVisibility(View.VISIBLE);
                            try {
                                // If TOTALNUM is missing or not an integer, the exception is
                                // swallowed and allNum keeps its previous value.
                                allNum = Integer.valueOf(ifoShangp.TOTALNUM);
                            } catch (Exception e) {

                            }
                            // Page 1 replaces the list so that a refresh or a new sort starts
                            // clean; it also reveals the top sort header. Later pages are
                            // appended.
                            if (page == 1) {
                                eblist = ifoShangp.root;
                                sov_hear.setVisibility(View.VISIBLE);
                            } else {
                                eblist.addAll(ifoShangp.root);
                            }
                            likeAdapter.notifyDataSetChanged();
                            // After the first page, the view scrolls to y: the offset set by a
                            // header click, or 0 after a refresh.
                            if (page == 1) {
                                buy_scrollview.smoothScrollTo(0, y);
                            }
                            // page advances only on a successful reply, so a failed load is
                            // retried later with the same page number.
                            page++;
                        }
                    } catch (Exception e) {
                        live = false;
                        if (!lunbo && !pinpai && !live) {
                            reflush.setRefreshing(false);
                        }
                        //数据解析错误
                    }

                    break;
                case 400:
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
            }
            live = false;
            if (!lunbo && !pinpai && !live) {
                reflush.setRefreshing(false);
            }
        }
    };

    /**
     * Grid adapter over eblist showing the name, a price label chosen by TYPES, and the picture.
     * NAME, PRODUCT_PRICE, A_PRICE and REALPAY are trimmed without a null check, so each must be
     * non-null; PRODUCT_PIC alone may be null.
     */
    BaseAdapter likeAdapter = new BaseAdapter() {
        public Object getItem(int position) {
            ProductAllInfo kucuen = eblist.get(position);
            return kucuen;
        }

        public int getCount() {
            return eblist.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_buy_like, null);
                holder.ebq_infoname = (TextView) convertView
                        .findViewById(R.id.ebq_infoname);
                holder.ebq_infoprice = (TextView) convertView
                        .findViewById(R.id.ebq_infoprice);
                holder.ebq_image = (ImageView) convertView
                        .findViewById(R.id.buy_like_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductAllInfo kucuen = eblist.get(position);
            String TYPES = kucuen.TYPES;
            String PRODUCT_PRICE = kucuen.PRODUCT_PRICE.trim();
            String A_PRICE = kucuen.A_PRICE.trim();
            String PRODUCT_PIC = kucuen.PRODUCT_PIC == null ? null : kucuen.PRODUCT_PIC.trim();
            String PV = kucuen.PV;
            String REALPAY = kucuen.REALPAY.trim();

            holder.ebq_infoname.setText(kucuen.NAME.trim());
            // TYPES "0" shows the product price, "1" shows REALPAY plus PV in e券, and "4" shows
            // REALPAY plus PV in E点. Any other value shows A_PRICE in e券.
            if ("0".equals(TYPES)) {
                holder.ebq_infoprice.setText("￥ " + PRODUCT_PRICE);
            } else if ("1".equals(TYPES)) {
                holder.ebq_infoprice.setText("￥ " + REALPAY + "+" + PV + " e券");
            } else if ("4".equals(TYPES)) {
                // For type "4", PV goes through Double.parseDouble, so "12" prints as "12.0". A
                // value that is not numeric throws NumberFormatException.
                double pv = Double.parseDouble(PV);
                holder.ebq_infoprice.setText("￥ " + REALPAY + "+" + pv + "E点");
            } else {
                holder.ebq_infoprice.setText(A_PRICE + " e券");
            }

            if (PRODUCT_PIC != null) {
                // Only a path that starts with "/" gets the host put in front; any other value
                // goes to the loader unchanged.
                if (PRODUCT_PIC.startsWith("/")) {
                    PRODUCT_PIC = "http://www.mall.example" + PRODUCT_PIC;
                }

                ViewGroup.LayoutParams layoutParams = holder.ebq_image.getLayoutParams();
                // MyApplication.with2 is used as a square size only when it is positive; otherwise
                // the layout keeps its own size.
                int i = MyApplication.with2;
                if (i > 0) {
                    layoutParams.width = i;
                    layoutParams.height = i;
                    holder.ebq_image.setLayoutParams(layoutParams);
                }
                bit.display(holder.ebq_image, PRODUCT_PIC);
            }
            return convertView;
        }
    };

    private int showFlag = 1;

    private AssortmentAdapter assAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flagment_happy_shop, container, false);
        buy_scrollview = (BorderScrollView) view.findViewById(R.id.buy_scrollview);
        buy_linearlayout = (LinearLayout) view.findViewById(R.id.buy_linearlayout);
        ss_quanju = (LinearLayout) view.findViewById(R.id.ss_quanju);
        linear_title_new_fx = (LinearLayout) view.findViewById(R.id.linear_title_new_fx);
        reflush = (SwipeRefreshLayout) view.findViewById(R.id.buy_swipe_container);
        gv_fl_list = (MyGridView) view.findViewById(R.id.gv_fl_list);
        ll_fl_conn = (LinearLayout) view.findViewById(R.id.ll_fl_conn);
        banner_ban = (Banner) view.findViewById(R.id.banner_ban);
        // The banner height is 40% of MyApplication.width; a width of 1080 gives 432.
        LinearLayout.LayoutParams layoutParams_ban = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (MyApplication.width * 0.4));
        banner_ban.setLayoutParams(layoutParams_ban);
        //悬浮控件
        sov_hear = (ShopOrderView) view.findViewById(R.id.sov_hear);
        sov_hide = (ShopOrderView) view.findViewById(R.id.sov_hide);
        pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
        fl_root = (FrameLayout) view.findViewById(R.id.fl_root);
        fab_up_slide = (FloatingActionButton) view.findViewById(R.id.fab_up_slide);
        // The button starts hidden and is only shown by onScrollChanged.
        fab_up_slide.hide();
        layinl = getActivity().getLayoutInflater();
        reflush.setOnRefreshListener(this);
        reflush.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright, android.R.color.holo_red_light,
                android.R.color.holo_blue_bright);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        sw = windowManager.getDefaultDisplay().getWidth();
        sh = windowManager.getDefaultDisplay().getHeight();
        // initView must run after layinl and buy_linearlayout are bound, because it inflates with
        // the one and adds the product section to the other.
        initView();
        buy_scrollview.smoothScrollTo(0, 0);
        sov_hide.setVisibility(View.GONE);
        sov_hear.setVisibility(View.GONE);
        // Offline, all three flags are cleared at once, because no request will come back to clear
        // them; only the toast is shown.
        if (!Utils.ischeckConnection(getActivity())) {
            lunbo = false;
            pinpai = false;
            live = false;
            ToastUtil.toastshow1(getActivity(), "网络连接不到,下拉重试");
        } else {
            // The three loads run side by side, and each reply handler clears its own flag.
            lb();
            like();
            getFl();
        }
        buy_scrollview.setScrollViewListener1(this);
        ss_quanju.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabled to absorb a double tap, and enabled again in onResume.
                ss_quanju.setEnabled(false);
                Intent intent;
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        linear_title_new_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //二维码
                linear_title_new_fx.setEnabled(false);
                if (!Utils.ischeckConnection(getActivity())) {
                    ToastUtil.toastshow1(getActivity(), "网络异常,请检查");
                    linear_title_new_fx.setEnabled(true);
                    return;
                }
                // A user counts as logged in only when both CUSTOMER_ID and STATE are non-empty in
                // the loginInfo preferences. Otherwise the login screen opens with request code
                // 101, and onActivityResult answers that code.
                SharedPreferences loginInfo = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String pwd = loginInfo.getString("CUSTOMER_ID", "");
                String name = loginInfo.getString("STATE", "");
                if (pwd == null || "".equals(pwd) || name == null || "".equals(name)) {
                    Intent intent;
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                    linear_title_new_fx.setEnabled(true);
                } else {
                    Intent intent;
                    intent = new Intent(getActivity(), ErWeiMaActivity.class);
                    startActivity(intent);
                    linear_title_new_fx.setEnabled(true);
                }
            }
        });
        buy_scrollview.setOnBorderListener(new OnBorderListener() {

            @Override
            public void onBottom() {
                // Load-more is ignored while the pull-to-refresh spinner is showing.
                if (!reflush.isRefreshing()) {
                    // page is the next page to fetch, so (page - 1) * 20 counts products already
                    // received. After two pages, page is 3: 40 >= an allNum of 35 means nothing is
                    // left, while an allNum of 55 asks for another page.
                    if ((page - 1) * 20 >= allNum) {
                        //没有更多数据
                        if (isfist == true) {
                            isfist = false;
                        }
                        ToastUtil.toastshow(getActivity(), "推荐完啦");
                    } else {
                        // A page is requested only when no product request is out, so repeated
                        // hits on the bottom do not stack requests.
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
                int[] location2 = new int[2];
                sov_hear.getLocationInWindow(location2);
                int x2 = location2[0];
                int y2 = location2[1];
                // Takes the header's offset within its parent, subtracts its window y and adds
                // fl_root's window y. With getTop 900, window y 500 and viewY 200, y = 900 - 500 +
                // 200 = 600, and handle scrolls there once page 1 of the new order arrives.
                y = sov_hear.getTop() - y2 + viewY;
                HappyShopFragment.this.orderByInfo = orderByInfo;
                // The pinned copy is set to the same order so that both headers show the chosen
                // sort.
                sov_hide.synfun(HappyShopFragment.this.orderByInfo);
                oderbyFun();
            }
        });
        sov_hide.setOrderByClick(new ShopOrderView.OrderByClick() {
            @Override
            public void orderby(OrderByInfo orderByInfo) {
                // When the pinned copy is used, y is the top header's own offset, so after the
                // reload the view scrolls to that header.
                y = sov_hear.getTop();
                HappyShopFragment.this.orderByInfo = orderByInfo;
                sov_hear.synfun(HappyShopFragment.this.orderByInfo);
                oderbyFun();
            }
        });
        fab_up_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab_up_slide.hide();
                buy_scrollview.smoothScrollTo(0, 0);
            }
        });
        // Posted so that the measurement runs after the first layout pass; the pinned header check
        // uses the result.
        fl_root.post(new Runnable() {
            @Override
            public void run() {
                //测量View在窗口坐标里的位置
                int[] location = new int[2];
                fl_root.getLocationInWindow(location);
                int x = location[0];
                viewY = location[1];
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        // Inflates the product section, hides it until the first successful reply, adds it to the
        // scroll content and binds likeAdapter. A tap opens the product detail screen with the
        // product id and its TYPES.
        like = layinl.inflate(R.layout.activity_buy_like, null);
        buy_like_gridview = (MyGridView) like.findViewById(R.id.buy_like_gridview);
        like.setVisibility(View.GONE);
        buy_linearlayout.addView(like);
        buy_like_gridview.setAdapter(likeAdapter);
        buy_like_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductAllInfo ProductAllInfo = eblist.get(position);
                String PRODUCT_ID = ProductAllInfo.PRODUCT_ID;
                String TYPES = ProductAllInfo.TYPES;
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                intent.putExtra("productId", PRODUCT_ID);
                intent.putExtra("type", TYPES);
                startActivity(intent);
            }
        });
    }

    //获取广告
    private void lb() {
        // Sends a GET for the ad list and passes the raw text to handl3 as what 200, or what 400
        // on failure. All parsing happens in the handler.
        String actionUrlLB = "http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=index_ad&position=ejifen";
        httplb.send(HttpRequest.HttpMethod.GET, actionUrlLB, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> reponseinfo) {
                String str = reponseinfo.result;
                Message msg = handl3.obtainMessage(200, str);
                handl3.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Message msg = handl3.obtainMessage(400);
                handl3.sendMessage(msg);
            }
        });
    }

    /**
     * 滚动
     */
    @Override
    public void onScrollChanged(BorderScrollView mBorderScrollView, int x, int y, int oldx, int oldy) {
        // Runs on every scroll change of buy_scrollview. It reads the top header's current window
        // position to decide whether the pinned copy shows.
        int[] location2 = new int[2];
        sov_hear.getLocationInWindow(location2);
        int x2 = location2[0];
        int y2 = location2[1];


        //这里的y默认是滚动的距离啊
        // The back-to-top button appears once the scroll exceeds one screen height
        // (MyApplication.height).
        if (y > MyApplication.height) {
            fab_up_slide.show();
        } else {
            fab_up_slide.hide();
        }

        // Once the top header's window y is at or above fl_root's window y, the pinned copy
        // appears. With viewY 200, a y2 of 150 shows it and a y2 of 260 hides it.
        if (viewY >= y2) {
            sov_hide.setVisibility(View.VISIBLE);
        } else {
            sov_hide.setVisibility(View.GONE);
        }
    }


    private void pinpai() {
        // Requests the brand list and passes the body to handle1 as what 200. It sends 500 if
        // handing it over throws, and 400 if the request fails.
        String actionUrlPingPai = "http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=index_lg";
        httppin.send(HttpRequest.HttpMethod.GET, actionUrlPingPai, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String str = responseInfo.result;
                    Message msg = handle1.obtainMessage(200, str);
                    handle1.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = handle1.obtainMessage(500);
                    handle1.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Message msgs = handle1.obtainMessage(400);
                handle1.sendMessage(msgs);
            }
        });

    }

    private void like() {
        // Builds the product URL from page, perPage and the current sort. Page 2 sorted by "price"
        // with flag "1" appends type=price&desc=1. Any other type appends only its name, and with
        // no sort chosen the type stays empty.
        String dizhi = "http://www.mall.example/mallmobile/new/ind_mobile.jsp?action=getPro&indId=7&page=" + page + "&perPage=" + perPage + "&type=";
        if (orderByInfo != null) {
            dizhi = dizhi + orderByInfo.type;
            if ("price".equals(orderByInfo.type)) {
                dizhi = dizhi + "&desc=" + orderByInfo.flag;
            }
        }
        // live is set before sending, so onBottom and onRefresh see the request as in flight.
        live = true;
        // The pre-increment gives this request a number no earlier request had. The final copy
        // then goes out in arg1 of every reply message.
        final int seq = ++likeSeq;
        httpplike.send(HttpRequest.HttpMethod.GET, dizhi, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> reponseinfo) {
                // Hides the progress bar that oderbyFun shows, on success and failure alike.
                pb_load.setVisibility(View.GONE);
                try {
                    String str = reponseinfo.result;
                    Message msg = handle.obtainMessage(200, seq, 0, str);
                    handle.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = handle.obtainMessage(501, seq, 0);
                    handle.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                pb_load.setVisibility(View.GONE);
                Message msg = handle.obtainMessage(400, seq, 0);
                handle.sendMessage(msg);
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
            return;
        }
        if (lunbo || pinpai || live) {
            ToastUtil.toastshow1(getActivity(), "正在加载");
        } else {
            lunbo = true;
            live = true;
            lb();
            page = 1;
            y = 0;
            isfist = true;
            like();
            // Cancels the fragment's OkGo tag before getFl sends again, so any category request
            // still running is dropped.
            OkGo.getInstance().cancelTag(this);
            getFl();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the login started from the QR entry: request code 101 with result code 2 opens
        // the QR screen. The super call runs for every result.
        if (resultCode == 2 && requestCode == 101) {//登录界面成功信息
            // 二维码界面
            Intent intent = new Intent(getActivity(), ErWeiMaActivity.class);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFl() {
    }

    //获取商品分类
    private void getFl() {
        // Posts for the category list, tagged with this fragment so that onRefresh and onDestroy
        // can cancel it; JsonCommCallback delivers the parsed FLListInfo. On STATE "0002" a new
        // FlAdapter is built over the root list and set on the grid.
        OkGo.post("http://www.mall.example/mallmobile/new/product_index_mobile.jsp?action=kind_list")
                .tag(this).execute(new JsonCommCallback<FLListInfo>() {
            @Override
            public void onSuccess(FLListInfo flListInfo, Call call, Response response) {
                if ("0002".equals(flListInfo.STATE)) {
                    final FlAdapter flAdapter = new FlAdapter(flListInfo.root);
                    gv_fl_list.setAdapter(flAdapter);
                    flAdapter.notifyDataSetChanged();
                    gv_fl_list.requestLayout();
                    gv_fl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap passes its position, its KIND_NAME and the whole category
                            // list, including entries beyond the ten the grid shows.
                            ArrayList infos = (ArrayList) flAdapter.data;
                            FLInfo info = flAdapter.data.get(position);
                            Intent intent = new Intent(getActivity(), ShopHappyEjActivity.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("name", info.KIND_NAME);
                            intent.putExtra("infos", infos);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Category grid adapter over the base adapter's data list. getCount caps the grid at ten, so
     * with 14 categories only the first 10 appear.
     */
    class FlAdapter extends com.dd369.doying.base.BaseAdapter<FLInfo> {

        public FlAdapter(List<FLInfo> datas) {
            super(datas);
        }

        @Override
        public int getCount() {
            if (data.size() <= 10)
                return data.size();
            else {
                return 10;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodlert hold = null;
            if (convertView == null) {
                hold = new ViewHodlert();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_category, parent, false);
                hold.img = (ImageView) convertView.findViewById(R.id.assortment_icon);
                hold.text = (TextView) convertView.findViewById(R.id.assortment_ad);
                hold.text1 = (TextView) convertView.findViewById(R.id.assortment_text);
                convertView.setTag(hold);
            } else {
                hold = (ViewHodlert) convertView.getTag();
            }

            FLInfo info = data.get(position);
            hold.text1.setText(info.KIND_NAME);

            String img = info.IMG_URL;
            if (img != null) {
                // Only a path that starts with "/" gets the host put in front. Glide is bound to
                // this fragment, so its loads follow the fragment's lifecycle.
                if (img.startsWith("/")) img = "http://www.mall.example" + img;

                Glide.with(HappyShopFragment.this).load(img).into(hold.img);
            }
            return convertView;
        }
    }


    /**
     * Holds the category row views that FlAdapter keeps in the row tag.
     */
    class ViewHodlert {
        public ImageView img;
        public TextView text;
        public TextView text1;
    }

    /**
     * Holds the name, price and image views of a product row for likeAdapter.
     */
    class ViewHolder {
        ImageView ebq_image;
        TextView ebq_infoname;
        TextView ebq_infoprice;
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
     * Reloads the product list from page 1 under the current orderByInfo and shows the progress
     * bar until a reply comes. like() stamps a new sequence number, so any reply to a page that
     * was still loading under the old order is dropped.
     */
    public void oderbyFun() {
        pb_load.setVisibility(View.VISIBLE);
        live = true;
        page = 1;
        like();
    }

    /**
     * 点击所有分类
     */
    private ArrayList<CateBean> assItem = new ArrayList<>();
    private ArrayList<ArrayList<CateBean>> assContent = new ArrayList<>();

    /**
     * Looks up the platform dimension status_bar_height by name and returns it in pixels. It
     * returns 0 when the resource id is not found.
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
     * Builds the fixed category data first and the adapter second, since the adapter is handed the
     * filled assContent.
     */
    private void initAllFl() {
        initAssortData();
        initAssortmentView();
    }


    private void initAssortmentView() {
        // Creates the assortment adapter on the child fragment manager and gives it the grouped
        // category list.
        assAdapter = new AssortmentAdapter(getChildFragmentManager());
        assAdapter.setContent(assContent);
        assAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the fixed category list in place. Both lists are cleared first so that repeated
     * calls do not duplicate entries. Ten CateBeans follow in order, each with a name, type code,
     * icon, shopType 111 and page 114, and the whole list then becomes the single group in
     * assContent.
     */
    private void initAssortData() {
        if (assItem == null) {
            assItem = new ArrayList<>();
        }
        if (assContent == null) {
            assContent = new ArrayList<>();
        }
        assContent.clear();
        assItem.clear();
        //次卡日用
        CateBean ck = new CateBean();
        ck.name = getActivity().getResources().getString(R.string.eb_shopping_fl_cjry);
        ck.type = "858";
        ck.resId = R.drawable.commodity_kitchen;
        ck.shopType = 111;
        ck.page = 114;
        assItem.add(ck);
        //家居家饰
        CateBean jj = new CateBean();
        jj.name = getActivity().getResources().getString(R.string.eb_shopping_fl_jjjf);
        jj.type = "857";
        jj.resId = R.drawable.commodity_home;
        jj.shopType = 111;
        jj.page = 114;
        assItem.add(jj);
        //家电手机
        CateBean jd = new CateBean();
        jd.name = getActivity().getResources().getString(R.string.eb_shopping_fl_jdsm);
        jd.type = "855";
        jd.resId = R.drawable.commodity_digital;
        jd.shopType = 111;
        jd.page = 114;
        assItem.add(jd);
        //服饰箱包
        CateBean fs = new CateBean();
        fs.name = getActivity().getResources().getString(R.string.eb_shopping_fl_fsxb);
        fs.type = "860";
        fs.resId = R.drawable.commodity_clothes;
        fs.shopType = 111;
        fs.page = 114;
        assItem.add(fs);
        //护肤美妆
        CateBean hf = new CateBean();
        hf.name = getActivity().getResources().getString(R.string.eb_shopping_fl_hfmz);
        hf.type = "856";
        hf.resId = R.drawable.commodity_skincare;
        hf.shopType = 111;
        hf.page = 114;
        assItem.add(hf);
        //母婴玩具
        CateBean mt = new CateBean();
        mt.name = getActivity().getResources().getString(R.string.eb_shopping_fl_mywj);
        mt.type = "859";
        mt.resId = R.drawable.commodity_toys;
        mt.shopType = 111;
        mt.page = 114;
        assItem.add(mt);
        //食品酒水
        CateBean sp = new CateBean();
        sp.name = getActivity().getResources().getString(R.string.eb_shopping_fl_spjs);
        sp.type = "861";
        sp.resId = R.drawable.commodity_food;
        sp.shopType = 111;
        sp.page = 114;
        assItem.add(sp);
        //户外运动
        CateBean hw = new CateBean();
        hw.name = getActivity().getResources().getString(R.string.eb_shopping_fl_hwyd);
        hw.type = "862";
        hw.resId = R.drawable.commodity_sport;
        hw.shopType = 111;
        hw.page = 114;
        assItem.add(hw);
        //医疗保健
        CateBean yl = new CateBean();
        yl.name = getActivity().getResources().getString(R.string.eb_shopping_fl_yybj);
        yl.type = "1571";
        yl.resId = R.drawable.commodity_healthcare;
        yl.shopType = 111;
        yl.page = 114;
        assItem.add(yl);
        //日化用品
        CateBean zj = new CateBean();
        zj.name = getActivity().getResources().getString(R.string.eb_shopping_fl_rhyp);
        zj.type = "1557";
        zj.resId = R.drawable.commodity_dailyuse;
        zj.shopType = 111;
        zj.page = 114;
        assItem.add(zj);
        // assContent holds this same assItem instance rather than a copy, so later changes to
        // assItem show through it.
        assContent.add(assItem);
    }
}
