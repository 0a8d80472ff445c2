/*
 * Shows the signed-in customer's saved favourites in a pull-to-refresh list, with two tabs: one
 * for saved products and one for saved shops. The `oldId` field holds the selected tab's view id.
 * It picks the request URL in `getData` and decides which half of each row `getView` fills. Each
 * fetch posts its outcome to `handler`, which appends rows, updates the paging counters and clears
 * `connState`. Tab clicks, pull-to-refresh and reaching the list bottom all lead back to
 * `getData`, and `connState` keeps a second fetch from starting while one is still pending.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.MyProFavoriteInfo;
import com.dd369.doying.domain.MyProFavoriteListInfo;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * Listens to its own list's scroll state to load more rows, and to the two tab headers to switch
 * between products and shops.
 */
public class MyCollectionActivity extends FragmentActivity implements AbsListView.OnScrollListener,
        View.OnClickListener {
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;
    @ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.bsj_mybook_list)
    private ListView bsj_mybook_list;
    private LayoutInflater inflater;
    @ViewInject(R.id.bsj_mybook_loading)
    private ProgressBar bsj_mybook_loading;
    @ViewInject(R.id.ly_wudingdan)
    private LinearLayout ly_wudingdan;
    private View foot;
    private TextView proText;
    private AVLoadingIndicatorView proView;

    private boolean connState = true;// 判定当前分页线程是否完成
    private int totalNum = 0;// 数据库总条数
    private int curPage = 1;// 当前页码
    private int pageNum = 30;// 每页加载条数
    private int curNum = 0;// 当前项

    @ViewInject(R.id.filter_table_layout_ydxf)
    private RelativeLayout filter_table_layout_ydxf;

    @ViewInject(R.id.filter_order_ydxf_msg)
    private TextView filter_order_ydxf_msg;

    @ViewInject(R.id.filter_order_ydxf_bottom)
    private View filter_order_ydxf_bottom;

    @ViewInject(R.id.filter_table_layout_nospend)
    private RelativeLayout filter_table_layout_nospend;
    @ViewInject(R.id.filter_order_nospending)
    private TextView filter_order_nospending;

    @ViewInject(R.id.filter_order_nospending_bottom)
    private View filter_order_nospending_bottom;

    @ViewInject(R.id.filter_table_layout_accept)
    private RelativeLayout filter_table_layout_accept;
    @ViewInject(R.id.filter_order_accept)
    private TextView filter_order_accept;

    @ViewInject(R.id.filter_order_accept_bottom)
    private View filter_order_accept_bottom;

    @ViewInject(R.id.filter_table_layout_yspend)
    private RelativeLayout filter_table_layout_yspend;
    @ViewInject(R.id.filter_order_yspending)
    private TextView filter_order_yspending;

    @ViewInject(R.id.filter_order_yspending_bottom)
    private View filter_order_yspending_bottom;

    @ViewInject(R.id.filter_table_layout_nsend)
    private RelativeLayout filter_table_layout_nsend;
    @ViewInject(R.id.filter_order_nosend)
    private TextView filter_order_nosend;

    @ViewInject(R.id.filter_order_nosend_bottom)
    private View filter_order_nosend_bottom;

    @ViewInject(R.id.filter_table_layout_allorder)
    private RelativeLayout filter_table_layout_all;
    @ViewInject(R.id.filter_order_all)
    private TextView filter_order_all;
    @ViewInject(R.id.filter_order_all_bottom)
    private View filter_order_all_bottom;

    /**
     * View id of the selected tab, either the all-products tab or the shops tab; other code
     * compares against it to pick the URL and the row layout.
     */
    private int oldId;

    private int o_ctl = 1;
    private int o_state = 1;
    private int new_state = 1;

    private PopupWindow popupwindow;
    private ListView popu;

    private PopupWindow popupwindow2;
    private ListView popu2;

    private ArrayList<String> list;
    private ArrayList<String> list2;
    private ArrayList<String> list3;
    private ArrayList<String> list4;

    private HttpUtils httpUtils;
    /**
     * Handle of the latest request, kept so a refresh or `onDestroy` can cancel it while it is
     * still running.
     */
    private HttpHandler<String> htpH;
    private boolean listState = false;

    private UMSocialService mController;// 分享使用
    public static final int QR_WIDTH = 200;
    public static final int QR_HEIGHT = 200;

    /**
     * Receives each request outcome on the main thread; the footer and the centre loader are
     * hidden first, whatever the result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int int_msg = msg.what;
            foot.setVisibility(View.GONE);
            bsj_mybook_loading.setVisibility(View.GONE);
            switch (int_msg) {
                case NetUtils.SUCESS:// 收藏列表
                    MyProFavoriteListInfo product_mt = (MyProFavoriteListInfo) msg.obj;
                    String obj_state1 = product_mt.STATE;
                    String obj_message1 = product_mt.MESSAGE;
                    // A `STATE` of "0002" means the response carries rows; any other state is
                    // treated as an empty result.
                    if ("0002".equals(obj_state1)) {
                        // 有数据

                        if (1 == curPage) {
                            // On the first page old rows are dropped, so a refresh replaces the
                            // list; later pages are appended.
                            adapter.data.clear();
                        }
                        totalNum = product_mt.TOTALNUM;
                        adapter.data.addAll(product_mt.root);
                        adapter.notifyDataSetChanged();
                        // Counts rows requested so far rather than rows received, for example 30
                        // after page 1, and `curPage` moves on to 2.
                        curNum = pageNum * curPage;
                        curPage++;
                        ly_wudingdan.setVisibility(View.GONE);
                        cord_err_page.setVisibility(View.GONE);

                    } else {
                        // With no rows, the first page empties the list and the no-data view is
                        // shown; later pages keep the rows already loaded.
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        adapter.notifyDataSetChanged();
                        ly_wudingdan.setVisibility(View.VISIBLE);
                    }

                    // Every branch clears `connState` and closes the refresh header, so the next
                    // bottom-of-list or pull gesture can start a new fetch.
                    connState = false;
                    mPtrFrame.refreshComplete();

                    break;
                case NetUtils.FAIL:// 网络异常

                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                    break;
                case NetUtils.EXCEP:// 数据异常
                    Toast.makeText(MyCollectionActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();

                    break;
                default:
                    connState = false;
                    mPtrFrame.refreshComplete();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);

        // Injection must run before any annotated view field is used, which includes `initViews`
        // and `setTable` below.
        ViewUtils.inject(this);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        PushAgent.getInstance(this).onAppStart();
        // 添加微信平台
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS);

        inflater = LayoutInflater.from(this);
        top_text_center.setText("我的收藏");
        // The back button simply closes the screen.
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // `initViews` must run before the first fetch, because the handler hides `foot`, which
        // `initViews` creates.
        initViews();
        // The launching intent must carry an "id" extra as a decimal string; 0 opens the products
        // tab, and any other value opens the shops tab.
        int id = Integer.parseInt(getIntent().getStringExtra("id"));
        if (id == 0) {
            oldId = R.id.filter_table_layout_allorder;
        } else {
            oldId = R.id.filter_table_layout_nospend;
        }

        setTable(id);
        // Only fetches when a connection exists; otherwise the error page with its retry layout is
        // shown and the loader spinner stays hidden.
        if (Utils.ischeckConnection(getApplicationContext())) {
            cord_err_page.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            // `connState` already starts as true, so no scroll event can trigger a second fetch
            // before this first one answers.
            bsj_mybook_loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            // 没网络
            foot.setVisibility(View.GONE);
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
        }

        // Only these two tabs are clickable; the other tab views declared above receive no
        // listener here.
        filter_table_layout_all.setOnClickListener(this);
        filter_table_layout_nospend.setOnClickListener(this);

    }

    /**
     * Posts the customer id to the favourites endpoint for the selected tab, and passes `handler`
     * so the parsed result reaches `handleMessage`.
     */
    private void getData() {
        // The client is created once and reused, with GBK set to match the charset of the request
        // parameters.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configResponseTextCharset("GBK");
            httpUtils.configHttpCacheSize(0); // 缓存大小设为0,强制不缓存.
        }

        String customer = Utils.getCustomer(getApplicationContext());
        RequestParams rp = new RequestParams("GBK");
        rp.addQueryStringParameter("customerId", customer);

        // If `oldId` matches neither tab, no request is sent and `htpH` keeps its previous handle.
        if (oldId == R.id.filter_table_layout_nospend) {

            htpH = NetUtils.postHttp(httpUtils,
                    "http://www.shop.example/shopmobile/new/favorite_mobile.jsp?action=getMyShopFavorite", rp,
                    handler, MyProFavoriteListInfo.class);
        } else if (oldId == R.id.filter_table_layout_allorder) {
            htpH = NetUtils.postHttp(httpUtils,
                    "http://www.shop.example/shopmobile/new/favorite_mobile.jsp?action=getMyProFavorite", rp,
                    handler, MyProFavoriteListInfo.class);
        }
    }

    /**
     * Configures pull-to-refresh and attaches the paging footer and the adapter to the list.
     */
    private void initViews() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts when the finger is released past the
        // threshold, not while the user is still pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The footer is inflated once and shown or hidden as paging state changes; its spinner and
        // text swap roles in `stateOne` and `onScrollStateChanged`.
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        // Adding the footer before `setAdapter` keeps it working on older platform versions that
        // reject footers added after an adapter is set.
        bsj_mybook_list.addFooterView(foot);
        bsj_mybook_list.setAdapter(adapter);
        bsj_mybook_list.setOnScrollListener(this);
    }

    /**
     * Resets paging so the next response is treated as page 1 and replaces the current rows.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Puts the footer back to its loading look, with the spinner visible and the end-of-list text
     * hidden, and keeps it hidden until the next bottom reach.
     */
    private void stateOne() {// 上拉加载初始化
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * Created as a field initializer, so it already exists when `initViews` attaches it during
     * `onCreate`.
     */
    private BaseAdapter<MyProFavoriteInfo> adapter = new BaseAdapter<MyProFavoriteInfo>(
            new ArrayList<MyProFavoriteInfo>()) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder = null;
            // Uses the view-holder pattern: a row is inflated and looked up once, then reused
            // through its tag when the list recycles it.
            if (convertView == null) {
                convertView = View.inflate(MyCollectionActivity.this.getBaseContext(),
                        R.layout.item_collection, null);

                hoder = new ViewHoder();
                hoder.ig_1 = (ImageView) convertView.findViewById(R.id.ig_1);
                hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                hoder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                hoder.bsj_shopping_vipprice = (TextView) convertView
                        .findViewById(R.id.bsj_shopping_vipprice);

                hoder.ll_shopping = (LinearLayout) convertView.findViewById(R.id.ll_shopping);

                hoder.ll_shop_group = (LinearLayout) convertView.findViewById(R.id.ll_shop_group);
                hoder.ll_shopping = (LinearLayout) convertView.findViewById(R.id.ll_shopping);
                hoder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                hoder.tv_shop_dir = (TextView) convertView.findViewById(R.id.tv_shop_dir);

                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            final MyProFavoriteInfo product_mt = data.get(position);
            String shopname = product_mt.SHOP_NAME;

            // Both tabs share one row layout; the branch shows the product group or the shop
            // group, depending on the tab selected when the row is bound.
            if (oldId == R.id.filter_table_layout_allorder) {
                String proName = product_mt.PRO_NAME;
                String pic = product_mt.PIC;
                final String types = product_mt.TYPES;
                String vipPrice = product_mt.VIP_PRICE;
                String aPrice = product_mt.A_PRICE;
                String dyb = product_mt.DYB;
                final String pro_id = product_mt.PRO_ID;
                String cash = product_mt.CASH;
                String pr0State = product_mt.PR0_STATE;

                hoder.ll_shopping.setVisibility(View.VISIBLE);
                hoder.ll_shop_group.setVisibility(View.GONE);

                // Relative image paths beginning with "/" are prefixed with the site host;
                // absolute URLs pass through unchanged.
                if (pic != null) {
                    if (pic.startsWith("/")) {
                        pic = "http://www.shop.example" + pic;
                    }
                }

                Glide.with(MyCollectionActivity.this).load(pic).into(hoder.ig_1);
                hoder.tv_name.setText(proName);
                hoder.tv_shop.setText(shopname);

                // The three listed product ids always show a price of 0, whatever their price
                // fields hold.
                if ("32322".equals(pro_id) || "32321".equals(pro_id) || "32320".equals(pro_id)) {

                    hoder.bsj_shopping_vipprice.setText("¥ " + "0");
                } else {
                    // The label depends on `types`: "0" shows the VIP price; "1" and "4" show cash
                    // plus the `DYB` amount, for example cash "10" and dyb "5" give "￥ 10+5 e券";
                    // any other type shows `A_PRICE` in e券.
                    if ("0".equals(types)) {
                        hoder.bsj_shopping_vipprice.setText("\uffe5 " + vipPrice);
                    } else if ("1".equals(types)) {
                        hoder.bsj_shopping_vipprice.setText("\uffe5 " + cash + "+" + dyb + " e券");
                    } else if ("4".equals(types)) {
                        hoder.bsj_shopping_vipprice.setText("\uffe5 " + cash + "+" + dyb + "E点");
                    } else {
                        hoder.bsj_shopping_vipprice.setText(aPrice + " e券");
                    }
                }

                // The listener is set again on every bind, so a recycled row opens the product it
                // currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MyCollectionActivity.this,
                                ProductDetailsActivity.class);
                        i.putExtra("productId", pro_id);
                        i.putExtra("type", types);
                        startActivity(i);
                    }
                });

            } else if (oldId == R.id.filter_table_layout_nospend) {

                hoder.ll_shopping.setVisibility(View.GONE);
                hoder.ll_shop_group.setVisibility(View.VISIBLE);

                String shopState = product_mt.SHOP_STATE;
                String logo = product_mt.LOGO;
                final String shop_id = product_mt.SHOP_ID;
                String isDyb = product_mt.IS_DYB;

                // A null logo clears the target image, so a recycled row does not keep the
                // previous shop's picture; a failed load shows the default shop drawable.
                if (logo != null) {
                    if (logo.startsWith("/")) {
                        logo = "http://www.shop.example" + logo;
                    }

                    RequestOptions myOptions = new RequestOptions().error(R.drawable.shop_pic);
                    Glide.with(MyCollectionActivity.this).load(logo).apply(myOptions).into(hoder.ig_1);

                } else {
                    Glide.with(MyCollectionActivity.this).clear(hoder.ig_1);
                }

                hoder.tv_shop_name.setText(shopname);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Only `SHOP_ID` and `SHOP_TITLE` are set on the bean passed to the shop
                        // product list.
                        Intent i = new Intent(MyCollectionActivity.this, ShopProductListActivity.class);
                        ProductInfo bean = new ProductInfo();
                        bean.SHOP_ID = shop_id;
                        bean.SHOP_TITLE = shopname;
                        i.putExtra("bean", bean);
                        startActivity(i);
                    }
                });

            }

            return convertView;
        }
    };

    /**
     * Caches the row's child views so `getView` does not have to look them up on every bind.
     */
    class ViewHoder {
        public TextView bsj_shopping_vipprice;
        public ImageView ig_1;
        public LinearLayout ll_shop_group;
        public LinearLayout ll_shopping;
        public TextView tv_name;
        public TextView tv_shop;
        public TextView tv_shop_dir;
        public TextView tv_shop_name;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,
                         int totalItemCount) {

    }

    /**
     * Paging is driven only when scrolling stops with the last item, which includes the footer, in
     * view.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // More rows are expected while `curNum < totalNum`; for example, with 45 total rows after
        // one page, `curNum` is 30, so another fetch starts.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 如果滚到最后一行
                && view.getLastVisiblePosition() == view.getCount() - 1 // 并且小于总条数
                && (curNum < totalNum)) {

            foot.setVisibility(View.VISIBLE);
            // The footer shows even while a fetch is pending, but `connState` stops a duplicate
            // request.
            if (!connState) {
                connState = true;
                getData();
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && (curNum >= totalNum && curNum > 0)) {
            foot.setVisibility(View.VISIBLE);
            proView.setVisibility(View.GONE);
            proText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts loading from page 1 for the current tab; pulling down and switching tabs both call
     * it.
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getApplicationContext())) {

            // A request that has not reached a final state is cancelled, so its late response
            // cannot be mixed into the refreshed list.
            if (null != htpH && htpH.getState() != HttpHandler.State.FAILURE
                    && htpH.getState() != HttpHandler.State.SUCCESS
                    && htpH.getState() != HttpHandler.State.CANCELLED) {
                htpH.cancel();
            }

            bsj_mybook_loading.setVisibility(View.VISIBLE);
            // Setting `connState` before fetching blocks scroll-triggered loads until
            // `handleMessage` clears it.
            connState = true;
            pageInit();
            stateOne();

            getData();
        } else {
            // Offline, the refresh header is closed here because no response will arrive to close
            // it.
            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
            closePtrClassicFrameLayout();
            bsj_mybook_loading.setVisibility(View.GONE);
        }
    }

    public void closePtrClassicFrameLayout() {
        if (null != mPtrFrame)
            mPtrFrame.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.filter_table_layout_allorder:// 全部
                // Tapping the tab that is already selected returns early, so it neither clears nor
                // reloads the list.
                if (oldId == v.getId()) {
                    return;
                }

                setTable(0);

                // `oldId` must be updated before `setRefreshFun`, because `getData` and `getView`
                // choose the URL and the row layout from it.
                oldId = R.id.filter_table_layout_allorder;
                break;

            case R.id.filter_table_layout_nospend:
                if (oldId == v.getId()) {
                    return;
                }

                setTable(1);

                oldId = R.id.filter_table_layout_nospend;
                break;

        }

        // The old tab's rows are cleared at once, so they are not drawn with the new tab's layout
        // while the request is pending.
        if (null != adapter) {
            if (null != adapter.data) {
                adapter.data.clear();
                adapter.notifyDataSetChanged();
            }

        }
        setRefreshFun();
    }

    /**
     * Highlights one tab in red with its underline: 0 is the products tab, 1 the shops tab and 2 a
     * third tab view; any other value leaves every tab reset.
     */
    private void setTable(int id) {

        tableInit();
        switch (id) {
            case 0:// 全部
                filter_order_all.setTextColor(Color.RED);
                filter_order_all_bottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                filter_order_nospending.setTextColor(Color.RED);
                filter_order_nospending_bottom.setVisibility(View.VISIBLE);
                break;
            case 2:

                filter_order_ydxf_msg.setTextColor(Color.RED);
                filter_order_ydxf_bottom.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Cancelling the request and dropping queued messages stops `handleMessage` from touching
     * views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (null != htpH) {
            htpH.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resets only the products and shops tabs to the grey text colour and hides their underlines,
     * ready for `setTable` to mark one of them.
     */
    private void tableInit() {// 初始化
        filter_order_all.setTextColor(Color.parseColor("#ff3d4245"));
        filter_order_all_bottom.setVisibility(View.INVISIBLE);

        filter_order_nospending.setTextColor(Color.parseColor("#ff3d4245"));
        filter_order_nospending_bottom.setVisibility(View.INVISIBLE);
    }

}
