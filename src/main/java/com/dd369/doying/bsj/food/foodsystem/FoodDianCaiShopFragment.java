/*
 * Shows one product type of a shop as a paged list, fetched from a server, and records the dishes
 * the user picks as rows of an order kept behind a content provider. onCreateView reads the type
 * id and shop id from the arguments, opens the local database and requests page 1; the handler
 * fills GridAdapter, and stopping a scroll at the footer asks for the next page. Each row's
 * picker, checkbox or pop writes, updates or deletes provider rows keyed by order, product and
 * shop, with the order id taken from the FoodRoomBean posted on the Otto bus while the fragment is
 * resumed. A content observer redraws the list after every provider change, and each bind reads
 * the stored count back from the database. Products with specs or attributes open showAttrDialog,
 * sometimes after fetching their attribute data with OkGo; isWork and ld keep the edit request and
 * the attribute fetch from overlapping.
 */
package com.dd369.doying.bsj.food.foodsystem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.event.BeanChangedEvent;
import com.dd369.doying.dbhelper.DDSqliteHelper;
import com.dd369.doying.domain.AtrrBean;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.MulAttrBean;
import com.dd369.doying.domain.MulBean;
import com.dd369.doying.domain.TaoCanBean;
import com.dd369.doying.interfaces.DBInterfaces;
import com.dd369.doying.manager.BsjOrderManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.FoodNumberPicker;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.ui.pop.CheckOptionPop;
import com.dd369.doying.ui.pop.MenuPop;
import com.dd369.doying.ui.pop.MenuPopRadio;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Subscribe;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnScrollListener only so that onScrollStateChanged can start loading the next page
 * when scrolling stops at the bottom of the list.
 */
public class FoodDianCaiShopFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Argument keys written by newInstance and read back in onCreateView: the first fills tid, the
     * second fills shopId.
     */
    public static final String BUNDLE_FLAG = "tid";
    public static final String BUNDLE_DDID = "ddid";
    @ViewInject(R.id.sj_me_loading)
    private ProgressBar core_loading;

    private HttpUtils http;
    private HttpHandler<String> htpH;
    /**
     * Paging gate. Every reply from the list request (success, failure or exception) sets it true,
     * and so does a pull refresh; onScrollStateChanged clears it just before it asks for another
     * page, so one stop at the bottom sends at most one request while the previous one is
     * unanswered.
     */
    private boolean loadBoolean = false;
    @ViewInject(R.id.red_pack_me_record_list)
    private ListView list;
    private GridAdapter adapter;
    @ViewInject(R.id.listview_footer_progressbar)
    private AVLoadingIndicatorView proView;
    @ViewInject(R.id.listview_footer_text)
    private TextView proText;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout page_fram;
    @ViewInject(R.id.iv_loading)
    private ProgressBar page_loading;
    private View foot;
    @ViewInject(R.id.mycode_load)
    private LinearLayout page_err_linear;
    /**
     * totalNum holds the server's TOTALNUM for the whole type and is compared with curNum to
     * decide whether another page exists; pageInit sets it back to 0.
     */
    private int totalNum = 0;
    /**
     * Page number of the next request. It starts at 1, goes up by one after each successful page,
     * and is reset by pageInit; the handler clears the old rows only when the reply belongs to
     * page 1.
     */
    private int curPage = 1;
    /**
     * Page size sent as perPage. It also sets curNum, so changing it changes how the end of the
     * list is detected.
     */
    private int pageNum = 50;
    /**
     * Estimated number of rows loaded so far, set to pageNum * curPage after each page. Example
     * with TOTALNUM 120: after page 1 it is 50 (< 120, more to load); after page 3 it is 150 (>=
     * 120), so the footer shows its end text instead of loading.
     */
    private int curNum = 0;
    private SharedPreferences sp;
    private String duoduoId = "";
    private String url = "";
    /**
     * Default shop id. onCreateView replaces it with the BUNDLE_DDID argument whenever arguments
     * exist, and it then takes part in every request and in every provider row this fragment
     * writes.
     */
    private String shopId = "268268";
    /**
     * Type id sent as product_type. The adapter also compares it with "9999", "9998" and "9997" to
     * pick how each row is laid out and how its picker behaves.
     */
    public String tid = "";
    @ViewInject(R.id.red_pack_me_cus_ptrclass)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Wraps the writable database opened in onCreateView. It is used only for reads (queryNum,
     * queryList, queryAll); every write goes through the content resolver so that the observer
     * fires.
     */
    private BsjOrderManger cm = null;
    private SQLiteDatabase db;
    private String dcm;
    private LayoutInflater inflater;
    private String longinddid;
    /**
     * Fixed to "10" in onCreateView, so the handler's filter that skips items priced exactly "0"
     * is always on.
     */
    private String modex;
    /**
     * Kept so that onDestroyView can unregister the same observer instance that onCreateView
     * registered.
     */
    private ContentObserver orderObserver;

    /**
     * Builds the fragment with its two ids in the arguments bundle. The second value is stored
     * under BUNDLE_DDID and becomes shopId, not duoduoId.
     */
    public static FoodDianCaiShopFragment newInstance(String tid, String tdid) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_FLAG, tid);

        bundle.putString(BUNDLE_DDID, tdid);
        FoodDianCaiShopFragment fragment = new FoodDianCaiShopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_bsj_fl_list_fragment, container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tid = bundle.getString(BUNDLE_FLAG);
            shopId = bundle.getString(BUNDLE_DDID);
        }
        // One writable database handle for the fragment's lifetime; BsjOrderManger wraps it for
        // the order queries made later by the adapters.
        db = DDSqliteHelper.getDBManagerInstance(getActivity()).getWritableDatabase();
        cm = new BsjOrderManger(db);
        dcm = Utils.getSZ(getActivity());
        longinddid = Utils.getdym(getActivity());
        modex = "10";
        this.inflater = LayoutInflater.from(getActivity());
        sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // The logged-in user's id, "0" when it has never been saved. editCai reads it again before
        // each edit request.
        duoduoId = sp.getString("DUODUO_ID", "0");
        initCoreView();
        initFootView();
        adapter = new GridAdapter(new ArrayList<CommInfo>());
        // The footer is added as not selectable. Because it counts toward getCount, it is what
        // onScrollStateChanged finds at the last position.
        list.addFooterView(foot, null, false);
        list.setAdapter(adapter);
        //滚动到底部时加载更多
        list.setOnScrollListener(this);
        // With no connection the error page replaces the list; tapping it checks the connection
        // again and does nothing while the device is still offline.
        if (Utils.ischeckConnection(getActivity())) {
            page_fram.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            core_loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            page_fram.setVisibility(View.VISIBLE);
            page_err_linear.setVisibility(View.VISIBLE);
            page_loading.setVisibility(View.GONE);
            //重新刷新页面
            page_err_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.ischeckConnection(getActivity())) {
                        foot.setVisibility(View.GONE);
                        page_fram.setVisibility(View.GONE);
                        core_loading.setVisibility(View.VISIBLE);
                        getData();
                    }
                }
            });
        }
        // Watches the order provider URI, descendants included. The Handler is created on the
        // thread running onCreateView, so onChange runs there and can redraw the list; each redraw
        // rebinds every visible row and reloads its count from the database, including after
        // writes this fragment makes itself.
        Uri uriss = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        getActivity().getContentResolver().registerContentObserver(uriss, true, orderObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * The bus is registered only between onResume and onPause, so BeanChangedEvent posts that
     * arrive while paused are not received and bean keeps its older value.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Sets up pull-to-refresh. With setPullToRefresh(false) the refresh starts when the finger is
     * released past 1.2 header heights rather than when that height is reached, and
     * checkCanDoRefresh allows a pull only when the list is scrolled to its top.
     */
    private void initCoreView() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }
        });
    }

    /**
     * Resets the paging counters so that the next getData asks for page 1 and the handler replaces
     * the list rather than appending to it.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Hides the footer and puts it back into spinner mode, undoing the end text that
     * onScrollStateChanged shows once every page has been loaded.
     */
    private void stateOne() {
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * The footer is inflated without a parent, and the second inject call looks up the footer's
     * spinner and text fields inside that footer view.
     */
    @SuppressLint("InflateParams")
    private void initFootView() {
        foot = inflater.inflate(R.layout.listview_footer, null);
        ViewUtils.inject(this, foot);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Acts only when scrolling stops and the last visible position is the footer. With pages still
     * missing it shows the spinner footer and asks for the next page if no request is pending;
     * with everything loaded and at least one page fetched it switches the footer to its end text.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 停止滚动
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && curNum < totalNum) {
                // 滚动到底部
                foot.setVisibility(View.VISIBLE);
                // Clearing the gate before getData keeps a second scroll stop from sending a
                // duplicate request before the handler has answered.
                if (loadBoolean) {
                    loadBoolean = false;
                    getData();
                }
            } else if (view.getLastVisiblePosition() == (view.getCount() - 1) && (curNum >= totalNum && curNum > 0)) {
                // 滚动到底部
                foot.setVisibility(View.VISIBLE);
                proView.setVisibility(View.GONE);
                proText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the views of one GridAdapter row. getView fills it once per inflated row and stores it
     * as the view's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView three;
        public FoodNumberPicker four;
        public ImageView goodPrice;
        public CheckBox six;
        public TextView goods_pro_edit;
        public TextView goods_pro_price;
        public TextView tv_attr_num;
        public FrameLayout fl_two;
        public TextView one;
        public TextView goods_pnum;
        public LinearLayout ll_jidong;

        public ImageView two;
        public ImageButton attr_imgbt_show_dialog;
        public LinearLayout attr_ll_two;
    }

    /**
     * The HttpUtils instance is created on the first call and reused: responses are decoded as GBK
     * and its HTTP cache is set to 0. The request asks for page curPage with pageNum rows; the
     * reply comes back to handler as a NetUtils message, and the returned handle is kept in htpH
     * so that setRefreshFun can cancel it.
     */
    private void getData() {
        if (this.http == null) {
            this.http = new HttpUtils();
            // 当传递数据的是 中文时,就指定编码
            http.configResponseTextCharset("GBK");
            http.configHttpCacheSize(0);//禁止缓存
        }
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("single", "product_type");
        params.addQueryStringParameter("product_type", tid);
        params.addQueryStringParameter("duoduoId", shopId);
        params.addQueryStringParameter("page", curPage + "");
        params.addQueryStringParameter("perPage", pageNum + "");
        String urls = "http://www.shop.example/mobile/new/dyb_mobile.jsp?action=mydyb";
        // htpH always points to the latest list request, and only that request can be cancelled by
        // a pull refresh.
        this.htpH = NetUtils.postHttp(http, urls, params, handler, CommListInfo.class);

    }

    /**
     * Receives the result of getData. Any message hides the central loading bar; the SUCESS, FAIL
     * and EXCEP codes each close the refresh header and reopen the paging gate, and only a reply
     * with state "0002" changes the paging counters.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            int what = msg.what;
            core_loading.setVisibility(View.GONE);
            switch (what) {
                case NetUtils.SUCESS:
                    CommListInfo bBean = (CommListInfo) msg.obj;
                    String state = bBean.STATE;
                    String message = bBean.MESSAGE;
                    // Only state "0002" counts as data. On page 1 the old rows are cleared first,
                    // so a refresh replaces the whole list instead of adding to it.
                    if ("0002".equals(state)) {
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        totalNum = bBean.TOTALNUM;
                        // A price of exactly "0" ("0.0" is kept) is left out while modex is "10"
                        // or "11", before the list lays the rows out.
                        for (CommInfo info : bBean.root) {
                            if (!"0".equals(info.PRODUCT_PRICE) || !("11".equals(modex) || "10".equals(modex))) {
                                adapter.data.add(info);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // curNum is derived from the page count, not from the rows kept. Items
                        // dropped by the price filter above still count, so the end of the list is
                        // found even when a page shows fewer than pageNum rows.
                        curNum = pageNum * curPage;
                        curPage++;
                    } else {
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        adapter.notifyDataSetChanged();
                        ToastUtil.toastMsg(getActivity(), "没有数据");
                    }
                    // Closes the pull header and reopens the paging gate, whether or not the reply
                    // held data.
                    mPtrFrame.refreshComplete();
                    loadBoolean = true;
                    break;
                // On network failure or a bad reply the counters stay as they were, so the next
                // scroll stop at the bottom asks for the same page again.
                case NetUtils.FAIL:
                    loadBoolean = true;
                    mPtrFrame.refreshComplete();
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;

                case NetUtils.EXCEP:
                    loadBoolean = true;
                    mPtrFrame.refreshComplete();
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Room type from the last bean received. A special item (IS_SPECIAL "1") hides its picker
     * frame while this is "1"; an empty string lets every row keep its normal controls.
     */
    public String room_type = "";
    private FoodRoomBean bean;

    /**
     * Receives the current table bean from the bus. Its ORDER_ID is the order every provider write
     * below is filed under, and an empty ORDER_ID makes those writes stop with a toast. A null
     * bean clears bean but leaves room_type as it was. The list is not redrawn here, so rows pick
     * up the new order on their next bind.
     */
    @Subscribe
    public void onBeanChanged(BeanChangedEvent event) {
        FoodRoomBean beanx = event.bean;
        bean = beanx;
        if (beanx != null)
            room_type = bean.ROOM_TYPE;
    }


    // 下拉刷新方法
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getActivity())) {
            if (this.htpH != null
                    && this.htpH.getState() != HttpHandler.State.FAILURE
                    && this.htpH.getState() != HttpHandler.State.SUCCESS
                    && this.htpH.getState() != HttpHandler.State.CANCELLED) {
                this.htpH.cancel();// 取消之前的请求
            }
            page_fram.setVisibility(View.GONE);
            core_loading.setVisibility(View.VISIBLE);
            loadBoolean = true;
            pageInit();
            stateOne();
            getData();
        } else {
            ToastUtil.toastMsg(getActivity(), "网络异常");
            closePtrClassicFrameLayout();
            core_loading.setVisibility(View.GONE);
        }
    }

    // 关闭刷新
    public void closePtrClassicFrameLayout() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * The edit dialog and its inputs are fields because the submit listener reads them after
     * showEditDialog has returned. Each call replaces them with the views of a new dialog.
     */
    private AlertDialog dialog;
    private Button bt_sub;
    private ClearEditText et_name;
    private ClearEditText et_price;
    private ClearEditText et_flag;
    private ClearEditText et_mark;

    /**
     * When editFlag is "yes" the dialog is prefilled with the stored price, unit and mark;
     * otherwise only the name is. On submit, checks run in order: non-empty name, a price
     * Float.valueOf can parse, at most one decimal digit, non-empty unit and mark, then no request
     * already running. Only after all of them pass is the request started.
     */
    private void showEditDialog(final CommInfo info) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_food_jd_edit, null);
        et_name = (ClearEditText) view.findViewById(R.id.et_jd_name);
        et_price = (ClearEditText) view.findViewById(R.id.et_jd_price);
        et_flag = (ClearEditText) view.findViewById(R.id.et_jd_flag);
        et_mark = (ClearEditText) view.findViewById(R.id.et_jd_mark);
        bt_sub = (Button) view.findViewById(R.id.bt_jd_sub);
        if ("yes".equals(info.editFlag)) {
            et_name.setText(info.PRODUCT_NAME);
            et_price.setText(info.PRODUCT_PRICE);
            et_flag.setText(info.unit);
            et_mark.setText(info.mark);
        } else et_name.setText(info.PRODUCT_NAME);
        bt_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                if (name == null || "".equals(name)) {
                    ToastUtil.toastMsg(getActivity(), "标题不能为空");
                    return;
                }
                final String price = et_price.getText().toString();
                if (price == null || "".equals(price)) {
                    ToastUtil.toastMsg(getActivity(), "价格必填");
                    return;
                }
                try {
                    // The parse is only a check; the price is sent as the exact text typed, not as
                    // the parsed float.
                    Float.valueOf(price);
                } catch (Exception e) {
                    ToastUtil.toastMsg(getActivity(), "价格有误");
                    return;
                }

                // Splitting on the literal dot measures the decimal part. "12.5" gives ["12","5"]
                // and passes; "12.55" gives ["12","55"] and is rejected; "12." gives ["12"],
                // because split drops trailing empty strings, so it passes.
                String[] split = price.split("\\.");
                if (split.length > 1) {
                    if (split[1].length() > 1) {
                        ToastUtil.toastMsg(getActivity(), "小数点只能是1位");
                        return;
                    }
                }

                String unit = et_flag.getText().toString();
                if (unit == null || "".equals(unit)) {
                    ToastUtil.toastMsg(getActivity(), "单位不能为空");
                    return;
                }
                String mark = et_mark.getText().toString();
                if (mark == null || "".equals(mark)) {
                    ToastUtil.toastMsg(getActivity(), "做法不能为空");
                    return;
                }
                // isWork is shared with the attribute fetch in the adapter. It is checked after
                // validation, so a rejected form never leaves the flag set.
                if (isWork) {
                    ToastUtil.toastMsg(getActivity(), "网络忙,稍后重试");
                    return;
                }
                // The loading dialog is created once and reused; only this creation path makes it
                // non-cancelable by touching outside.
                if (ld == null) {
                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                isWork = true;
                // The pending values are copied into fields because hd5 writes them into tempInfo
                // when the server accepts them; isWork stops another submit from overwriting them
                // while the request runs.
                tempInfo = info;
                pId = info.PRODUCT_ID;
                pro_name = name;
                FoodDianCaiShopFragment.this.price = price;
                FoodDianCaiShopFragment.this.unit = unit;
                FoodDianCaiShopFragment.this.mark = mark;
                editCai();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Pending edit, written by the submit listener and read by hd5. tempInfo is the same CommInfo
     * object that sits in adapter.data, so changing it changes the row.
     */
    private CommInfo tempInfo;
    private String pId;
    private String pro_name;
    private String price;
    private String unit;
    private String mark;
    /**
     * Receives the editCai result. Every case closes the loading dialog and isWork is cleared
     * after any message, including unknown codes. On state "0002" the edit dialog closes and the
     * pending values plus editFlag "yes" are written into the row's CommInfo, which lets a row
     * shown while tid is "9999" show its picker and price.
     */
    private Handler hd5 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            int what = msg.what;
            switch (what) {
                case NetUtils.SUCESS:
                    BaseList bBean = (BaseList) msg.obj;
                    String state = bBean.STATE;
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    if ("0002".equals(state)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        tempInfo.PRODUCT_PRICE = price;
                        tempInfo.PRODUCT_NAME = pro_name;
                        tempInfo.mark = mark;
                        tempInfo.unit = unit;
                        tempInfo.editFlag = "yes";
                        adapter.notifyDataSetChanged();
                        ToastUtil.toastMsg(getActivity(), "提交成功");
                    } else ToastUtil.toastMsg(getActivity(), "提交失败");
                    break;
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;

                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getActivity(), "数据异常");
                    break;
                default:
                    break;
            }
            isWork = false;
        }
    };
    /**
     * Guards the two user-started requests so only one runs at a time: set before editCai or
     * getBeanMsg, cleared by hd5 or by the getBeanMsg callbacks.
     */
    private boolean isWork = false;

    /**
     * duoduoId is read again from the preferences here rather than reusing the value from
     * onCreateView. The form values come from the fields set by the submit listener, and the
     * result is posted to hd5.
     */
    private void editCai() {
        sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        duoduoId = sp.getString("DUODUO_ID", "0");
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("shop_duoduoId", shopId);
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("pId", pId);
        params.addBodyParameter("pro_name", pro_name);
        params.addBodyParameter("price", price);
        params.addBodyParameter("unit", unit);
        params.addBodyParameter("mark", mark);
        String urls = "http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=updateCustomPro";
        NetUtils.postHttp(null, urls, params, hd5, BaseList.class);

    }

    /**
     * The observer is removed together with the view because its onChange redraws the list;
     * nulling the field makes a second call do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (orderObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(orderObserver);
            orderObserver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pending replies are dropped and the attach-data request cancelled, so no callback
        // touches the views of a destroyed fragment.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (hd5 != null) {
            hd5.removeCallbacksAndMessages(null);
        }
        OkGo.getInstance().cancelTag("FoodDianCaiShopFragment_ATTR");
    }

    /**
     * The attribute dialog and the views showFlowLayout needs later. They are fields because a
     * group title tap has to re-measure ll_dialog_content and resize dialogg after showAttrDialog
     * has returned.
     */
    ListDialog dialogg;
    RelativeLayout rl_title_group;
    LinearLayout ll_dialog_content;
    /**
     * Spec picked in the open attribute dialog and the quantity chosen there. showAttrDialog
     * resets both, to null and 1, each time it opens.
     */
    private MulBean attrMulBean;
    private int attrNum = 1;
    RelativeLayout choose_number_layout;
    ScrollView scrollView;

    /**
     * Builds and shows the add-to-order dialog. isMul shows the spec tags from mullist with the
     * first one selected; isAttr shows the attribute groups that showFlowLayout builds after the
     * dialog is shown. The picker runs from 1 to the stock count, and the cart button turns the
     * choices into one provider row. After showing, the window height is capped at three quarters
     * of the screen.
     */
    private void showAttrDialog(ArrayList<MulBean> mullist, CommInfo info, boolean isMul, boolean isAttr, ArrayList<AtrrBean> mulAttrBeens) {
        // selectedMap is set to null here and rebuilt only by showFlowLayout, so it stays null
        // when isAttr is false; the cart branches test it for null before reading it.
        selectedMap = null;
        attrNum = 1;
        attrMulBean = null;
        Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        ContentResolver resolver = getActivity().getContentResolver();
        ListDialog.Builder builder = new ListDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_attr_food_new, null);
        ImageButton imageb_close = (ImageButton) view.findViewById(R.id.imageb_attr_close);
        TextView price = (TextView) view.findViewById(R.id.tv_attr_price);
        TextView proid = (TextView) view.findViewById(R.id.tv_attr_proid);
        TextView shows = (TextView) view.findViewById(R.id.tv_attr_showcheck);
        TextView tv_cluster_color_name = (TextView) view.findViewById(R.id.tv_cluster_color_name);
        //实例化多规格的滑动控件
        scrollView = (ScrollView) view.findViewById(R.id.sv_product_cluster_foot);
        //实例化多规格的父容器
        LinearLayout ll_product_cluster_color = (LinearLayout) view.findViewById(R.id.ll_product_cluster_color);
        ll_content_attr = (LinearLayout) view.findViewById(R.id.ll_content_attr);
        ll_dialog_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
        rl_title_group = (RelativeLayout) view.findViewById(R.id.rl_title_group);
        choose_number_layout = (RelativeLayout) view.findViewById(R.id.choose_number_layout);
        //添加多规格
        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);

        if (isMul) {
            mFlowLayout.setVisibility(View.VISIBLE);
            ll_product_cluster_color.setVisibility(View.VISIBLE);
        } else {
            mFlowLayout.setVisibility(View.GONE);
            ll_product_cluster_color.setVisibility(View.GONE);
        }
        if (isAttr) {
            ll_content_attr.setVisibility(View.VISIBLE);
        } else {
            ll_content_attr.setVisibility(View.GONE);
        }
        //选择件数
        TextView tv_number_name = (TextView) view.findViewById(R.id.tv_choose_number_name);
        //数字选择器
        final FoodNumberPicker number_picker = (FoodNumberPicker) view.findViewById(R.id.goodDetailNumberPicker);
        Button cart = (Button) view.findViewById(R.id.attr_bt_cart);
        // With isMul set, a null or empty mullist makes the method return before the dialog is
        // built, so nothing appears.
        if (isMul) {
            if (mullist != null && mullist.size() > 0) {
                tv_cluster_color_name.setText("选择");
                final int defItem = 0;
                attrMulBean = mullist.get(defItem);
                String name = attrMulBean.NAME;
                price.setText("¥" + attrMulBean.PRICE);
                shows.setText("已选:" + name + " " + attrNum);
                String[] mula = getAttrs(mullist);

                if (mula != null && mula.length > 0) {
                    mFlowLayout.setAdapter(new TagAdapter<String>(mula) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv, mFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                    // The first tag is marked selected so that the UI matches attrMulBean, which
                    // was already set to mullist.get(0).
                    mFlowLayout.getAdapter().setSelectedList(new int[]{defItem});
                    // A tag tap replaces the selection with a new one-item set, so specs are
                    // single choice and tapping the selected tag keeps it. The price and summary
                    // switch to that spec and keep the current quantity.
                    mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            HashSet<Integer> selects = new HashSet<>();
                            selects.add(position);
                            mFlowLayout.getAdapter().setSelectedList(selects);
                            attrMulBean = mullist.get(position);
                            String price1 = attrMulBean.PRICE;
                            String name1 = attrMulBean.NAME;
                            price.setText("¥" + price1);
                            shows.setText("已选:" + name1 + " " + attrNum);
                            return true;
                        }
                    });
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Without specs the dialog shows the product's own price and name.
        if (!isMul && isAttr) {
            price.setText("¥" + info.PRODUCT_PRICE);
            shows.setText("已选:" + info.PRODUCT_NAME + " " + attrNum);
        }
        dialogg = builder.listDialog2(view);
        imageb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogg.dismiss();
            }
        });
        // The picker starts at 1. If PNUM does not parse as an int the maximum is not set and the
        // picker keeps its own default.
        number_picker.setMinValue(1);
        number_picker.setCheckValue(1);
        try {
            int pnum = Integer.valueOf(info.PNUM);
            number_picker.setMaxValue(pnum);
        } catch (Exception e) {
        }
        // a is 1 for minus and 2 for plus. Plus is refused when the value has already reached PNUM
        // or PNUM does not parse. After the picker's own step, attrNum is read back and the
        // summary line is refreshed with it.
        number_picker.eventHandle(new DBInterfaces() {
            @Override
            public void query() {

            }

            @Override
            public synchronized void updata(int a) {
                if (a == 1) {
                    number_picker.excuseMinusBefore();
                } else if (a == 2) {
                    try {
                        int pnum = Integer.valueOf(info.PNUM);
                        int checkValue = number_picker.getCheckValue();
                        if (checkValue >= pnum) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    number_picker.excusePlusBefore();
                }
                attrNum = number_picker.getCheckValue();
                if (isMul) {
                    String name1 = attrMulBean.NAME;
                    shows.setText("已选:" + name1 + " " + attrNum);
                } else if (!isMul && isAttr) {
                    shows.setText("已选:" + info.PRODUCT_NAME + " " + attrNum);
                }
            }

            @Override
            public void insert() {

            }

            @Override
            public void delect() {

            }
        });
        // The button is disabled at once to stop double taps. It is re-enabled on the early exits
        // for a missing spec or product and when there is no order; a successful write closes the
        // dialog instead. Every write replaces COUNT with the chosen quantity rather than adding
        // to it.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买
                cart.setEnabled(false);
                String orderId = "";
                if (bean != null) {
                    orderId = bean.ORDER_ID;
                }
                if (isMul) {
                    if (attrMulBean == null) {
                        cart.setEnabled(true);
                        return;
                    }
                }
                if (info == null) {
                    cart.setEnabled(true);
                    return;
                }
                String productId = info.PRODUCT_ID;
                // Each branch below updates the COUNT of an existing matching row and inserts a
                // new row through Utils.getContentValues only when the update changed nothing.
                // Example: a matching row with COUNT 2 and a chosen quantity of 3 ends with COUNT
                // "3", not 5.
                if (!orderId.isEmpty()) {
                    if (isMul) {
                        final String attr_id = attrMulBean.ATTR_ID;
                        final String name = attrMulBean.NAME;
                        final String attr_price = attrMulBean.PRICE;
                        if (isAttr) {
                            // Builds the keys for the chosen attributes. Example: group g1 with
                            // value 5, and group g2 with values 3 and 7, give attId "g1:5;g2:3-7;"
                            // before trimming and ids [5,3,7]. Group order follows HashMap
                            // iteration and value order follows the set's iteration, so only the
                            // sorted id list is independent of the order of choice.
                            if (selectedMap != null && selectedMap.size() > 0) {
                                StringBuffer attId = new StringBuffer();
                                StringBuffer attName = new StringBuffer();
                                StringBuffer proIds = new StringBuffer();
                                // Sum of the chosen attribute prices; a price that does not parse
                                // adds nothing. The base price of the spec is added later, only
                                // when at least one attribute id was collected.
                                double attrAllPrice = 0;
                                if (selectedMap == null || selectedMap.size() <= 0) {
                                    return;
                                }
                                ArrayList<String> ids = new ArrayList<>();
                                for (Map.Entry<Integer, Set<Integer>> entry : selectedMap.entrySet()) {
                                    Integer position = entry.getKey();
                                    Set<Integer> checkedList = entry.getValue();
                                    if (checkedList != null && checkedList.size() > 0) {
                                        AtrrBean mulAttrBean = mulAttrBeens.get(position);
                                        String mulattrid = mulAttrBean.ID;
                                        String mulname = mulAttrBean.NAME;
                                        attId.append(mulattrid + ":");
                                        attName.append(mulname + ":");
                                        for (Integer po : checkedList) {
                                            if (po != null) {
                                                MulAttrBean attrBean = mulAttrBean.VALUE.get(po);
                                                String attrid = attrBean.ID;
                                                String attrName = attrBean.NAME;
                                                String attrPrice = attrBean.PRICE;
                                                try {
                                                    attrAllPrice += Double.valueOf(attrPrice);
                                                } catch (Exception e) {
                                                }
                                                attId.append(attrid);
                                                attId.append("-");
                                                attName.append(attrName + "-");
                                                ids.add(attrid);
                                            }
                                        }
                                        // Each group's value list loses its trailing "-" before
                                        // the ";" that separates it from the next group.
                                        if (attId.toString().endsWith("-")) {
                                            attId.deleteCharAt(attId.toString().length() - 1);
                                        }
                                        if (attName.toString().endsWith("-")) {
                                            attName.deleteCharAt(attName.toString().length() - 1);
                                        }
                                        //每种属性分割；
                                        attId.append(";");
                                        attName.append(";");
                                    }
                                }
                                //排序
                                Collections.sort(ids);
                                int size = ids.size() - 1;
                                for (int i = 0; i < ids.size(); i++) {
                                    proIds.append(ids.get(i));
                                    if (i != size)
                                        proIds.append("-");
                                }
                                String mulAttrId = attId.toString();
                                String mulAttrName = attName.toString();
                                String proattridsa = proIds.toString();
                                String proAttrIds = "";
                                if (proattridsa.endsWith("-")) {
                                    proAttrIds = proattridsa.substring(0, proattridsa.length() - 1);
                                } else proAttrIds = proattridsa;
                                if (mulAttrId.endsWith(";")) {
                                    mulAttrId = mulAttrId.substring(0, mulAttrId.length() - 1);
                                }
                                if (mulAttrName.endsWith(";")) {
                                    mulAttrName = mulAttrName.substring(0, mulAttrName.length() - 1);
                                }

                                // With at least one value chosen, the row is matched by spec and
                                // PROATTRIDS and priced at spec price plus attributes. Example:
                                // attributes 2.0 and 3.5 on a spec of 10 give "15.5". Groups that
                                // are all empty fall back to the plain spec row.
                                if (ids.size() > 0) {
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", "" + attrNum);
                                    try {
                                        attrAllPrice += Double.valueOf(attr_price);
                                    } catch (Exception e) {

                                    }
                                    int i = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRIDS=? ", new String[]{orderId, productId, shopId, attr_id, proAttrIds});
                                    if (i <= 0) {
                                        // Rows inserted here carry the extra "1" argument and are
                                        // found again by PROATTRIDS. The plain branches match only
                                        // rows with PROATTRISHAVE not equal to "1", which keeps a
                                        // plain row and an attribute row of the same product
                                        // apart.
                                        ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId, name, attr_id, attr_price, "" + attrAllPrice, mulAttrId, mulAttrName, "1", proAttrIds);
                                        resolver.insert(uri, contentValues);
                                    }
                                    dialogg.dismiss();
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", "" + attrNum);
                                    int a = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRISHAVE !=? ", new String[]{orderId, productId, shopId, attr_id, "1"});
                                    if (a <= 0) {
                                        ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId, name, attr_id, attr_price);
                                        resolver.insert(uri, contentValues);
                                    }
                                    dialogg.dismiss();
                                }
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("COUNT", "" + attrNum);
                                int i = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRISHAVE !=? ", new String[]{orderId, productId, shopId, attr_id, "1"});
                                if (i <= 0) {
                                    ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId, name, attr_id, attr_price);
                                    resolver.insert(uri, contentValues);
                                }
                                dialogg.dismiss();
                            }
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("COUNT", "" + attrNum);
                            int i = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=?  and PROATTRISHAVE !=? ", new String[]{orderId, productId, shopId, attr_id, "1"});
                            if (i <= 0) {
                                ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId, name, attr_id, attr_price);
                                resolver.insert(uri, contentValues);
                            }
                            dialogg.dismiss();
                        }
                    } else {
                        // Same building as the spec branch above, minus the spec: rows are matched
                        // without MULATTR_ID, and the product's own PRODUCT_PRICE is the base
                        // added to the attribute total.
                        if (isAttr) {
                            if (selectedMap != null && selectedMap.size() > 0) {
                                StringBuffer attId = new StringBuffer();
                                StringBuffer attName = new StringBuffer();
                                StringBuffer proIds = new StringBuffer();
                                double attrAllPrice = 0;
                                if (selectedMap == null || selectedMap.size() <= 0) {
                                    return;
                                }
                                ArrayList<String> ids = new ArrayList<>();
                                for (Map.Entry<Integer, Set<Integer>> entry : selectedMap.entrySet()) {
                                    Integer position = entry.getKey();
                                    Set<Integer> checkedList = entry.getValue();
                                    if (checkedList != null && checkedList.size() > 0) {
                                        AtrrBean mulAttrBean = mulAttrBeens.get(position);
                                        String mulattrid = mulAttrBean.ID;
                                        String mulname = mulAttrBean.NAME;
                                        attId.append(mulattrid + ":");
                                        attName.append(mulname + ":");
                                        for (Integer po : checkedList) {
                                            if (po != null) {
                                                MulAttrBean attrBean = mulAttrBean.VALUE.get(po);
                                                String attrid = attrBean.ID;
                                                String attrName = attrBean.NAME;
                                                String attrPrice = attrBean.PRICE;
                                                try {
                                                    attrAllPrice += Double.valueOf(attrPrice);
                                                } catch (Exception e) {

                                                }
                                                attId.append(attrid);
                                                attId.append("-");
                                                attName.append(attrName + "-");
                                                ids.add(attrid);
                                            }
                                        }
                                        if (attId.toString().endsWith("-")) {
                                            attId.deleteCharAt(attId.toString().length() - 1);
                                        }
                                        if (attName.toString().endsWith("-")) {
                                            attName.deleteCharAt(attName.toString().length() - 1);
                                        }
                                        //每种属性分割；
                                        attId.append(";");
                                        attName.append(";");
                                    }
                                }
                                //排序
                                Collections.sort(ids);
                                int size = ids.size() - 1;
                                for (int i = 0; i < ids.size(); i++) {
                                    proIds.append(ids.get(i));
                                    if (i != size)
                                        proIds.append("-");
                                }
                                String mulAttrId = attId.toString();
                                String mulAttrName = attName.toString();
                                String proattridsa = proIds.toString();
                                String proAttrIds = "";
                                if (proattridsa.endsWith("-")) {
                                    proAttrIds = proattridsa.substring(0, proattridsa.length() - 1);
                                } else {
                                    proAttrIds = proattridsa;
                                }
                                if (mulAttrId.endsWith(";")) {
                                    mulAttrId = mulAttrId.substring(0, mulAttrId.length() - 1);
                                }
                                if (mulAttrName.endsWith(";")) {
                                    mulAttrName = mulAttrName.substring(0, mulAttrName.length() - 1);
                                }

                                if (ids.size() > 0) {
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", "" + attrNum);
                                    try {
                                        attrAllPrice += Double.valueOf(info.PRODUCT_PRICE);
                                    } catch (Exception e) {

                                    }
                                    int i = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and PROATTRIDS=? ", new String[]{orderId, productId, shopId, proAttrIds});
                                    if (i <= 0) {
                                        ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId, "" + attrAllPrice, mulAttrId, mulAttrName, "1", proAttrIds);
                                        resolver.insert(uri, contentValues);
                                    }
                                    dialogg.dismiss();
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", "" + attrNum);
                                    int a = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and PROATTRISHAVE !=? ", new String[]{orderId, productId, shopId, "1"});
                                    if (a <= 0) {
                                        ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId);
                                        resolver.insert(uri, contentValues);
                                    }
                                    dialogg.dismiss();
                                }
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("COUNT", "" + attrNum);
                                int i = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and PROATTRISHAVE !=? ", new String[]{orderId, productId, shopId, "1"});
                                if (i <= 0) {
                                    ContentValues contentValues = Utils.getContentValues(info, orderId, attrNum, shopId);
                                    resolver.insert(uri, contentValues);
                                }
                                dialogg.dismiss();
                            }
                        }
                    }
                } else {
                    ToastUtil.toastMsg(getActivity(), "请先开台");
                    cart.setEnabled(true);
                }
            }
        });
        // The dialog is shown before the attribute groups are added and before any measuring, so
        // the heights read below include those groups.
        dialogg.show();
        if (isAttr) {
            showFlowLayout(mulAttrBeens);
        }
        //设置弹窗高度
        int i1 = ScreenUtils.getViewHeight(scrollView, true);
        int i2 = ScreenUtils.getViewHeight(rl_title_group, true);
        int i3 = ScreenUtils.getViewHeight(choose_number_layout, true);
        int i4 = i1 + i2 + i3;
        int maxHeight = MyApplication.height * 3 / 4;
        if (i4 > maxHeight) {
            //重新设置弹窗高度
            WindowManager.LayoutParams lp = dialogg.getWindow().getAttributes();
            lp.height = maxHeight;
            dialogg.getWindow().setAttributes(lp);
        }
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Returns the spec names in list order, so a tag's position is also its index into mullist; an
     * empty or null list gives null.
     */
    private String[] getAttrs(ArrayList<MulBean> mullist) {
        if (mullist != null && mullist.size() > 0) {
            int size = mullist.size();
            String[] s = new String[size];
            for (int i = 0; i < size; i++) {
                s[i] = mullist.get(i).NAME;
            }
            return s;
        } else {
            return null;
        }
    }

    /**
     * Binds one product per row. uri and resolver are initialised when the adapter is built in
     * onCreateView, while the fragment is attached. sparseArray maps a list position to the item
     * whose checkbox is ticked, so the tick survives row recycling.
     */
    class GridAdapter extends BaseAdapter<CommInfo> {
        Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        ContentResolver resolver = getActivity().getContentResolver();

        public GridAdapter(List<CommInfo> data) {
            super(data);
            sparseArray = new SparseArray<>();
        }

        private SparseArray<CommInfo> sparseArray;

        /**
         * After reusing or creating the holder, the row's visibility is set in passes by tid,
         * IS_MULTIATTR, IS_SPECIAL and room_type, with later passes overriding earlier ones. The
         * listeners are then attached, and last the stored count for this order is read through
         * cm.queryNum into the picker or the spec count label.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.food_bsj_fenllei_item_new, null);
                holder.one = (TextView) convertView.findViewById(R.id.goods_name);
                holder.two = (ImageView) convertView.findViewById(R.id.goods_img);
                holder.three = (TextView) convertView.findViewById(R.id.goods_total_name);
                holder.four = (FoodNumberPicker) convertView.findViewById(R.id.goodDetailNumberPicker);
                holder.six = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.goodPrice = (ImageView) convertView.findViewById(R.id.goods_flag_ic);
                holder.ll_jidong = (LinearLayout) convertView.findViewById(R.id.ll_jidong);
                holder.goods_pro_edit = (TextView) convertView.findViewById(R.id.goods_pro_edit);
                holder.goods_pro_price = (TextView) convertView.findViewById(R.id.goods_pro_price);
                holder.fl_two = (FrameLayout) convertView.findViewById(R.id.fl_two);
                holder.attr_ll_two = (LinearLayout) convertView.findViewById(R.id.attr_ll_two);
                holder.tv_attr_num = (TextView) convertView.findViewById(R.id.tv_attr_num);
                holder.attr_imgbt_show_dialog = (ImageButton) convertView.findViewById(R.id.attr_imgbt_show_dialog);
                holder.goods_pnum = (TextView) convertView.findViewById(R.id.goods_pnum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Values joined with "" turn a null field into the text "null" rather than null.
            // Example: a null PRODUCT_PIC becomes "null", which does not start with "/" and so
            // gets no host prefix.
            final CommInfo Info = data.get(position);
            String type = "" + Info.TYPES;
            String productPic = "" + Info.PRODUCT_PIC;
            String pv = "" + Info.PV;
            String alwaysPrice = "" + Info.A_PRICE;
            String price = "" + Info.PRODUCT_PRICE;
            String folwerPrice = "" + Info.REALPAY;
            final String productName = "" + Info.PRODUCT_NAME;
            final String productId = "" + Info.PRODUCT_ID;
            final String is_special = Info.IS_SPECIAL;
            final String editFlag = Info.editFlag;
            final String is_multiattr = Info.IS_MULTIATTR;
            final ArrayList<MulBean> mulArr = Info.MULTI_ATTR_PROPERTY;
            final String has_attach_class = Info.HAS_ATTACH_CLASS;
            final String unit = Info.UNIT;
            final ArrayList<AtrrBean> attchs = Info.ATTACH_CLASS_PROPERTY;
            final String pnum = Info.PNUM;
            holder.goods_pnum.setText("库存:" + pnum);
            // Spec products swap the picker for the spec button. Its tap first checks stock: a
            // parsed count of 0 or less, or a PNUM that does not parse, stops with a toast.
            if ("1".equals(is_multiattr)) {
                holder.four.setVisibility(View.GONE);
                holder.attr_ll_two.setVisibility(View.VISIBLE);
                holder.attr_imgbt_show_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int i = Integer.valueOf(pnum);
                            if (i <= 0) {
                                ToastUtil.toastMsg(getActivity(), "没有库存了");
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtil.toastMsg(getActivity(), "请设置库存数量");
                            return;
                        }
                        //多规格，点击一级
                        if ("1".equals(has_attach_class)) {
                            if (attchs != null && attchs.size() > 0) {
                                showAttrDialog(mulArr, Info, true, true, attchs);
                            } else {
                                if (isWork) {
                                    ToastUtil.toastMsg(getActivity(), "网络忙");
                                    return;
                                }
                                if (ld == null) {
                                    ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                                }
                                ld.show();
                                isWork = true;
                                HttpParams params = new HttpParams();
                                params.put("shop_duoduoId", shopId);
                                params.put("productId", productId);
                                getBeanMsg(params, Info);
                            }
                        } else {
                            showAttrDialog(mulArr, Info, true, false, attchs);
                        }
                    }
                });
                // The spec count label is cleared on every bind and refilled at the end of getView
                // from the database. Tapping a positive number opens the list of this product's
                // order rows through getData(Info).
                holder.tv_attr_num.setText("");
                holder.tv_attr_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = holder.tv_attr_num.getText().toString();
                        try {
                            int i = Integer.valueOf(s);
                            if (i > 0) {
                                FoodDianCaiShopFragment.this.getData(Info);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                holder.attr_ll_two.setVisibility(View.GONE);
                holder.four.setVisibility(View.VISIBLE);
            }

            // When tid is "9999", rows show the edit strip instead of the price text, and the
            // picker frame appears only once the item has been edited (editFlag "yes").
            if ("9999".equals(tid)) {
                holder.ll_jidong.setVisibility(View.VISIBLE);
                holder.three.setVisibility(View.GONE);
                if ("yes".equals(editFlag)) {
                    holder.four.setVisibility(View.VISIBLE);
                    holder.fl_two.setVisibility(View.VISIBLE);
                    holder.attr_ll_two.setVisibility(View.GONE);
                } else {
                    holder.fl_two.setVisibility(View.GONE);
                    holder.four.setVisibility(View.GONE);
                }
            } else {
                holder.three.setVisibility(View.VISIBLE);
                holder.ll_jidong.setVisibility(View.GONE);
                holder.fl_two.setVisibility(View.VISIBLE);
                if ("1".equals(is_multiattr)) {
                    holder.four.setVisibility(View.GONE);
                    holder.attr_ll_two.setVisibility(View.VISIBLE);
                } else {
                    holder.four.setVisibility(View.VISIBLE);
                    holder.attr_ll_two.setVisibility(View.GONE);
                }
            }

            // A picture path that starts with "/" is relative, so the shop host is put in front
            // before Glide loads it.
            if (productPic != null && productPic.startsWith("/")) {
                productPic = "http://www.shop.example" + productPic;
            }
            if ("9999".equals(tid)) {
                if ("yes".equals(editFlag)) {
                    holder.goods_pro_price.setText("￥" + price);
                    holder.goods_pro_edit.setText("已修改");
                    holder.goods_pro_edit.setTextColor(Color.RED);
                    holder.goods_pro_edit.setBackgroundResource(R.drawable.red_state_bg);
                } else {
                    holder.goods_pro_edit.setText("待修改");
                    holder.goods_pro_edit.setTextColor(Color.BLACK);
                    holder.goods_pro_edit.setBackgroundResource(R.drawable.gray_state_bg);
                    holder.goods_pro_price.setText("");
                }
                // The edit label is disabled only while showEditDialog builds and shows the
                // dialog; that call returns at once, so the label is enabled again right after.
                holder.goods_pro_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.goods_pro_edit.setEnabled(false);
                        showEditDialog(Info);
                        holder.goods_pro_edit.setEnabled(true);
                    }
                });

            }
            // This pass runs after the layout pass above and overrides it for special items. With
            // room_type "1" both the picker and its frame are hidden, so special items cannot be
            // ordered in that room type.
            if (!"9999".equals(tid)) {
                if ("1".equals(is_special)) {
                    holder.goodPrice.setVisibility(View.VISIBLE);
                    if ("1".equals(room_type)) {
                        holder.four.setVisibility(View.GONE);
                        holder.fl_two.setVisibility(View.GONE);
                    } else {
                        holder.fl_two.setVisibility(View.VISIBLE);
                        if ("1".equals(is_multiattr)) {
                            holder.four.setVisibility(View.GONE);
                            holder.attr_ll_two.setVisibility(View.VISIBLE);
                        } else {
                            holder.four.setVisibility(View.VISIBLE);
                            holder.attr_ll_two.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.goodPrice.setVisibility(View.GONE);
                    holder.fl_two.setVisibility(View.VISIBLE);
                    if ("1".equals(is_multiattr)) {
                        holder.four.setVisibility(View.GONE);
                        holder.attr_ll_two.setVisibility(View.VISIBLE);
                    } else {
                        holder.four.setVisibility(View.VISIBLE);
                        holder.attr_ll_two.setVisibility(View.GONE);
                    }
                }
            }

            if (!"9999".equals(tid)) {
                holder.three.setText("￥" + price);
            }
            holder.one.setText(productName + " " + unit);
            Glide.with(FoodDianCaiShopFragment.this).load(productPic).into(holder.two);

            // The tick is restored from sparseArray on every bind, since rows are recycled. The
            // previous item's listener is cleared first so restoring the tick does not run it.
            holder.six.setOnCheckedChangeListener(null);
            if (sparseArray.get(position) == null) {
                holder.six.setChecked(false);
            } else {
                holder.six.setChecked(true);
            }
            holder.six.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking reads COUNT from the first row for this product id, in any order or
                    // shop, and either adds one to every such row or inserts a new row. Unticking
                    // deletes every row with this product id, whatever its order. Either way
                    // sparseArray records the new state for later binds.
                    if (isChecked) {
                        int count = 0;
                        Cursor cursor = resolver.query(uri, new String[]{"COUNT"}, " PRODUCT_ID= ?", new String[]{productId}, null);
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("COUNT"));
                        }
                        cursor.close();
                        if (count > 0) {
                            ContentValues values = new ContentValues();
                            values.put("COUNT", count + 1);
                            resolver.update(uri, values, " PRODUCT_ID= ?", new String[]{productId});
                        } else {
                            ContentValues contentValues = Utils.getContentValues(Info, "123456", 1, shopId);
                            resolver.insert(uri, contentValues);
                        }
                        sparseArray.put(position, Info);
                    } else {
                        int i = resolver.delete(uri, " PRODUCT_ID= ?", new String[]{productId});
                        sparseArray.remove(position);
                        int size = sparseArray.size();
                    }
                }
            });
            // The row picker can go down to 0, unlike the dialog picker. Its maximum is PNUM, and
            // stays the picker's default when PNUM does not parse.
            holder.four.setMinValue(0);
            final FoodNumberPicker numberPicker = holder.four;
            try {
                int pn = Integer.valueOf(pnum);
                holder.four.setMaxValue(pn);
            } catch (Exception e) {

            }
            // a is 1 for minus and 2 for plus. Plus needs PNUM to parse as an int above 0, and
            // each refusal shows a toast. Rows whose tid is neither "9998" nor "9997" take the
            // normal path; rows with those two tids take the set-menu path further down.
            numberPicker.eventHandle(new DBInterfaces() {
                @Override
                public void query() {
                }

                @Override
                public void updata(int a) {
                    try {
                        if (2 == a) {
                            int pn = Integer.valueOf(pnum);
                            if (pn <= 0) {
                                ToastUtil.toastMsg(getActivity(), "没有库存了");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.toastMsg(getActivity(), "请设置库存数量");
                        return;
                    }
                    if (!"9998".equals(tid) && !"9997".equals(tid)) {
                        if (1 == a) {
                            //减
                            int count = holder.four.getCheckValue();
                            if (!"9999".equals(tid)) {
                                // An attribute product (outside tid "9999") is never reduced here:
                                // its rows differ by attributes, so minus opens the list of its
                                // order rows when the count is above 0 and returns without
                                // touching the picker.
                                if ("1".equals(has_attach_class)) {
                                    //查询,跳出弹窗
                                    if (count > 0)
                                        FoodDianCaiShopFragment.this.getData(Info);
                                    return;
                                }
                            }
                        } else if (2 == a) {
                            //加
                            int count = holder.four.getCheckValue();
                            try {
                                int pn = Integer.valueOf(pnum);
                                // At the stock limit, plus does nothing; the count stays at PNUM.
                                if (count >= pn) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;

                            }
                            // An attribute product (outside tid "9999") adds through the attribute
                            // dialog instead of stepping the picker, fetching the attribute data
                            // first when the item has none.
                            if (!"9999".equals(tid)) {
                                if ("1".equals(has_attach_class)) {
                                    if (attchs != null && attchs.size() > 0) {
                                        showAttrDialog(mulArr, Info, false, true, attchs);
                                    } else {
                                        if (isWork) {
                                            ToastUtil.toastMsg(getActivity(), "网络忙");
                                            return;
                                        }
                                        if (ld == null) {
                                            ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                                        }
                                        ld.show();
                                        isWork = true;
                                        HttpParams params = new HttpParams();
                                        params.put("shop_duoduoId", shopId);
                                        params.put("productId", productId);
                                        getBeanMsg(params, Info);
                                    }
                                    return;
                                }
                            }
                        }
                        if (1 == a) {
                            numberPicker.excuseMinusBefore();
                        } else if (2 == a) {
                            numberPicker.excusePlusBefore();
                        }
                        // The check comes after the picker step, so for a tid "9999" item that has
                        // not been edited the step is undone by setting 0, and nothing is written.
                        if ("9999".equals(tid)) {
                            if (!"yes".equals(editFlag)) {
                                numberPicker.setCheckValue(0);
                                ToastUtil.toastMsg(getActivity(), "请先修改机动菜");
                                return;
                            }
                        }
                        // A value of 0 deletes every row of this product in the order; any other
                        // value is written as COUNT on all matching rows, or inserted as a new
                        // row. Example: plus from 2 to 3 sets COUNT "3". Without an order, nothing
                        // is written and a toast is shown.
                        int checkValue = numberPicker.getCheckValue();
                        String orderId = "";
                        if (bean != null)
                            orderId = bean.ORDER_ID;
                        if (checkValue == 0) {
                            if (!orderId.isEmpty()) {
                                resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, productId, shopId});
                            } else {
                                ToastUtil.toastMsg(getActivity(), "请先开台");
                            }
                        } else {
                            if (!orderId.isEmpty()) {
                                ContentValues values = new ContentValues();
                                values.put("COUNT", "" + checkValue);
                                int update = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderId, productId, shopId});
                                if (update <= 0) {
                                    ContentValues contentValues = Utils.getContentValues(Info, orderId, checkValue, shopId);
                                    resolver.insert(uri, contentValues);
                                }
                            } else {
                                ToastUtil.toastMsg(getActivity(), "请先开台");
                            }
                        }
                    } else {
                        //如果是四菜，要跳出弹窗提示
                        if (1 == a) {
                            int checkValue = holder.four.getCheckValue();
                            if (checkValue != 0) {
                                String orderIdx = "";
                                if (bean != null) orderIdx = bean.ORDER_ID;
                                if (orderIdx != null && !"".equals(orderIdx.trim()) && !"null".equals(orderIdx)) {
                                    ArrayList<CommInfo> cartData = getCartData(orderIdx, Info);

                                    if (cartData != null && cartData.size() > 0) {
                                        final CheckOptionPop checkOptionPop = new CheckOptionPop(getActivity(), Info);
                                        checkOptionPop.setData(cartData);
                                        checkOptionPop.setOptionCart(new CheckOptionPop.OptionCart() {
                                            @Override
                                            public synchronized void event(int action, CommInfo bean) {
                                                // Pop minus on a row with sum 1 deletes it by _id
                                                // and drops it from the pop, closing the pop when
                                                // none are left; a larger sum goes down by one. Pop
                                                // plus ignores sums of 0 or less. sum changes only
                                                // when the provider reports an updated row, so the
                                                // pop shows what is stored.
                                                if (action == 1) {
                                                    //减
                                                    int sum = bean.sum;
                                                    if (sum == 1) {
                                                        try {
                                                            int id = bean._id;
                                                            resolver.delete(uri, " _id= ? ", new String[]{id + ""});
                                                            checkOptionPop.removeBean(bean);
                                                            if (checkOptionPop.getDataSize() <= 0) {
                                                                checkOptionPop.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                    } else if (sum > 1) {
                                                        int a = sum - 1;
                                                        ContentValues values = new ContentValues();
                                                        values.put("COUNT", "" + a);
                                                        int update = resolver.update(uri, values, " _id= ? ", new String[]{bean._id + ""});
                                                        if (update > 0) {
                                                            bean.sum = a;
                                                            checkOptionPop.notifyChanged();
                                                        }
                                                    }
                                                } else if (action == 2) {
                                                    //加
                                                    int sum = bean.sum;
                                                    if (sum <= 0) {
                                                        return;
                                                    }
                                                    int a = sum + 1;
                                                    ContentValues values = new ContentValues();
                                                    values.put("COUNT", "" + a);
                                                    int update = resolver.update(uri, values, " _id= ? ", new String[]{bean._id + ""});
                                                    if (update > 0) {
                                                        bean.sum = a;
                                                        checkOptionPop.notifyChanged();
                                                    }
                                                }
                                            }
                                        });
                                        checkOptionPop.showAtLocation(FoodDianCaiShopFragment.this.list, Gravity.CENTER, 0, 0);
                                    }
                                }
                            }
                        } else if (2 == a) {
                            int checkValue = holder.four.getCheckValue();
                            // With a non-zero value, plus adds one to the COUNT of this item's
                            // last row in the order (one choice of the set, e.g. 2 becomes 3). It
                            // advances the picker only when that row was updated, and no pop opens.
                            if (checkValue > 0) {
                                try {
                                    int pn = Integer.valueOf(pnum);
                                    if (checkValue >= pn) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    return;
                                }
                                String orderIdx = "";
                                if (bean != null) orderIdx = bean.ORDER_ID;
                                ArrayList<CommInfo> rows = orderIdx.isEmpty() ? null : getCartData(orderIdx, Info);
                                if (rows != null && !rows.isEmpty()) {
                                    CommInfo row = rows.get(rows.size() - 1);
                                    ContentValues values1 = new ContentValues();
                                    values1.put("COUNT", "" + (row.sum + 1));//每次加1
                                    int update = resolver.update(uri, values1, " _id= ? ", new String[]{row._id + ""});
                                    if (update > 0) {
                                        holder.four.excusePlusBefore();
                                    }
                                }
                                return;
                            }
                            //加
                            if ("9997".equals(tid)) {
                                final MenuPopRadio menuPopRadio = new MenuPopRadio(getActivity(), Info);
                                String tc_k = menuPopRadio.getInfo().TC_K;
                                int checkNum = 0;
                                try {
                                    checkNum = Integer.valueOf(tc_k);
                                } catch (Exception e) {

                                }
                                final int finalCheckNum1 = checkNum;
                                // Once the choice count is complete, the order is searched for a
                                // row made from the same choices; if one exists the pop shows its
                                // count with minus and plus instead of the add button.
                                menuPopRadio.setMenuPopCheck(new MenuPopRadio.MenuPopCheck() {
                                    @Override
                                    public void event() {
                                        if (menuPopRadio.getSize() == finalCheckNum1) {
                                            String orderIdx = "";
                                            if (bean != null)
                                                orderIdx = bean.ORDER_ID;
                                            ArrayList<String> checkMapPid = menuPopRadio.getCheckMapPid();
                                            CommInfo commInfo = getCartData(orderIdx, Info, checkMapPid);
                                            if (commInfo != null) {
                                                menuPopRadio.hideOrShowCart(View.GONE);
                                                menuPopRadio.hideOrShowAM(View.VISIBLE);
                                                menuPopRadio.showNum(commInfo.sum + "");
                                            }
                                        } else {
                                            menuPopRadio.hideOrShowCart(View.VISIBLE);
                                            menuPopRadio.hideOrShowAM(View.GONE);
                                        }
                                    }
                                });

                                final int finalCheckNum2 = checkNum;
                                // Adds a new row with COUNT 1, storing the chosen ids and their
                                // JSON, and swaps the add button for the counter. With an
                                // incomplete choice it only shows a toast with the required
                                // number.
                                menuPopRadio.setMenuPopAddToCart(new MenuPopRadio.MenuPopAddToCart() {
                                    @Override
                                    public void event() {
                                        if (menuPopRadio.getSize() == finalCheckNum2) {
                                            String orderIdx = "";
                                            if (bean != null)
                                                orderIdx = bean.ORDER_ID;
                                            //checkbox 的json
                                            String checkJson = menuPopRadio.getCheckBeanJson();
                                            //checkBox 的 id
                                            String pidStrs = menuPopRadio.getPidStrs();
                                            //加入购物车
                                            ContentValues contentValues2 = Utils.getContentValues(Info, orderIdx, 1, shopId, pidStrs, checkJson);
                                            try {
                                                resolver.insert(uri, contentValues2);
                                                menuPopRadio.dismiss();
                                                menuPopRadio.hideOrShowCart(View.GONE);
                                                menuPopRadio.hideOrShowAM(View.VISIBLE);
                                                menuPopRadio.showNum("1");
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            ToastUtil.toastMsg(getActivity(), "请选择：" + finalCheckNum2);
                                        }
                                    }
                                });

                                final int finalCheckNum3 = checkNum;
                                // Works from the number shown in the pop and the row matched by
                                // the current choices. Minus: 0 does nothing; 1 deletes the row or
                                // just resets the display; above 1 goes down by one, inserting a
                                // new row when none matches. Plus: adds one the same way. Example:
                                // the pop shows 2, the choices have changed so no row matches,
                                // plus inserts a row with COUNT 3.
                                menuPopRadio.setAdd2DescToCart(new MenuPopRadio.Add2DescToCart() {
                                    @Override
                                    public synchronized void event(int action) {
                                        if (menuPopRadio.getSize() != finalCheckNum3) {
                                            return;
                                        }
                                        String orderIdx = "";
                                        if (bean != null)
                                            orderIdx = bean.ORDER_ID;
                                        if (orderIdx == null || "".equals(orderIdx))
                                            return;

                                        int checkValue = 0;
                                        String num = menuPopRadio.getNum();
                                        try {
                                            checkValue = Integer.valueOf(num);
                                        } catch (Exception e) {
                                        }
                                        ArrayList<String> checkMapPid = menuPopRadio.getCheckMapPid();
                                        CommInfo cartData = getCartData(orderIdx, Info, checkMapPid);
                                        if (1 == action) {
                                            //减
                                            if (checkValue == 0) {
                                                //不动
                                                return;
                                            }
                                            if (1 == checkValue) {
                                                //删除
                                                if (cartData != null) {
                                                    try {
                                                        int id = cartData._id;
                                                        resolver.delete(uri, " _id= ? ", new String[]{id + ""});
                                                        menuPopRadio.hideOrShowCart(View.VISIBLE);
                                                        menuPopRadio.hideOrShowAM(View.GONE);
                                                        menuPopRadio.showNum("0");
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    menuPopRadio.showNum("0");
                                                    menuPopRadio.hideOrShowCart(View.VISIBLE);
                                                    menuPopRadio.hideOrShowAM(View.GONE);
                                                }
                                            } else if (checkValue > 1) {
                                                //更新数量
                                                int a = checkValue - 1;
                                                if (cartData != null) {
                                                    ContentValues values1 = new ContentValues();
                                                    values1.put("COUNT", "" + a);
                                                    int update = resolver.update(uri, values1, " _id= ? ", new String[]{"" + cartData._id});
                                                    if (update > 0) {
                                                        menuPopRadio.showNum(a + "");
                                                    }
                                                } else {
                                                    //新建
                                                    //checkbox 的json
                                                    String checkJson = menuPopRadio.getCheckBeanJson();
                                                    //checkBox 的 id
                                                    String pidStrs = menuPopRadio.getPidStrs();
                                                    //加入购物车
                                                    try {
                                                        ContentValues contentValues2 = Utils.getContentValues(Info, orderIdx, a, shopId, pidStrs, checkJson);
                                                        resolver.insert(uri, contentValues2);
                                                        menuPopRadio.showNum(a + "");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        } else if (2 == action) {

                                            if (checkValue < 0) {
                                                return;
                                            }
                                            int a = checkValue + 1;
                                            //检查是否添加菜
                                            if (cartData != null) {
                                                ContentValues values1 = new ContentValues();
                                                values1.put("COUNT", "" + a);//每次加1
                                                int update = resolver.update(uri, values1, " _id= ? ", new String[]{"" + cartData._id});
                                                if (update > 0) {
                                                    menuPopRadio.showNum(a + "");
                                                }
                                            } else {
                                                //新建
                                                //checkbox 的json
                                                String checkJson = menuPopRadio.getCheckBeanJson();
                                                //checkBox 的 id
                                                String pidStrs = menuPopRadio.getPidStrs();
                                                //加入购物车
                                                try {
                                                    ContentValues contentValues2 = Utils.getContentValues(Info, orderIdx, a, shopId, pidStrs, checkJson);
                                                    resolver.insert(uri, contentValues2);
                                                    menuPopRadio.showNum(a + "");
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                });
                                menuPopRadio.hideOrShowAM(View.GONE);
                                menuPopRadio.hideOrShowCart(View.VISIBLE);
                                //显示弹窗
                                menuPopRadio.showAtLocation(FoodDianCaiShopFragment.this.list, Gravity.BOTTOM, 0, MyApplication.PX50);
                            } else {
                                // Same flow as the radio pop, except that MenuPop's check listener
                                // enforces the choice limit itself, as its own selection is kept
                                // through add and remove.
                                MenuPop menuPop = new MenuPop(getActivity(), Info);
                                String tc_k = menuPop.getInfo().TC_K;
                                int checkNum = 0;
                                try {
                                    checkNum = Integer.valueOf(tc_k);
                                } catch (Exception e) {

                                }
                                final int finalCheckNum4 = checkNum;
                                menuPop.setMenuPopCheck(new MenuPop.MenuPopCheck() {
                                    @Override
                                    public synchronized void event(CompoundButton buttonView, boolean isChecked, CheckBox checkBox, TaoCanBean check) {
                                        int size = menuPop.getSize();
                                        if (isChecked) {
                                            size = size + 1;
                                            if (size > finalCheckNum4) {
                                                ToastUtil.toastMsg(getActivity(), "只能选:" + finalCheckNum4);
                                                buttonView.setChecked(false);
                                                return;
                                            } else {
                                                menuPop.add(check);
                                                if (menuPop.getSize() == finalCheckNum4) {
                                                    String orderIdx = "";
                                                    if (bean != null)
                                                        orderIdx = bean.ORDER_ID;
                                                    ArrayList<String> checkMapPid = menuPop.getCheckMapPid();
                                                    CommInfo commInfo = getCartData(orderIdx, Info, checkMapPid);
                                                    if (commInfo != null) {
                                                        menuPop.hideOrShowCart(View.GONE);
                                                        menuPop.hideOrShowAM(View.VISIBLE);
                                                        menuPop.showNum(commInfo.sum + "");
                                                    }
                                                }
                                            }
                                        } else {
                                            // Removing a choice makes the selection incomplete, so
                                            // the pop falls back to the add button.
                                            menuPop.remove(check);
                                            menuPop.hideOrShowCart(View.VISIBLE);
                                            menuPop.hideOrShowAM(View.GONE);
                                        }
                                    }
                                });

                                final int finalCheckNum5 = checkNum;
                                menuPop.setMenuPopAddToCart(new MenuPop.MenuPopAddToCart() {
                                    @Override
                                    public void event() {
                                        if (menuPop.getSize() == finalCheckNum5) {
                                            String orderIdx = "";
                                            if (bean != null)
                                                orderIdx = bean.ORDER_ID;
                                            //checkbox 的json
                                            String checkJson = menuPop.getCheckBeanJson();
                                            //checkBox 的 id
                                            String pidStrs = menuPop.getPidStrs();
                                            //加入购物车
                                            ContentValues contentValues2 = Utils.getContentValues(Info, orderIdx, 1, shopId, pidStrs, checkJson);
                                            try {
                                                resolver.insert(uri, contentValues2);
                                                menuPop.dismiss();
                                                menuPop.hideOrShowCart(View.GONE);
                                                menuPop.hideOrShowAM(View.VISIBLE);
                                                menuPop.showNum("1");
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            ToastUtil.toastMsg(getActivity(), "请选择：" + finalCheckNum5);
                                        }
                                    }
                                });

                                final int finalCheckNum6 = checkNum;
                                // Same counter rules as the radio pop's plus and minus above,
                                // applied to MenuPop's choices and number.
                                menuPop.setAdd2DescToCart(new MenuPop.Add2DescToCart() {
                                    @Override
                                    public synchronized void event(int action) {
                                        if (menuPop.getSize() != finalCheckNum6) {
                                            return;
                                        }
                                        String orderIdx = "";
                                        if (bean != null)
                                            orderIdx = bean.ORDER_ID;
                                        if (orderIdx == null || "".equals(orderIdx))
                                            return;

                                        int checkValue = 0;
                                        String num = menuPop.getNum();
                                        try {
                                            checkValue = Integer.valueOf(num);
                                        } catch (Exception e) {
                                        }
                                        ArrayList<String> checkMapPid = menuPop.getCheckMapPid();
                                        CommInfo cartData = getCartData(orderIdx, Info, checkMapPid);
                                        if (1 == action) {
                                            //减
                                            if (checkValue == 0) {
                                                //不动
                                                return;
                                            }
                                            if (1 == checkValue) {
                                                //删除
                                                if (cartData != null) {
                                                    try {
                                                        int id = cartData._id;
                                                        resolver.delete(uri, " _id= ? ", new String[]{id + ""});
                                                        menuPop.hideOrShowCart(View.VISIBLE);
                                                        menuPop.hideOrShowAM(View.GONE);
                                                        menuPop.showNum("0");
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    menuPop.showNum("0");
                                                    menuPop.hideOrShowCart(View.VISIBLE);
                                                    menuPop.hideOrShowAM(View.GONE);
                                                }
                                            } else if (checkValue > 1) {
                                                //更新数量
                                                int a = checkValue - 1;
                                                if (cartData != null) {
                                                    ContentValues values1 = new ContentValues();
                                                    values1.put("COUNT", "" + a);
                                                    int update = resolver.update(uri, values1, " _id= ? ", new String[]{"" + cartData._id});
                                                    if (update > 0) {
                                                        menuPop.showNum(a + "");
                                                    }
                                                } else {
                                                    //新建
                                                    //checkbox 的json
                                                    String checkJson = menuPop.getCheckBeanJson();
                                                    //checkBox 的 id
                                                    String pidStrs = menuPop.getPidStrs();
                                                    //加入购物车
                                                    try {
                                                        ContentValues contentValues2 = Utils.getContentValues(Info, orderIdx, a, shopId, pidStrs, checkJson);
                                                        resolver.insert(uri, contentValues2);
                                                        menuPop.showNum(a + "");
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        } else if (2 == action) {

                                            if (checkValue < 0) {
                                                return;
                                            }
                                            int a = checkValue + 1;
                                            //检查是否添加菜
                                            if (cartData != null) {
                                                ContentValues values1 = new ContentValues();
                                                values1.put("COUNT", "" + a);//每次加1
                                                int update = resolver.update(uri, values1, " _id= ? ", new String[]{"" + cartData._id});
                                                if (update > 0) {
                                                    menuPop.showNum(a + "");
                                                }
                                            } else {
                                                //新建
                                                //checkbox 的json
                                                String checkJson = menuPop.getCheckBeanJson();
                                                //checkBox 的 id
                                                String pidStrs = menuPop.getPidStrs();
                                                //加入购物车
                                                try {
                                                    ContentValues contentValues2 = Utils.getContentValues(Info, orderIdx, a, shopId, pidStrs, checkJson);
                                                    resolver.insert(uri, contentValues2);
                                                    menuPop.showNum(a + "");
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                });
                                menuPop.hideOrShowAM(View.GONE);
                                menuPop.hideOrShowCart(View.VISIBLE);
                                //显示弹窗
                                menuPop.showAtLocation(FoodDianCaiShopFragment.this.list, Gravity.BOTTOM, 0, MyApplication.PX50);
                            }

                        }
                    }
                }

                @Override
                public void insert() {

                }

                @Override
                public void delect() {

                }
            });

            // Tapping the picture presses plus on plain rows. For spec rows the listener is
            // replaced by one that opens the attribute dialog, the same way the spec button does.
            final FoodNumberPicker finalIThree = holder.four;
            holder.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"1".equals(is_multiattr)) {
                        finalIThree.plus();
                    }
                }
            });
            if ("1".equals(is_multiattr)) {
                holder.two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(is_multiattr)) {
                            //多规格，点击一级
                            if ("1".equals(has_attach_class)) {
                                if (attchs != null && attchs.size() > 0) {
                                    showAttrDialog(mulArr, Info, true, true, attchs);
                                } else {
                                    if (isWork) {
                                        ToastUtil.toastMsg(getActivity(), "网络忙");
                                        return;
                                    }
                                    if (ld == null) {
                                        ld = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                                    }
                                    ld.show();
                                    isWork = true;
                                    HttpParams params = new HttpParams();
                                    params.put("shop_duoduoId", shopId);
                                    params.put("productId", productId);
                                    getBeanMsg(params, Info);
                                }
                            } else {
                                showAttrDialog(mulArr, Info, true, false, attchs);
                            }
                        }
                    }
                });
            }

            // The order id for this bind; with no bean it is empty and no count is read, so the
            // row keeps whatever its recycled picker showed.
            final String ss;
            if (bean != null)
                ss = "" + bean.ORDER_ID;
            else ss = "";
            int queryNum = 0;
            if (ss != null && !"".equals(ss)) {
                queryNum = cm.queryNum(ss, shopId, productId);
            }

            // A tid "9999" item that has not been edited has its stored rows deleted during
            // binding; that delete changes the provider, so the observer redraws the list once
            // more. Spec rows show the count in their label, the others in the picker.
            if (queryNum > 0) {
                if ("9999".equals(tid)) {
                    if (!"yes".equals(editFlag)) {
                        //删除
                        resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{ss, productId, shopId});
                    } else {
                        holder.four.setCheckValue(queryNum);
                    }
                } else {
                    if ("1".equals(is_multiattr)) {
                        holder.tv_attr_num.setText(queryNum + "");
                    } else {
                        holder.four.setCheckValue(queryNum);
                    }
                }
            }
            return convertView;
        }

        /**
         * Clears every remembered tick, keeping the same SparseArray object, or creates one if it
         * was null.
         */
        public void cleanSelectData() {
            if (sparseArray != null)
                sparseArray.clear();
            else sparseArray = new SparseArray<>();
        }

        public SparseArray<CommInfo> getSparseArray() {
            return sparseArray;
        }

        public void setSparseArray(SparseArray<CommInfo> sparseArray) {
            this.sparseArray = sparseArray;
        }

        /**
         * Finds the order row made from exactly the chosen ids. TC_CHECK holds the ids joined by
         * "_" and is compared as a set of the same size: "12_15" matches [15, 12]. A TC_CHECK
         * without "_" matches only a one-item choice. The first match is returned; null when
         * nothing matches.
         */
        public CommInfo getCartData(String ordid, CommInfo info, ArrayList<String> array) {
            ArrayList<CommInfo> infos = new ArrayList<>();
            Cursor cursor = cm.queryList(ordid, shopId, info.PRODUCT_ID, info.PRODUCT_TYPE1);
            while (cursor.moveToNext()) {
                CommInfo beanx = Utils.getDBdata(cursor);
                infos.add(beanx);
            }
            if (cursor != null)
                cursor.close();
            //查找相同一条数据
            if (infos.size() > 0) {
                ArrayList<TaoCanBean> checkS = new ArrayList<>();
                for (CommInfo commInfo : infos) {
                    String tcCheck = commInfo.TC_CHECK;
                    if (tcCheck != null && !"".equals(tcCheck)) {
                        if (tcCheck.contains("_")) {
                            String[] split = tcCheck.split("_");
                            ArrayList<String> strings = new ArrayList<String>(Arrays.asList(split));
                            if (array.containsAll(strings) && strings.size() == array.size()) {
                                return commInfo;
                            }
                        } else {
                            if (array.size() == 1 && array.contains(tcCheck)) {
                                return commInfo;
                            }
                        }

                    }
                }
            } else return null;

            return null;
        }

        /**
         * Returns every row of this product and type in the order, each with its stored choices
         * parsed from TC_CHECK_MSG into CHECK_LIST, for the set-menu pop to list.
         */
        public ArrayList<CommInfo> getCartData(String ordid, CommInfo info) {
            ArrayList<CommInfo> infos = new ArrayList<>();
            Cursor cursor = cm.queryList(ordid, shopId, info.PRODUCT_ID, info.PRODUCT_TYPE1);
            while (cursor.moveToNext()) {
                CommInfo beanx = Utils.getDBdataOne(cursor);
                String tcMsg = beanx.TC_CHECK_MSG;
                ArrayList<TaoCanBean> taoCanBeen = jsonToArray(tcMsg);
                beanx.CHECK_LIST = taoCanBeen;
                infos.add(beanx);
            }
            if (cursor != null)
                cursor.close();
            return infos;
        }

        /**
         * Gson builds an ArrayList for a List target, so the cast holds; null or empty text gives
         * null.
         */
        public ArrayList<TaoCanBean> jsonToArray(String json) {
            Gson gson = new Gson();
            List<TaoCanBean> objects = gson.fromJson(json, new TypeToken<List<TaoCanBean>>() {
            }.getType());
            return (ArrayList<TaoCanBean>) objects;
        }

    }

    TagFlowLayout mFlowLayout;
    LinearLayout ll_content_attr;
    private AttrAdapter attradapter;

    /**
     * Loads every column of this product's rows in the order as strings ("" + value, so SQL NULL
     * becomes "null"), puts them into the shared AttrAdapter and opens the list dialog. With no
     * rows nothing opens. Any exception, including a null bean, ends the method silently.
     */
    private void getData(CommInfo info) {
        if (info == null) return;
        try {
            ArrayList<Hashtable> infos = new ArrayList<>();
            String oid = bean.ORDER_ID;
            if (oid.isEmpty())
                return;
            Cursor cursor = cm.queryAll(oid, shopId, info.PRODUCT_ID);
            while (cursor.moveToNext()) {
                Hashtable table = new Hashtable();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    table.put(cursor.getColumnName(i), "" + cursor.getString(i));
                }
                infos.add(table);
            }
            cursor.close();
            if (infos.size() > 0) {
                if (null == attradapter)
                    attradapter = new AttrAdapter(new ArrayList<Hashtable>());
                attradapter.data.clear();
                attradapter.data.addAll(infos);
                showAttrDialog(attradapter);
                attradapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shared loading dialog for the edit request and the attribute fetch; created on first use and
     * reused.
     */
    private LoadingDialog ld;

    /**
     * Fetches a product's attribute data, tagged so that onDestroy cancels it. Both callbacks
     * close the loading dialog and clear isWork. On state "0002" the first item's attribute data
     * is stored on the clicked item, so the next tap skips the fetch, and the dialog opens with
     * the fetched item itself. Errors are toasted by kind: no response, 4xx, 5xx, or any other
     * code.
     */
    private void getBeanMsg(HttpParams params, final CommInfo info) {
        OkGo.get("http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=getAttach")
                .params(params)
                .tag("FoodDianCaiShopFragment_ATTR").execute(new JsonCommCallback<CommListInfo>() {
            @Override
            public void onSuccess(CommListInfo response, Call call, Response response2) {
                if (ld != null && ld.isShowing()) {
                    ld.dismiss();
                }
                isWork = false;
                String state = response.STATE;
                if ("0002".equals(state)) {
                    CommInfo commInfo = response.root.get(0);
                    info.ATTACH_CLASS_PROPERTY = commInfo.ATTACH_CLASS_PROPERTY;
                    String is_multiattr = commInfo.IS_MULTIATTR;
                    ArrayList<MulBean> mulArr = commInfo.MULTI_ATTR_PROPERTY;
                    ArrayList<AtrrBean> attchs = commInfo.ATTACH_CLASS_PROPERTY;
                    adapter.notifyDataSetChanged();
                    // Whether the dialog shows specs is decided by the fetched item's
                    // IS_MULTIATTR, not by the row that was tapped.
                    if ("1".equals(is_multiattr)) {
                        showAttrDialog(mulArr, commInfo, true, true, attchs);
                    } else {
                        showAttrDialog(mulArr, commInfo, false, true, attchs);
                    }
                } else ToastUtil.toastMsg(getActivity(), "获取数据失败");

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (ld != null && ld.isShowing()) {
                    ld.dismiss();
                }
                isWork = false;
                if (response == null) {
                    ToastUtil.toastMsg(getActivity(), "网络连接异常");
                } else {
                    int code = response.code();
                    if (code >= 400 && code < 500) {
                        ToastUtil.toastMsg(getActivity(), "地址错误");
                    } else if (code >= 500) {
                        ToastUtil.toastMsg(getActivity(), "服务异常");
                    } else ToastUtil.toastMsg(getActivity(), "网络异常");
                }

            }
        });
    }

    /**
     * Maps an attribute group's index to the tag positions picked in it. showFlowLayout clears it
     * and onSelected fills it; a group whose picks were all removed stays in the map with an empty
     * set, which the cart button skips.
     */
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();

    /**
     * Builds one collapsible group per attribute, in list order, so a group's index in selectedMap
     * is its index in mulList. Each group allows as many picks as it has values, so every value
     * can be chosen at once.
     */
    private void showFlowLayout(ArrayList<AtrrBean> mulList) {
        if (ll_content_attr == null) return;
        if (mulList == null) return;
        if (selectedMap == null)
            selectedMap = new HashMap<>();
        selectedMap.clear();
        ll_content_attr.removeAllViews();
        final int size = mulList.size();
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            AtrrBean atrrBean = mulList.get(finalI);
            String name = atrrBean.NAME;
            //创建属性Item
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_attr_new_item2, null);
            final TagFlowLayout tagFlowLayouts = (TagFlowLayout) itemView.findViewById(R.id.id_flowlayout);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_cluster_color_name);
            LinearLayout ll_title_view = (LinearLayout) itemView.findViewById(R.id.ll_title_view);
            final TextView tv_attr_check = (TextView) itemView.findViewById(R.id.tv_attr_check);
            final ImageView orderArr = (ImageView) itemView.findViewById(R.id.orderArr);
            tvTitle.setText(name);
            final ArrayList<MulAttrBean> mulAttrBeens = atrrBean.VALUE;
            tagFlowLayouts.setMaxSelectCount(mulAttrBeens.size());
            tagFlowLayouts.setAdapter(new TagAdapter<MulAttrBean>(mulAttrBeens) {
                @Override
                public View getView(FlowLayout parent, int position, MulAttrBean s) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv, tagFlowLayouts, false);
                    tv.setText(s.NAME + " ￥" + s.PRICE);
                    return tv;
                }
            });
            tagFlowLayouts.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public synchronized void onSelected(Set<Integer> selectPosSet) {
                    // The whole set of picks replaces the group's entry on every change.
                    selectedMap.put(finalI, selectPosSet);
                    if (selectPosSet != null && selectPosSet.size() > 0) {
                        // The summary is rebuilt after each pick and ends with all picks joined by
                        // "+", e.g. "Mild￥0+Egg￥2". The trailing "+" is removed each time.
                        StringBuffer attrPrices = new StringBuffer();
                        for (Integer pos : selectPosSet) {
                            MulAttrBean bean = null;
                            try {
                                bean = mulAttrBeens.get(pos);
                                if (bean != null) {
                                    String name = bean.NAME;
                                    String price = bean.PRICE;
                                    attrPrices.append(name + "￥" + price);
                                    attrPrices.append("+");
                                }
                            } catch (Exception e) {

                            }
                            String s = attrPrices.toString();
                            if (s.endsWith("+")) {
                                s = s.substring(0, s.length() - 1);
                            }
                            if (s != null && !"".equals(s.trim())) {
                                tv_attr_check.setText("已选:" + s);
                            }
                        }
                    } else {
                        tv_attr_check.setText("");
                    }
                }
            });
            // One-element array so the anonymous click listener can keep and flip each group's own
            // expanded state.
            final boolean[] isVis = {false};
            ll_title_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVis[0]) {
                        isVis[0] = false;
                        tagFlowLayouts.setVisibility(View.GONE);
                        orderArr.setImageDrawable(getResources().getDrawable(R.drawable.ic_arr_down_gray));
                    } else {
                        isVis[0] = true;
                        tagFlowLayouts.setVisibility(View.VISIBLE);
                        orderArr.setImageDrawable(getResources().getDrawable(R.drawable.ic_arr_up_gray));
                    }
                    // 算出内容高度，再更新弹窗的高度，才不会显示混乱
                    int i1 = ScreenUtils.getViewHeight(ll_dialog_content, true);
                    int maxHeight = MyApplication.height * 3 / 4;
                    WindowManager.LayoutParams lp = dialogg.getWindow().getAttributes();
                    if (i1 > maxHeight) {
                        //重新设置弹窗高度
                        lp.height = maxHeight;
                        dialogg.getWindow().setAttributes(lp);
                    } else {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogg.getWindow().setAttributes(lp);
                    }
                }
            });
            ll_content_attr.addView(itemView);
        }
    }

    /**
     * Lists this product's rows in the current order, one per spec and attribute combination, each
     * row being a Hashtable of the database columns as strings. Its picker edits exactly one row,
     * addressed by _id.
     */
    class AttrAdapter extends BaseAdapter<Hashtable> {

        public AttrAdapter(List<Hashtable> data) {
            super(data);
        }

        private int selectPos;

        public void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler holder = null;
            if (convertView == null) {
                holder = new ViewHodler();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_food_fl_cart_attr, null, false);
                holder.name = (TextView) convertView.findViewById(R.id.food_item_cart_shop_name);
                holder.price = (TextView) convertView.findViewById(R.id.food_item_cart_shop_price);
                holder.picker = (FoodNumberPicker) convertView.findViewById(R.id.food_item_cart_shop_num);
                holder.markDir= (TextView) convertView.findViewById(R.id.tv_bsj_food_cart_item_dir);
                holder.markContent= (TextView) convertView.findViewById(R.id.tv_bsj_food_cart_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            final ViewHodler hodler = holder;

            final Hashtable table = data.get(position);
            String count = (String) table.get("COUNT");
            String priceStr = (String) table.get("PRODUCT_PRICE");
            String nameStr = (String) table.get("PRODUCT_NAME");
            String proId = (String) table.get("PRODUCT_ID");
            final String mark= (String) table.get("MARK");
            final String is_multiattr= (String) table.get("IS_MULTIATTR");
            final String cursorId= (String) table.get("_id");
            String isattrsShow= (String) table.get("PROATTRISHAVE");
            // COUNT and PRODUCT_PRICE are parsed from the column text. The name gets MULNAME in
            // brackets for spec rows and PROATTRDIR in parentheses when PROATTRISHAVE is "1". The
            // line total uses BigDecimal: 12.5 with COUNT 3 shows ￥37.5.
            int cursorCount = Integer.valueOf(count);
            BigDecimal price = BigDecimal.valueOf(Double.valueOf(priceStr));
             if("1".equals(is_multiattr)){
                 String mulName= (String) table.get("MULNAME");
                 nameStr=nameStr+"["+mulName+"]";
             }
            if("1".equals(isattrsShow)){
                String markAttr= (String) table.get("PROATTRDIR");
                nameStr=nameStr+"("+markAttr+")";
            }

            hodler.name.setText(nameStr);
            hodler.price.setText("￥" + price.multiply(BigDecimal.valueOf(cursorCount)).toPlainString());
            hodler.picker.setCheckValue(cursorCount);
            hodler.picker.eventHandle(new DBInterfaces() {
                @Override
                public void query() {

                }

                @Override
                public void updata(int a) {
                    // After the picker's own step, 0 deletes the row and removes it from the list;
                    // any other value is written as COUNT and copied into the table only when the
                    // provider reports an update. Once the last row is gone the dialog closes, and
                    // every write also redraws the main list through the observer.
                    if (a == 1) {
                        hodler.picker.excuseMinusBefore();
                    } else if (a == 2) {
                        hodler.picker.excusePlusBefore();
                    }
                    int checkValue = hodler.picker.getCheckValue();
                    if (checkValue == 0) {
                        //数量为零，删除本条购物车数据
                        resolver.delete(uri, " _id= ? ", new String[]{cursorId});
                        data.remove(table);
                        if (attradapter != null) {
                            attradapter.notifyDataSetChanged();
                        }
                    } else {
                        //数量不为零，更新
                        ContentValues values = new ContentValues();
                        values.put("COUNT", "" + checkValue);
                        int update = resolver.update(uri, values, " _id= ? ", new String[]{cursorId});
                        if (update > 0) {
                            table.put("COUNT", "" + checkValue);
                            if (attradapter != null) {
                                attradapter.notifyDataSetChanged();
                            }
                        }
                    }
                    if (data.size() <= 0) {
                        if (listDialog != null) {
                            listDialog.disMiss();
                        }
                    }
                }

                @Override
                public void insert() {

                }

                @Override
                public void delect() {

                }
            });

            return convertView;
        }

        /**
         * Set up when the adapter is built, which getData(CommInfo) does on its first use while
         * the fragment is attached.
         */
        final Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        final ContentResolver resolver = getActivity().getContentResolver();

    }

    /**
     * Holds the views of one AttrAdapter row; getView keeps it as the row's tag.
     */
    class ViewHodler {
        TextView name;
        TextView price;
        FoodNumberPicker picker;
        TextView markDir;
        TextView markContent;

    }


    /**
     * Kept as a field so that AttrAdapter can close the dialog once its last row has been deleted.
     */
    private ListDialog listDialog;

    /**
     * Shows the given adapter in a list dialog with a close button. Each call builds a new dialog
     * and replaces listDialog with it.
     */
    private void showAttrDialog(AttrAdapter adapter) {
        ListDialog.Builder builder = new ListDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_dialog_attr, null);
        ListView buildings_listview = (ListView) view.findViewById(R.id.buildings_listview);
        TextView tea_title_all_sum = (TextView) view.findViewById(R.id.tea_title_all_sum);
        ImageButton imagebt_close = (ImageButton) view.findViewById(R.id.imagebt_close);
        tea_title_all_sum.setText("已选择");
        buildings_listview.setAdapter(adapter);
        listDialog = builder.listDialog1(view);
        imagebt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.dismiss();
                }
            }
        });
        listDialog.show();
    }
}
