/*
 * Lists the signed-in user's mall orders in a paged, pull-to-refresh list with seven filter tabs,
 * and lets the user tick pending-payment orders and pay for them. The starting tab comes from the
 * "id" intent extra. getData picks parameters from oldId and posts them; replies reach handler
 * (pending tab, SubmitInfo rows) or handler1 (other tabs, MiddeOrderInfo_new rows), and both fill
 * one shared adapter. On the pending tab, ReCountPayMoney totals the ticked rows, builds
 * m_orderIds and calls getSelChkData, whose reply in handlerChkSel rewrites the static payment
 * fields and the bottom bar. The pay button then leads to UnionPay, WeChat, Alipay or a direct
 * balance payment, all reading those statics; connState is true while a request is in flight and
 * blocks both paging and paying.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CheckGoodSubmitInfo;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.domain.MiddeOrderListInfo_new;
import com.dd369.doying.domain.PayBean;
import com.dd369.doying.domain.PayResult;
import com.dd369.doying.domain.SubmitInfo;
import com.dd369.doying.domain.SubmitRootInfo;
import com.dd369.doying.domain.UnionTn;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.pay.PaySuccessList;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.PayCheckPopupWindow;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.FormatUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商城订单列表
 */

public class ShangchengOrderActivity extends FragmentActivity implements
        AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Payment values for the current pending selection, trimmed copies of the latest server reply
     * or recount. They are static, so every instance of this screen shares them. getAbpdyb, wxPay,
     * aliPay and getUnionTn post them as they stand, and they are all set to null when the server
     * reports that no orders exist.
     */
    public static String ABPS;
    public static String GET_MONEY;
    public static String GET_MONEYA;
    public static String MD5KEY;
    public static String ORDER_ID;
    public static String SHUZU;
    public static String TOTAL_RMB;
    public static String USEPV;
    public static String USE_B;
    public static String USE_E;
    /**
     * Amount left to pay in RMB, set from the same replies as the statics above; handler parses it
     * with Float.valueOf after ReCountPayMoney has replaced it with the total of the selected
     * rows.
     */
    public String PAY_MONEY;

    /**
     * Blocking loading dialog, created lazily by whichever path needs it first and reused
     * afterwards; every network callback that follows a pd1.show() dismisses it.
     */
    private LoadingDialog pd1;
    @ViewInject(R.id.bsj_mybook_list)
    private ListView bsj_mybook_list;
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    @ViewInject(R.id.rotate_header_grid_view_bsj_mybook)
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.bsj_mybook_loading)
    private ProgressBar bsj_mybook_loading;
    private LayoutInflater inflater;

    @ViewInject(R.id.filter_table_layout_allorder)
    private RelativeLayout filter_table_layout_all;
    @ViewInject(R.id.filter_order_all)
    private TextView filter_order_all;
    @ViewInject(R.id.filter_order_all_bottom)
    private View filter_order_all_bottom;

    @ViewInject(R.id.filter_table_layout_nospend)
    private RelativeLayout filter_table_layout_nospend;
    @ViewInject(R.id.filter_order_nospending)
    private TextView filter_order_nospending;
    @ViewInject(R.id.filter_order_nospending_bottom)
    private View filter_order_nospending_bottom;

    @ViewInject(R.id.filter_table_layout_ydxf)
    private RelativeLayout filter_table_layout_ydxf;
    @ViewInject(R.id.filter_order_ydxf_msg)
    private TextView filter_order_ydxf_msg;
    @ViewInject(R.id.filter_order_ydxf_bottom)
    private View filter_order_ydxf_bottom;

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

    @ViewInject(R.id.filter_table_layout_accept)
    private RelativeLayout filter_table_layout_accept;
    @ViewInject(R.id.filter_order_accept)
    private TextView filter_order_accept;
    @ViewInject(R.id.filter_order_accept_bottom)
    private View filter_order_accept_bottom;

    @ViewInject(R.id.filter_table_layout_no_comment)
    RelativeLayout filter_table_layout_no_comment;
    @ViewInject(R.id.filter_order_nocomment_bottom)
    View filter_order_nocomment_bottom;
    @ViewInject(R.id.filter_order_nocomment)
    TextView filter_order_nocomment;
    @ViewInject(R.id.tv_top_back)
    private TextView tv_top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;//进度条
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;//读取进度
    /**
     * True while a list or payment request is in flight. onScrollStateChanged loads the next page
     * only while it is false, and the pay button refuses to act while it is true. It starts true
     * and is cleared by the reply handlers, so if onCreate finds no connection it stays true until
     * a refresh succeeds.
     */
    private boolean connState = true;
    private HttpUtils httpUtils;
    private HttpUtils httpWx;
    private View foot;
    private AVLoadingIndicatorView proView;
    private TextView proText;

    /**
     * Paging state: totalNum comes from the server's TOTALNUM in handler1, curPage is the next
     * page to request (starting at 1), pageNum is the page size, and curNum is pageNum times the
     * pages already loaded. For example, with TOTALNUM 45, page 1 leaves curNum 30 and curPage 2,
     * so scrolling to the end requests page 2; after that curNum is 60, which is at least 45, so
     * the footer switches to its end text.
     */
    private int totalNum = 0;
    private int curPage = 1;
    private int pageNum = 30;
    private int curNum = 0;    //当前读取到的数量
    /**
     * submitInfo holds the latest pending-tab reply and dataSubmit its root rows; the submitchkSel
     * pair holds the reply to getSelChkData, which prices only the ticked orders.
     */
    private SubmitInfo submitInfo = null;
    private SubmitInfo submitchkSelInfo = null;
    private ArrayList<SubmitRootInfo> dataSubmit = new ArrayList<SubmitRootInfo>();
    private ArrayList<SubmitRootInfo> dataChkSelSubmit = new ArrayList<SubmitRootInfo>();
    /**
     * Handle of the most recent xUtils request. Each post overwrites it, so setRefreshFun and
     * onDestroy can cancel only the newest one.
     */
    private HttpHandler<String> htpH;
    private String mtype = "";
    /**
     * Vertical offset for the payment popup, replaced in onCreate by minus half the screen height
     * minus 10. For a 1920-pixel screen that is -970, so showAsDropDown places the popup well
     * above the pay button instead of below it.
     */
    private int yoffInPixels = -400;
    /**
     * Selection bookkeeping written by ReCountPayMoney: allUnSelect is true when no row is ticked,
     * selectAll is true when no row is unticked, m_orderIds is the comma-joined ids of the ticked
     * rows, and selectCount counts ticked rows during one pass.
     */
    private boolean allUnSelect = true;
    private String m_orderIds;
    private int selectCount = 0;
    private boolean selectAll;
    @ViewInject(R.id.chk_prepay_checkall)
    private CheckBox chk_prepay_checkall;
    /**
     * Value sent as is_complete by getData and getSelChkData; empty for the all tab, "0" or "1"
     * for the status tabs.
     */
    private String state = "";
    private RelativeLayout pay_relative_layout;
    private TextView duoduobinum, ebinum, common, ecode_show;
    //微信
    private IWXAPI msgApi;
    private MyApplication app;
    //银联
    private PayCheckPopupWindow menuWindow;//选择支付方式自定义
    /**
     * Device identifier sent as TOTAL_IMEI by wxPay and aliPay. initPayOnclick fills it, falling
     * back to a fixed string when the platform returns none.
     */
    private String imei = "";
    private TelephonyManager mTm;//获取手机串码

    /**
     * Request code passed to requestPermissions when READ_PHONE_STATE is missing at payment time.
     */
    private static final int RC_PHONE_STATE = 123;

    /**
     * Reply stored by handlerChkSel; the pending row's detail link passes it to DzfOrderActivity
     * under "orderlist".
     */
    private SubmitInfo orderlist;
    @ViewInject(R.id.ly_wudingdan)
    private LinearLayout ly_wudingdan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheng_order);
        ViewUtils.inject(this);
        // The pay button and the bottom-bar texts are not annotated for injection, so they are
        // looked up by hand here.
        payingnow = (Button) findViewById(R.id.payingnow);
        duoduobinum = (TextView) findViewById(R.id.duoduobinum);
        ebinum = (TextView) findViewById(R.id.ebinum);
        common = (TextView) findViewById(R.id.common);
        ecode_show = (TextView) findViewById(R.id.ecode_show);
        pay_relative_layout = (RelativeLayout) findViewById(R.id.pay_relative_layout);

        // Umeng share service, limited to WeChat and SMS a few lines below.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        PushAgent.getInstance(this).onAppStart();
        pay_relative_layout.setVisibility(View.GONE);
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS);
        inflater = LayoutInflater.from(this);
        top_text_center.setText("我的商城订单");

        tv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the flags that onResume checks, so values left by an earlier screen do not
        // trigger an immediate reload.
        MyApplication.DAIZHIFU = false;
        MyApplication.RATEUP = false;

        submitInfo = null;
        if (dataSubmit != null) {
            dataSubmit.clear();
        }
        app = (MyApplication) this.getApplication();
        // Clears the order id kept on the application object; hdwx sets it again just before
        // sending a WeChat payment request.
        app.setOrder_id("");
        initViews();
        // Computes the popup offset from the screen height stored on MyApplication.
        yoffInPixels = -(MyApplication.height / 2) - 10;
        // The WeChat API must be registered with the app id before hdwx can call sendReq on it.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        mtype = Build.MODEL;
        menuWindow = new PayCheckPopupWindow(this);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // The "id" extra chooses the tab: 0 is all, 1 is pending payment, and 2 to 6 are the other
        // status tabs in setTable order. Integer.parseInt throws NumberFormatException if the
        // extra is missing or not a number. Any other number leaves oldId at 0, so getData matches
        // no branch and setTable highlights nothing. The pay bar stays hidden on every tab here;
        // for the pending tab, handler shows it once data arrives.
        Intent intent = getIntent();
        String mid = intent.getStringExtra("id");
        int id = Integer.parseInt(mid);
        if (id == 0) {
            pay_relative_layout.setVisibility(View.GONE);
            oldId = R.id.filter_table_layout_allorder;
        } else if (id == 1) {
            oldId = R.id.filter_table_layout_nospend;

        } else if (id == 2) {
            pay_relative_layout.setVisibility(View.GONE);
            oldId = R.id.filter_table_layout_ydxf;
        } else if (id == 3) {
            pay_relative_layout.setVisibility(View.GONE);
            oldId = R.id.filter_table_layout_yspend;
        } else if (id == 4) {
            pay_relative_layout.setVisibility(View.GONE);
            oldId = R.id.filter_table_layout_nsend;
        } else if (id == 5) {
            pay_relative_layout.setVisibility(View.GONE);
            oldId = R.id.filter_table_layout_accept;
        } else if (id == 6) {
            pay_relative_layout.setVisibility(View.GONE);
            oldId = R.id.filter_table_layout_no_comment;
        }
        setTable(id);
        // With a connection, the list spinner is shown and the first page is requested. Without
        // one, the error page is shown instead and no request is made.
        if (Utils.ischeckConnection(getApplicationContext())) {
            cord_err_page.setVisibility(View.GONE);
            foot.setVisibility(View.GONE);
            bsj_mybook_loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            foot.setVisibility(View.GONE);
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            iv_loading.setVisibility(View.GONE);
        }
        // Check-all starts ticked. Its clicks, like all tab clicks, go through onClick.
        chk_prepay_checkall.setChecked(true);
        chk_prepay_checkall.setOnClickListener(this);
        filter_table_layout_all.setOnClickListener(this);
        filter_table_layout_nospend.setOnClickListener(this);
        filter_table_layout_yspend.setOnClickListener(this);
        filter_table_layout_nsend.setOnClickListener(this);
        filter_table_layout_accept.setOnClickListener(this);
        filter_table_layout_ydxf.setOnClickListener(this);
        filter_table_layout_no_comment.setOnClickListener(this);
    }

    /**
     * Posts the list request for the tab in oldId, sending customerId, page and perPage as query
     * parameters in GBK. The pending tab calls the tobe_order action with the duoduo id and
     * replies to handler as SubmitInfo. Every other tab calls middle_order_new with o_ctl=1 and
     * replies to handler1 as MiddeOrderListInfo_new, differing only in is_complete and
     * can_comment: all sends an empty is_complete; yspend and ydxf both send 0; nsend sends 1 with
     * can_comment 0; no_comment sends 1 with can_comment 1; accept sends 1 with no can_comment.
     */
    private void getData() {
        // The shared client is created on first use with a GBK response charset and a zero-size
        // cache, so every refresh reaches the server. getAllOrder and getAbpdyb reuse this same
        // instance.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configResponseTextCharset("GBK");
            httpUtils.configHttpCacheSize(0);
        }
        String dym = Utils.getdym(getApplication());
        String customer = Utils.getCustomer(getApplicationContext());
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("customerId", customer);
        params.addQueryStringParameter("page", "" + curPage);
        params.addQueryStringParameter("perPage", "" + pageNum);

        if (oldId == R.id.filter_table_layout_allorder) {
            state = "";
            params.addQueryStringParameter("o_ctl", "1");
            params.addQueryStringParameter("is_complete", "" + state);
            htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
        } else if (oldId == R.id.filter_table_layout_nospend) {
            params.addQueryStringParameter("action", "tobe_order");
            params.addQueryStringParameter("duoduoId", dym);
            htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp", params, handler, SubmitInfo.class);
        } else if (oldId == R.id.filter_table_layout_yspend || oldId == R.id.filter_table_layout_ydxf) {
            state = "0";
            params.addQueryStringParameter("o_ctl", "1");
            params.addQueryStringParameter("is_complete", state);
            htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
        } else if (oldId == R.id.filter_table_layout_nsend) {
            state = "1";
            params.addQueryStringParameter("can_comment", "0");
            params.addQueryStringParameter("o_ctl", "1");
            params.addQueryStringParameter("is_complete", state);
            htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
        } else if (oldId == R.id.filter_table_layout_no_comment) {
            state = "1";
            params.addQueryStringParameter("o_ctl", "1");
            params.addQueryStringParameter("is_complete", state);
            params.addQueryStringParameter("can_comment", "1");
            htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
        } else if (oldId == R.id.filter_table_layout_accept) {
            state = "1";
            params.addQueryStringParameter("o_ctl", "1");
            params.addQueryStringParameter("is_complete", state);
            htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
		}
	}

    /**
     * Repeats the list request for the tab in oldId; it is called from ReCountPayMoney after the
     * selection changes. On the pending tab it adds orderIds with the ticked ids and replies to
     * handlerChkSel, so the server prices only those orders; when nothing is ticked, m_orderIds is
     * empty and no request is sent. The ydxf, accept and no-comment tabs match no branch here, so
     * nothing is sent for them.
     */
    private void getSelChkData() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configResponseTextCharset("GBK");
            httpUtils.configHttpCacheSize(0);
        }
        String dym = Utils.getdym(getApplication());
        String customer = Utils.getCustomer(getApplicationContext());
        RequestParams params = new RequestParams("GBK");
        params.addQueryStringParameter("customerId", customer);
        params.addQueryStringParameter("page", "" + curPage);
        params.addQueryStringParameter("perPage", "" + pageNum);
		if (oldId == R.id.filter_table_layout_allorder) {
			state = "";
			params.addQueryStringParameter("o_ctl", "1");
			params.addQueryStringParameter("is_complete", "" + state);
			htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
		} else if (oldId == R.id.filter_table_layout_nospend) {
			if (m_orderIds.equals("")) return;
			params.addQueryStringParameter("action", "tobe_order");
			params.addQueryStringParameter("duoduoId", dym);
			params.addQueryStringParameter("orderIds", m_orderIds);
			htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp", params, handlerChkSel, SubmitInfo.class);
		}else if (oldId == R.id.filter_table_layout_yspend) {
			state = "0";
			params.addQueryStringParameter("o_ctl", "1");
			params.addQueryStringParameter("is_complete", state);
			htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
		} else if (oldId == R.id.filter_table_layout_nsend) {
			state = "1";
			params.addQueryStringParameter("o_ctl", "1");
			params.addQueryStringParameter("is_complete", state);
			htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=middle_order_new", params, handler1, MiddeOrderListInfo_new.class);
		}
	}

    /**
     * 全选按钮 响应动作，更新相应数据进行重绘
     *
     * @param bChecked
     */
    private void OnChk_PrePay_Sel(boolean bChecked) {
        try {
            for (int i = 0; i < dataSubmit.size(); i++) {
                SubmitRootInfo p = dataSubmit.get(i);
                p.bOrder_sel = bChecked;
                // Writes the same row object back; the flag was already changed on it through p.
                dataSubmit.set(i, p);
            }
            if (1 == curPage) {
                adapter.data.clear();
            }
            if (adapter != null && adapter.data != null) {
                adapter.data.clear();
                adapter.data.addAll(dataSubmit);
                adapter.notifyDataSetChanged();
            }
            ly_wudingdan.setVisibility(View.GONE);
            // Recomputes totals and the check-all and pay-button state, which also sends
            // getSelChkData for the new selection.
            ReCountPayMoney(submitInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计选中订单需要支付的金额，并更新全选框和支付按钮状态
     */
    private int ReCountPayMoney(SubmitInfo orderlist) {
        allUnSelect = true;
        selectAll = true;
        m_orderIds = "";
        try {
            if (orderlist != null) {
                // For each ticked row: RMB adds perPrice × nums, e adds (LPQ_E + LPQ_B) × nums,
                // and the pv total adds nums × pv_price when pv_price is positive. For example,
                // with row A (price 10, nums 2, E 1, B 0.5, pv 3) and row B (price 5, nums 1, all
                // others 0), totalRMB is 25, totalE is 3 and totalBEv is 6, and m_orderIds becomes
                // "idA,idB".
                int ndatacount = orderlist.root.size();
                float totalE = 0, totalBEv = 0, totalRMB = 0; // 总支付金额（人民币)
                int nIdxSel = 0;
                if (ndatacount > 0) {
                    for (int i = 0; i < ndatacount; i++) {
                        SubmitRootInfo p = orderlist.root.get(i);
                        if (p.bOrder_sel) {
                            allUnSelect = false;
                            selectCount++;

                            //在选中单项时，也进行订单的支付拼接处理
                            String strE = p.LPQ_E;//1e券币
                            String strB = p.LPQ_B;//b购物券
                            String SV = p.pv_price;//报单券
                            String strCTL = p.CTL;
                            // The first selected id is written without a leading comma, and each
                            // later one is prefixed with a comma.
                            if (nIdxSel == 0) {
                                m_orderIds += p.orderId;
                            } else {
                                m_orderIds += "," + p.orderId;
                            }
                            nIdxSel++;

                            float nE = 0, nB = 0, nSV = 0, nQuantity;
                            if (strE != null)
                                nE = Float.valueOf(strE);
                            if (strB != null)
                                nB = Float.valueOf(strB);
                            if (SV != null)
                                nSV = Float.valueOf(SV);
                            String strQuantity = p.nums.trim();
                            String strPrice = p.perPrice.trim();
                            nQuantity = 0;
                            if (strQuantity != null) {
                                nQuantity = Float.valueOf(strQuantity);
                            }
                            if (strPrice != null)
                                totalRMB += Float.valueOf(strPrice) * nQuantity;
                            totalE += (nE + nB) * nQuantity;

                            if (nSV > 0) {
                                totalBEv += nQuantity * nSV;
                            }
                        } else {
                            selectAll = false;
                        }
                    }
                }

                // PAY_MONEY and TOTAL_RMB both receive the RMB total. USE_B is forced to 0 because
                // the B amounts are already folded into totalE. GET_MONEY, GET_MONEYA, MD5KEY,
                // SHUZU and ABPS are copied from orderlist unchanged.
                orderlist.PAY_MONEY = String.valueOf(totalRMB);//需要支付人民币
                orderlist.TOTAL_RMB = String.valueOf(totalRMB);//需要支付人民币
                orderlist.USE_E = String.valueOf(totalE);//e币
                orderlist.USEPV = String.valueOf(totalBEv);//报单币
                orderlist.USE_B = String.valueOf(0f);//b购物券

                GET_MONEY = orderlist.GET_MONEY.trim();
                GET_MONEYA = orderlist.GET_MONEYA.trim();
                USEPV = orderlist.USEPV.trim();
                USE_E = orderlist.USE_E.trim();
                USE_B = orderlist.USE_B.trim();
                MD5KEY = orderlist.MD5KEY.trim();
                SHUZU = orderlist.SHUZU.trim();
                ABPS = orderlist.ABPS.trim();

                TOTAL_RMB = orderlist.TOTAL_RMB.trim();
                PAY_MONEY = orderlist.PAY_MONEY.trim();
                // Prices are normalised through FormatUtils before display and payment; PAY_MONEY
                // is left raw because it is only parsed.
                USEPV = FormatUtils.FormatPrice(USEPV);
                USE_E = FormatUtils.FormatPrice(USE_E);
                TOTAL_RMB = FormatUtils.FormatPrice(TOTAL_RMB);

                Float pay_money = Float.valueOf(PAY_MONEY);

                // With no rows, allUnSelect and selectAll both stay true, so the box is first
                // unticked and then ticked again. With some but not all rows ticked, neither
                // branch changes the box.
                if (allUnSelect) {  //如果一个都没选择
                    GET_MONEYA = "0.00";
                    GET_MONEY = "0.00";
                    chk_prepay_checkall.setChecked(false);
                }
                if (selectAll) {
                    chk_prepay_checkall.setChecked(true);
                }
                // The server's reply for the selected ids, handled in handlerChkSel, overwrites
                // the statics just set here, so the values from this local recount are
                // provisional.
                getSelChkData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // selectCount is zeroed after a positive count, so each call starts counting from zero.
        if (selectCount == 0) {
            payingnow.setEnabled(false);
            payingnow.setBackgroundColor(getResources().getColor(R.color.gray));
        } else {
            payingnow.setEnabled(true);
            selectCount = 0;
            payingnow.setBackgroundColor(getResources().getColor(R.color.orange));
        }
        return 0;
    }

    /**
     * Configures pull-to-refresh, which calls setRefreshFun when released. A pull is allowed only
     * when the list content is scrolled to its top. The footer is added before setAdapter because
     * on platform versions before API 19 ListView rejects addFooterView after an adapter is set.
     */
    private void initViews() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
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
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        //给listview添加footer
        bsj_mybook_list.addFooterView(foot);
        bsj_mybook_list.setAdapter(adapter);
        bsj_mybook_list.setOnScrollListener(this);
    }

    /**
     * Resets paging so the next getData fetches page 1.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    // 取消订单后重新获取待支付订单
    private void getAllOrder(final String cid, String did) {
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("action", "tobe_order");
        params.addBodyParameter("customerId", cid);
        params.addBodyParameter("duoduoId", did);
        htpH = NetUtils.postHttp(httpUtils, "http://www.shop-host.example/mobile/new/order_index_mobile.jsp", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int state = msg.what;
                final String info;
                switch (state) {
                    case NetUtils.SUCESS: {
                        info = (String) msg.obj;
                        try {
                            Gson json = new Gson();
                            // Parse errors and missing fields fall into the catch below, which
                            // dismisses pd1 and shows a retry message.
                            submitInfo = json.fromJson(info.trim(), SubmitInfo.class);
                            String code = submitInfo.STATE.trim();
                            if ("0002".equals(code)) {//查询成功！
                                dataSubmit = submitInfo.root;
                                adapter.data.clear();
                                adapter.data.addAll(submitInfo.root);
                                ly_wudingdan.setVisibility(View.GONE);
                                ORDER_ID = submitInfo.ORDER_ID.trim();
                                GET_MONEY = submitInfo.GET_MONEY.trim();
                                GET_MONEYA = submitInfo.GET_MONEYA.trim();
                                USEPV = submitInfo.USEPV.trim();
                                USE_E = submitInfo.USE_E.trim();
                                USE_B = submitInfo.USE_B.trim();
                                MD5KEY = submitInfo.MD5KEY.trim();
                                SHUZU = submitInfo.SHUZU.trim();
                                ABPS = submitInfo.ABPS.trim();
                                TOTAL_RMB = submitInfo.TOTAL_RMB.trim();
                                PAY_MONEY = submitInfo.PAY_MONEY.trim();
                                USEPV = FormatUtils.FormatPrice(USEPV);
                                USE_E = FormatUtils.FormatPrice(USE_E);
                                TOTAL_RMB = FormatUtils.FormatPrice(TOTAL_RMB);
                                Float pay_money = Float.valueOf(PAY_MONEY);
                                if (pay_money > 0) {
                                    duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
                                    ebinum.setText(USE_E + "e");
                                    common.setText("￥" + TOTAL_RMB);
                                    ecode_show.setText(USEPV);
                                } else {
                                    duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
                                    ebinum.setText(USE_E + "e");
                                    common.setText("￥" + TOTAL_RMB);
                                    ecode_show.setText(USEPV);
                                }
                                adapter.notifyDataSetChanged();
                                ReCountPayMoney(submitInfo);
                                initPayOnclick();
                            } else if ("0001".equals(code)) {//查询失败
                                Toast.makeText(getBaseContext(), "查询失败,请重试", Toast.LENGTH_SHORT).show();
                            } else if ("0003".equals(code) || "0214".equals(code)) {//无内容||0214无权
                                if (dataSubmit != null) {
                                    dataSubmit.clear();
                                }
                                duoduobinum.setText("0+0");
                                ebinum.setText("0e");
                                common.setText("￥0.00");
                                ecode_show.setText("0");

                                ORDER_ID = null;
                                GET_MONEY = null;
                                GET_MONEYA = null;
                                USEPV = null;
                                USE_E = null;
                                USE_B = null;
                                MD5KEY = null;
                                SHUZU = null;
                                ABPS = null;
                                TOTAL_RMB = null;
                                PAY_MONEY = null;
                                adapter.data.clear();
                                adapter.notifyDataSetChanged();
                                ly_wudingdan.setVisibility(View.VISIBLE);
                                Toast.makeText(getBaseContext(), "查询内容为空!", Toast.LENGTH_SHORT).show();
                            } else if ("0004".equals(code)) {//请重新登录
                                Toast.makeText(getBaseContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                            } else if ("0005".equals(code)) {//验证未通过
                                Toast.makeText(getBaseContext(), "验证未通过", Toast.LENGTH_SHORT).show();
                            }
                            pd1.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            pd1.dismiss();
                            ToastUtil.toastMsg(getApplicationContext(), "获取数据失败,请重试");
                        }
                        break;
                    }
                    case NetUtils.FAIL:
                    case NetUtils.EXCEP: {
                        pd1.dismiss();
                        if (state == NetUtils.FAIL) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        if (state == NetUtils.EXCEP) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        }, String.class);
    }

    /**
     * Caches the child views of one row. getView stores it with setTag so a recycled row skips
     * findViewById. The row layout holds two sections: ly_o1 for pending SubmitRootInfo rows and
     * ly_o2 for MiddeOrderInfo_new rows.
     */
    class ViewHoder {
        public ImageView iv_type;
        public ImageView iv_pd;
        public TextView order_sum;
        public TextView order_proname;
        public TextView youfei;
        public TextView order_common;
        public TextView order_oneprice;
        public TextView order_time;
        public CheckBox order_sel;
        public TextView order_num;
        public TextView ebinum;
        public Button order_delete;
        public Button order_pingjia;

        public ImageView iv_pd2;
        public ImageView iv_type2;
        public TextView order_time2;
        public TextView order_sum2;
        public TextView order_proname2;
        public TextView tv_state;
        public TextView tv_state2;
        public TextView order_common2;
        public Button bt_buy;
        public HorizontalScrollView hs_img;
        public LinearLayout ll_img_con;
        public RelativeLayout rl_one_con;
        public LinearLayout ll_foot;
        public TextView tv_order_pingjia;
        public RelativeLayout rl_dzf;
        public LinearLayout ly_o1;
        public LinearLayout ly_o2;
    }

    /**
     * Adapter over a mixed Object list, shared by every tab. getView picks the row section by the
     * item's runtime type, so clearing data is required whenever the tab changes.
     */
    private BaseAdapter<Object> adapter = new BaseAdapter<Object>(new ArrayList<Object>()) {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHoder holder = null;
            if (view == null) {
                view = View.inflate(getBaseContext(), R.layout.item_shangcheng_order, null);
                holder = new ViewHoder();

                holder.order_time2 = (TextView) view.findViewById(R.id.order_time2);
                holder.ly_o1 = (LinearLayout) view.findViewById(R.id.ly_o1);
                holder.rl_dzf = (RelativeLayout) view.findViewById(R.id.rl_dzf);
                holder.ly_o2 = (LinearLayout) view.findViewById(R.id.ly_o2);
                holder.order_proname2 = (TextView) view.findViewById(R.id.order_proname2);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.order_sum2 = (TextView) view.findViewById(R.id.order_sum2);
                holder.order_common2 = (TextView) view.findViewById(R.id.order_common2);
                holder.bt_buy = (Button) view.findViewById(R.id.bt_buy);
                holder.iv_pd2 = (ImageView) view.findViewById(R.id.iv_pd2);
                holder.iv_type2 = (ImageView) view.findViewById(R.id.iv_type2);

                holder.order_time = (TextView) view.findViewById(R.id.order_time);
                holder.order_sel = (CheckBox) view.findViewById(R.id.cb_cart1_shop);
                holder.order_num = (TextView) view.findViewById(R.id.order_num);
                holder.order_proname = (TextView) view.findViewById(R.id.order_proname);

                holder.ebinum = (TextView) view.findViewById(R.id.ebinum);
                holder.order_oneprice = (TextView) view.findViewById(R.id.order_oneprice);
                holder.order_sum = (TextView) view.findViewById(R.id.order_sum);
                holder.youfei = (TextView) view.findViewById(R.id.youfei);
                holder.order_common = (TextView) view.findViewById(R.id.order_common);
                holder.order_delete = (Button) view.findViewById(R.id.order_delete);

                holder.iv_pd = (ImageView) view.findViewById(R.id.iv_pd);
                holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
                holder.hs_img = (HorizontalScrollView) view.findViewById(R.id.hs_img);
                holder.ll_img_con = (LinearLayout) view.findViewById(R.id.ll_img_con);
                holder.rl_one_con = (RelativeLayout) view.findViewById(R.id.rl_one_con);
                holder.ll_foot = (LinearLayout) view.findViewById(R.id.ll_foot);
                holder.tv_order_pingjia = (TextView) view.findViewById(R.id.tv_order_pingjia);
                view.setTag(holder);
            } else {
                holder = (ViewHoder) view.getTag();
            }

            // Items of neither type leave the row exactly as it was recycled.
            final Object obj = adapter.getItem(position);
            if (obj instanceof MiddeOrderInfo_new) {
                final MiddeOrderInfo_new bean = (MiddeOrderInfo_new) obj;
                final ArrayList<MiddeOrderInfo_productlist> list = bean.PRODUCT_LIST;

                holder.ly_o1.setVisibility(View.GONE);
                holder.ly_o2.setVisibility(View.VISIBLE);
                // i accumulates the total item quantity shown as "共 i 件商品". With more than one
                // product, each product adds its AMOUNT and non-numeric amounts are skipped:
                // amounts "2", "1" and "x" give 3.
                int i = 0;
                if (list != null) {
                    int size = list.size();
                    if (size > 1) {
                        holder.hs_img.setVisibility(View.VISIBLE);
                        holder.rl_one_con.setVisibility(View.GONE);
                        // A recycled row may still hold thumbnails from another order, so they are
                        // removed before new ones are added.
                        holder.ll_img_con.removeAllViews();
                        for (MiddeOrderInfo_productlist clist : list) {
                            String amount = clist.AMOUNT;
                            String pic = clist.PIC;
                            if (pic != null) {
                                if (pic.startsWith("/")) {
                                    pic = "http://www.shop-host.example/" + pic;
                                }
                                View ieImg = LayoutInflater.from(ShangchengOrderActivity.this).inflate(R.layout.item_img, null);
                                ImageView img_view = (ImageView) ieImg.findViewById(R.id.img_view);
                                holder.ll_img_con.addView(ieImg);
                                // Layout params exist only after addView, because the thumbnail
                                // was inflated without a parent. addView assigns LinearLayout
                                // params, which is what makes this cast and the right margin work.
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ieImg.getLayoutParams();
                                lp.setMargins(0, 0, 15, 0);
                                Glide.with(ShangchengOrderActivity.this).load(pic).into(img_view);
                            }
                            try {
                                i += Integer.valueOf(amount);
                            } catch (Exception e) {

                            }
                        }
                        holder.ll_img_con.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplication(), SCorderdriActivity.class);
                                intent.putExtra("bean", bean);
                                startActivity(intent);
                            }
                        });

                    } else {
                        holder.hs_img.setVisibility(View.GONE);
                        holder.rl_one_con.setVisibility(View.VISIBLE);
                        if (size == 1) {
                            MiddeOrderInfo_productlist one = list.get(0);
                            try {
                                // With exactly one product, i is its AMOUNT, or 0 when AMOUNT is
                                // not a number.
                                i = Integer.valueOf(one.AMOUNT);
                            } catch (Exception e) {
                                i = 0;
                            }
                            holder.order_proname2.setText("" + one.PROD_NAME);
                            String pic = one.PIC;
                            if (pic != null) {
                                if (pic.startsWith("/")) {
                                    pic = "http://www.shop-host.example" + pic;
                                }
                            }
                            Glide.with(ShangchengOrderActivity.this).load(pic).into(holder.iv_pd2);
                        } else {
                            i = 0;
                        }
                    }
                } else {
                    i = 0;
                    holder.hs_img.setVisibility(View.GONE);
                    holder.rl_one_con.setVisibility(View.VISIBLE);
                }

                String carStatus = bean.CTL;
                // MID_ORDER_STATE "0" is shown as in progress; every other value, null included,
                // is shown as completed.
                if ("0".equals(bean.MID_ORDER_STATE)) {
                    holder.tv_state.setText("进行中");
                } else {
                    holder.tv_state.setText("已完成");
                }
                if (i > 0) {
                    holder.order_sum2.setText("共" + i + "件商品");
                }

                holder.order_time2.setText(bean.SELLER_NAME);
                String PAY_WAY = bean.PAY_WAY.trim();
                String DYB_A = bean.DYB_A.trim();
                String DYB_B = bean.DYB_B.trim();
                String PROD_E = bean.PROD_E.trim();
                String PAY_RMB = bean.PAY_RMB.trim();
                String ORDER_PRICE = bean.ORDER_PRICE;
                StringBuffer buffer = new StringBuffer();
                String commonstring = null;
                // Builds the payment summary. PAY_WAY "5" prints a prepaid line with ORDER_PRICE
                // and any positive PROD_E. Otherwise the A, B, RMB and e parts are printed only
                // when non-zero, with "+" only when an earlier part was printed. For example,
                // DYB_A "0", DYB_B "3", PAY_RMB "12.5" and PROD_E "0" give "3 B币+￥12.5".
                if ("5".equals(PAY_WAY)) {
                    buffer.append("预存支付 ￥" + ORDER_PRICE);
                    try {
                        double e = Double.valueOf(PROD_E);
                        if (e > 0) {
                            buffer.append("+" + e + "e券");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    float a = 0;
                    float b = 0;
                    float c = 0;
                    if (DYB_A != null && !"".equals(DYB_A)) {
                        a = Float.valueOf(DYB_A);
                        if (a != 0) {
                            buffer.append(DYB_A + " A币");
                        }
                    }
                    if (DYB_B != null && !"".equals(DYB_B)) {
                        b = Float.valueOf(DYB_B);
                        if (b != 0) {
                            if (a != 0) {
                                buffer.append("+" + DYB_B + " B币");
                            } else {
                                buffer.append(DYB_B + " B币");
                            }
                        }
                    }
                    if (PAY_RMB != null && !"".equals(PAY_RMB)) {
                        c = Float.valueOf(PAY_RMB);
                        if (c != 0) {
                            if (a == 0 && b == 0) {
                                buffer.append("￥" + PAY_RMB);
                            } else {
                                buffer.append("+￥" + PAY_RMB);
                            }
                        }

                    }
                    if (PROD_E != null && !"".equals(PROD_E) && Float.valueOf(PROD_E) != 0) {
                        if (a == 0 && b == 0 && c == 0) {
                            buffer.append(PROD_E + " e券");
                        } else {
                            buffer.append("+" + PROD_E + " e券");
                        }
                    }
                }
                commonstring = buffer.toString().trim();
                holder.order_common2.setText(commonstring);

                // The whole row and, for multi-product orders, the thumbnail strip both open the
                // order detail with the bean.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplication(), SCorderdriActivity.class);
                        intent.putExtra("bean", bean);
                        startActivity(intent);
                    }
                });
                final String MID_ORDER_STATE = bean.MID_ORDER_STATE;
                final String MID_COMMENT_STATE = bean.MID_COMMENT_STATE;
                final String MID_ORDER_CAN_COMMENT = bean.MID_ORDER_CAN_COMMENT;
                // The evaluation link appears only when the order state is "1", the comment state
                // is "0" and can-comment is "1". Otherwise it is hidden explicitly, so a recycled
                // row does not keep it.
                if ("1".equals(MID_ORDER_STATE)
                        && "0".equals(MID_COMMENT_STATE)
                        && "1".equals(MID_ORDER_CAN_COMMENT)) {
                    holder.ll_foot.setVisibility(View.VISIBLE);
                    holder.tv_order_pingjia.setVisibility(View.VISIBLE);
                    holder.tv_order_pingjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShangchengOrderActivity.this, EvaluationActivity.class);
                            intent.putExtra("bean", bean);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.ll_foot.setVisibility(View.GONE);
                    holder.tv_order_pingjia.setVisibility(View.GONE);
                }
            } else if (obj instanceof SubmitRootInfo) {
                // Pending-payment row: shows price, quantity, shipping and totals, and wires the
                // tick box, the cancel button and the detail link.
                holder.ly_o2.setVisibility(View.GONE);
                holder.ly_o1.setVisibility(View.VISIBLE);
                final SubmitRootInfo p = (SubmitRootInfo) obj;
                final boolean bOrder_sel = p.bOrder_sel;
                final String strE = p.LPQ_E;//1e券币
                String strB = p.LPQ_B;//b购物券
                final String SV = p.pv_price;//报单券
                final String strV = p.LPQ_PV;//报单券
                final float is_lpq = Float.valueOf(p.is_lpq);//lp券
                final String goodsPic = p.pic;//商品图片
                final String strCTL = p.CTL;
                String shopName = p.shopName;

                float nE = 0, nB = 0, nSV = 0, nQuantity, nPrice;
                if (strE != null)
                    nE = Float.valueOf(strE);
                if (strB != null)
                    nB = Float.valueOf(strB);
                if (SV != null)
                    nSV = Float.valueOf(SV);

                holder.order_time.setText(shopName);
                String pic = goodsPic;
                if (pic != null && pic.startsWith("/")) {
                    pic = "http://www.shop-host.example" + pic;
                }

                holder.order_sel.setChecked(p.bOrder_sel);

                Glide.with(ShangchengOrderActivity.this).load(pic).into(holder.iv_pd);
                // The row's perPrice is replaced by its formatted form. The object is shared with
                // dataSubmit, so ReCountPayMoney later parses the formatted price.
                p.perPrice = FormatUtils.FormatPrice(p.perPrice);
                nSV = Float.valueOf(FormatUtils.FormatPrice(SV));

                holder.order_sum.setText(p.nums);//数量
                holder.youfei.setText("￥" + p.sendMoney);//运费

                String strQuantity = p.nums.trim();
                String strPrice = p.perPrice.trim();
                nQuantity = 0;
                if (strQuantity != null) {
                    nQuantity = Float.valueOf(strQuantity);
                }
                nPrice = 0;
                if (strPrice != null) {
                    nPrice = Float.valueOf(strPrice);
                }
                // Subtotal is quantity × unit price before formatting: nums "2" and perPrice
                // "10.5" give 21.0.
                String RMB = String.valueOf((nQuantity * nPrice));//原价
                RMB = FormatUtils.FormatPrice(RMB);

                float Evserve = nQuantity * nSV;
                String cEV = FormatUtils.FormatPrice(String.valueOf(Evserve));

                holder.order_proname.setText(p.prodName);

                // is_lpq 0 shows plain RMB; 1 or 4 append the pv_price amount as E点; any other
                // value appends it as e券, using the raw product a rather than the formatted cEV.
                // When the unit price is 0, only the points part is shown.
                if (is_lpq == 0) {
                    holder.order_oneprice.setText("￥" + p.perPrice);//商品单价
                    holder.order_common.setText("￥" + RMB);//价格小计
                } else if (is_lpq == 1||is_lpq==4) {
                    if (nPrice != 0) {
                        holder.order_oneprice.setText("￥" + p.perPrice + "+" + nSV + "E点");
                        holder.order_common.setText("￥" + RMB + "+" + cEV + " E点");
                    } else {
                        holder.order_oneprice.setText(nSV + " E点");
                        holder.order_common.setText(cEV + " E点");
                    }
                } else {
                    float a = nQuantity * nSV;
                    if (nPrice != 0) {
                        holder.order_oneprice.setText("￥" + p.perPrice + "+" + nSV + " e券");
                        holder.order_common.setText("￥" + RMB + "+" + a + " e券");
                    } else {
                        holder.order_oneprice.setText(nSV + " e券");
                        holder.order_common.setText(a + " e券");
                    }
                }

                // Toggles the row's tick. Unticking always clears check-all, and ReCountPayMoney
                // ticks it again when every row is ticked, so the box follows the rows.
                holder.order_sel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (p.bOrder_sel) {
                            p.bOrder_sel = false;
                            chk_prepay_checkall.setChecked(false);
                        } else {
                            p.bOrder_sel = true;
                        }
                        adapter.notifyDataSetChanged();
                        ReCountPayMoney(submitInfo);
                    }
                });

                // Cancels one order after confirmation. Taps within CLICK_DELAY_TIME of the
                // previous one are ignored; lastClick is shared with excduoyingabe, so a cancel
                // followed by a direct payment within one second drops the second tap.
                holder.order_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((System.currentTimeMillis() - lastClick) <= CLICK_DELAY_TIME) {
                            return;
                        }
                        lastClick = System.currentTimeMillis();
                        // Ids come from the "loginInfo" preferences, defaulting to an empty
                        // customer id and duoduo id "0".
                        SharedPreferences myApp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                        final String cid = myApp.getString("CUSTOMER_ID", "").trim();
                        final String did = myApp.getString("DUODUO_ID", "0");

                        AlertCommDialog dialog = new AlertCommDialog(ShangchengOrderActivity.this);
                        dialog.setContent("确定取消订单?");
                        dialog.setEventOk(new AlertCommDialog.OnclickOk() {
                            @Override
                            public void event() {
                                final ProgressDialog pd = new ProgressDialog(ShangchengOrderActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                pd.setMessage("正在处理...");
                                pd.show();

                                RequestParams params = new RequestParams("GBK");
                                params.addBodyParameter("orderId", p.orderId);
                                params.addBodyParameter("customerId", cid);
                                String url = "http://www.shop-host.example/mobile/new/order_index_mobile.jsp?action=del_order";
                                htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg1) {
                                        super.handleMessage(msg1);
                                        int state = msg1.what;
                                        final String info;
                                        switch (state) {
                                            case NetUtils.SUCESS: {
                                                info = (String) msg1.obj;
                                                try {
                                                    Gson json = new Gson();
                                                    CheckGoodSubmitInfo check = json.fromJson(info.trim(), CheckGoodSubmitInfo.class);
                                                    String code = check.STATE.trim();
                                                    // On success, pd1 is shown before getAllOrder
                                                    // because every path of that reload dismisses it.
                                                    // The temporary dialog pd is dismissed separately
                                                    // below.
                                                    if ("0002".equals(code)) {//订单已取消!
                                                        Toast.makeText(getBaseContext(), "订单已取消", Toast.LENGTH_SHORT).show();
                                                        if (pd1 == null) {
                                                            pd1 = new LoadingDialog(ShangchengOrderActivity.this, R.layout.view_tips_loading2);
                                                            pd1.setCanceledOnTouchOutside(false);
                                                        }
                                                        pd1.show();
                                                        getAllOrder(cid, did);
                                                        adapter.notifyDataSetChanged();
                                                    } else {
                                                        ToastUtil.toastMsg(getApplicationContext(), "取消失败,请重试");
                                                    }
                                                    pd.dismiss();
                                                } catch (Exception e) {
                                                    pd.dismiss();
                                                    ToastUtil.toastMsg(getApplicationContext(), "请求失败,请重试");
                                                }
                                                break;
                                            }
                                            case NetUtils.FAIL:
                                            case NetUtils.EXCEP: {
                                                pd.dismiss();
                                                if (state == NetUtils.FAIL) {
                                                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                                                }
                                                if (state == NetUtils.EXCEP) {
                                                    Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }, String.class);
                            }

                        });
                        dialog.show();
                        adapter.notifyDataSetChanged();
                    }
                });

                // Opens the pending-order screen with this row, the selection list, the last
                // priced reply and the row position.
                holder.rl_dzf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShangchengOrderActivity.this, DzfOrderActivity.class);
                        intent.putExtra("bean", p);
                        intent.putExtra("infos", dataChkSelSubmit);
                        intent.putExtra("orderlist", orderlist);
                        Bundle b = new Bundle();
                        b.putInt("position", position);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });

                // Removes any whole-row listener left from the other row type when this view was
                // recycled.
                view.setOnClickListener(null);
            }
            return view;
        }
    };

	/**
	 * Handles the server's pricing of the ticked pending orders. On "0002" it copies the payment
	 * fields into the statics and the bottom bar and binds the pay button; dataChkSelSubmit is
	 * taken from submitInfo.root. On "0003" it clears the list and shows the empty view. Every
	 * path clears connState and closes the refresh header.
	 */
	private Handler handlerChkSel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int state = msg.what;
			foot.setVisibility(View.GONE);
			bsj_mybook_loading.setVisibility(View.GONE);
			closePtrClassicFrameLayout();
			switch (state) {
				case NetUtils.SUCESS: {
					submitchkSelInfo = null;
					submitchkSelInfo = (SubmitInfo) msg.obj;
					orderlist = (SubmitInfo) msg.obj;
					submitchkSelInfo = (SubmitInfo) msg.obj;
					String code = submitchkSelInfo.STATE;
					String msgStr = submitchkSelInfo.MESSAGE;
					if("0002".equals(code)){//查询成功！
						dataChkSelSubmit = submitInfo.root;
						ORDER_ID = submitchkSelInfo.ORDER_ID.trim();
						GET_MONEY = submitchkSelInfo.GET_MONEY.trim();
						GET_MONEYA = submitchkSelInfo.GET_MONEYA.trim();
						USEPV = submitchkSelInfo.USEPV.trim();
						USE_E = submitchkSelInfo.USE_E.trim();
						USE_B = submitchkSelInfo.USE_B.trim();
						MD5KEY = submitchkSelInfo.MD5KEY.trim();
						SHUZU = submitchkSelInfo.SHUZU.trim();
						ABPS = submitchkSelInfo.ABPS.trim();
						TOTAL_RMB = submitchkSelInfo.TOTAL_RMB.trim();
						PAY_MONEY = submitchkSelInfo.PAY_MONEY.trim();
						USEPV = FormatUtils.FormatPrice(USEPV);
						USE_E = FormatUtils.FormatPrice(USE_E);
						TOTAL_RMB = FormatUtils.FormatPrice(TOTAL_RMB);
						Float pay_money = Float.valueOf(PAY_MONEY);
						if (pay_money > 0) {
							duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
							ebinum.setText(USE_E + "e");
							common.setText("￥" + TOTAL_RMB);
							ecode_show.setText(USEPV);
						} else {
							duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
							ebinum.setText(USE_E + "e");
							common.setText("￥" + TOTAL_RMB);
							ecode_show.setText(USEPV);
						}
						initPayOnclick();
					} else if ("0001".equals(code) || "0214".equals(code)) {//查询失败
						Toast.makeText(getBaseContext(), "查询失败,请重试", Toast.LENGTH_SHORT).show();
					} else if ("0003".equals(code)) {//无订单
						if (dataSubmit != null) {
							dataSubmit.clear();
						}
						duoduobinum.setText("0+0");
						ebinum.setText("0e");
						common.setText("￥0.00");
						ecode_show.setText("0");
						ORDER_ID = null;
						GET_MONEY = null;
						GET_MONEYA = null;
						USEPV = null;
						USE_E = null;
						USE_B = null;
						MD5KEY = null;
						SHUZU = null;
						ABPS = null;
						TOTAL_RMB = null;
						PAY_MONEY = null;
						adapter.data.clear();
						adapter.notifyDataSetChanged();
						ly_wudingdan.setVisibility(View.VISIBLE);
						Toast.makeText(getBaseContext(), "查询内容为空!", Toast.LENGTH_SHORT).show();
					} else if ("0004".equals(code)) {//请重新登录
						Toast.makeText(getBaseContext(), "请重新登录", Toast.LENGTH_SHORT).show();
					} else if ("0005".equals(code)) {//验证未通过
						Toast.makeText(getBaseContext(), "验证未通过", Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(getBaseContext(), msgStr, Toast.LENGTH_SHORT).show();
					}
					connState = false;
					mPtrFrame.refreshComplete();
				}
				break;
				case NetUtils.FAIL: {
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					connState = false;
					mPtrFrame.refreshComplete();
				}
				break;
				case NetUtils.EXCEP: {
					Toast.makeText(ShangchengOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					connState = false;
					mPtrFrame.refreshComplete();
				}
				break;
				default:
					connState = false;
					mPtrFrame.refreshComplete();
			}
		}
	};

    /**
     * Handles list pages for every tab except pending. On "0002" it appends the rows (clearing
     * first on page 1), stores TOTALNUM and advances paging: after page 1, curNum = 30 × 1 = 30
     * and curPage becomes 2. Any other state shows the empty view, clearing rows only on page 1.
     * Every path clears connState.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int state = msg.what;
            foot.setVisibility(View.GONE);
            bsj_mybook_loading.setVisibility(View.GONE);
            closePtrClassicFrameLayout();
            switch (state) {
                case NetUtils.SUCESS: {
                    MiddeOrderListInfo_new olist = (MiddeOrderListInfo_new) msg.obj;
                    String stateStr = olist.STATE;
                    String message = olist.MESSAGE;
                    if ("0002".equals(stateStr)) {
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        totalNum = olist.TOTALNUM;
                        adapter.data.addAll(olist.root);
                        adapter.notifyDataSetChanged();
                        curNum = pageNum * curPage;
                        curPage++;
                        ly_wudingdan.setVisibility(View.GONE);
                    } else {
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        adapter.notifyDataSetChanged();
                        ly_wudingdan.setVisibility(View.VISIBLE);
                    }
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
                break;
                case NetUtils.FAIL: {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
                break;
                case NetUtils.EXCEP: {
                    Toast.makeText(ShangchengOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
                break;
                default:
                    connState = false;
                    mPtrFrame.refreshComplete();
            }
        }
    };
    /**
     * Receives the Alipay result map posted by aliPay's worker thread under what 1. Success opens
     * the payment-success list for ORDER_ID and sets DAIZHIFU so onResume reloads the pending tab;
     * any other status is shown in a toast.
     */
    private Handler aliHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(ShangchengOrderActivity.this, PaySuccessList.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", ORDER_ID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MyApplication.DAIZHIFU = true;
                    } else {
                        Toast.makeText(ShangchengOrderActivity.this, "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    };

    /**
     * When scrolling stops at the last position (getCount includes the footer, so with 30 rows the
     * last position is 30), the next page loads only if more exist and no request is running.
     * connState is set before getData so repeated scroll events do not send duplicate requests.
     * Once everything is loaded, the footer switches from spinner to end text.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
                foot.setVisibility(View.VISIBLE);
                if (connState == false) {
                    connState = true;
                    getData();
                }
            } else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum) {
                if (curNum > 0) {
                    foot.setVisibility(View.VISIBLE);
                    proView.setVisibility(View.GONE);
                    proText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Id of the selected tab's layout; getData and getSelChkData branch on it.
     */
    private int oldId;

    /**
     * Handles check-all and tab taps. Tapping the current tab does nothing. Switching to any tab
     * other than pending hides the pay bar and drops the pending data; switching to pending leaves
     * the bar for handler to show. Every switch then clears the adapter, because it holds the
     * other row type, and reloads from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chk_prepay_checkall:
                OnChk_PrePay_Sel(chk_prepay_checkall.isChecked());
                return;
            case R.id.filter_table_layout_allorder: {
                if (oldId == R.id.filter_table_layout_allorder) {
                    return;
                }
                setTable(0);
                oldId = R.id.filter_table_layout_allorder;
                pay_relative_layout.setVisibility(View.GONE);
                submitInfo = null;
                if (dataSubmit != null)
                    dataSubmit.clear();
            }
            break;
            case R.id.filter_table_layout_nospend:
                if (oldId == R.id.filter_table_layout_nospend) {
                    return;
                }
                setTable(1);
                oldId = R.id.filter_table_layout_nospend;
                break;
            case R.id.filter_table_layout_yspend: {
                if (oldId == R.id.filter_table_layout_yspend) {
                    return;
                }
                setTable(3);
                oldId = R.id.filter_table_layout_yspend;
                pay_relative_layout.setVisibility(View.GONE);
                submitInfo = null;
                if (dataSubmit != null)
                    dataSubmit.clear();
            }
            break;
            case R.id.filter_table_layout_nsend: {
                if (oldId == R.id.filter_table_layout_nsend) {
                    return;
                }
                setTable(4);
                oldId = R.id.filter_table_layout_nsend;
                pay_relative_layout.setVisibility(View.GONE);
                submitInfo = null;
                if (dataSubmit != null)
                    dataSubmit.clear();
            }
            break;
            case R.id.filter_table_layout_accept: {
                if (oldId == R.id.filter_table_layout_accept) {
                    return;
                }
                setTable(5);
                oldId = R.id.filter_table_layout_accept;
                pay_relative_layout.setVisibility(View.GONE);
                submitInfo = null;
                if (dataSubmit != null)
                    dataSubmit.clear();
            }
            break;
            case R.id.filter_table_layout_ydxf: {
                if (oldId == R.id.filter_table_layout_ydxf) {
                    return;
                }
                setTable(2);
                oldId = R.id.filter_table_layout_ydxf;
                pay_relative_layout.setVisibility(View.GONE);
                submitInfo = null;
                if (dataSubmit != null)
                    dataSubmit.clear();
            }
            break;
            case R.id.filter_table_layout_no_comment:
            {
                if (oldId == R.id.filter_table_layout_no_comment) {
                    return;
                }
                setTable(6);
                oldId = R.id.filter_table_layout_no_comment;
                pay_relative_layout.setVisibility(View.GONE);
                submitInfo = null;
                if (dataSubmit != null)
                    dataSubmit.clear();
            }
            break;
            default:
                if (v.getId() == oldId) {
                    return;
                }
                break;
        }
        if (adapter != null && adapter.data != null) {
            adapter.data.clear();
            adapter.notifyDataSetChanged();
        }

        setRefreshFun();

    }

    /**
     * Restarts loading from page 1: cancels the running xUtils request, cancels OkGo requests
     * tagged with this activity, resets paging and the footer, marks a request in flight, and
     * calls getData. When offline it only closes the header and spinner.
     */
    public void setRefreshFun() {
        if (Utils.ischeckConnection(getApplicationContext())) {
            if (htpH != null) {
                // Despite its name, the flag is true while the request is still running, that is,
                // when it is in none of the finished states.
                boolean isCancelled = htpH.getState() != HttpHandler.State.FAILURE
                        && htpH.getState() != HttpHandler.State.SUCCESS
                        && htpH.getState() != HttpHandler.State.CANCELLED;
                if (isCancelled) {
                    htpH.cancel();
                }
            }
            OkGo.getInstance().cancelTag(this);
            if (htpH != null && !htpH.isCancelled()) {
                htpH.cancel();
            }
            cord_err_page.setVisibility(View.GONE);
            bsj_mybook_loading.setVisibility(View.VISIBLE);
            connState = true;
            pageInit();
            stateOne();
            getData();
        } else {
            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
            closePtrClassicFrameLayout();
            bsj_mybook_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the footer back into hidden spinner mode, undoing the end-text state set by
     * onScrollStateChanged.
     */
    private void stateOne() {
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    public void closePtrClassicFrameLayout() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    // 高亮选中的筛选标签
    private void setTable(int key) {
        tableInit();
        switch (key) {
            case 0:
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
            case 3:
                filter_order_yspending.setTextColor(Color.RED);
                filter_order_yspending_bottom.setVisibility(View.VISIBLE);
                break;
            case 4:
                filter_order_nosend.setTextColor(Color.RED);
                filter_order_nosend_bottom.setVisibility(View.VISIBLE);
                break;
            case 5:
                filter_order_accept.setTextColor(Color.RED);
                filter_order_accept_bottom.setVisibility(View.VISIBLE);
			break;
		case 6:
			filter_order_nocomment.setTextColor(Color.RED);
			filter_order_nocomment_bottom.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Gives every tab label the fixed unselected colour and hides every underline.
	 */
	private void tableInit() {
		filter_order_all.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_all_bottom.setVisibility(View.INVISIBLE);

		filter_order_nospending.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_nospending_bottom.setVisibility(View.INVISIBLE);

		filter_order_ydxf_msg.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_ydxf_bottom.setVisibility(View.INVISIBLE);

		filter_order_yspending.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_yspending_bottom.setVisibility(View.INVISIBLE);

		filter_order_nosend.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_nosend_bottom.setVisibility(View.INVISIBLE);

		filter_order_accept.setTextColor(Color.parseColor("#ff3d4245"));
		filter_order_accept_bottom.setVisibility(View.INVISIBLE);

        filter_order_nocomment.setTextColor(Color.parseColor("#ff3d4245"));
        filter_order_nocomment_bottom.setVisibility(View.INVISIBLE);
    }

    /**
     * 支付选项
     **/
    private Button payingnow;

    /**
     * Binds the pay button, replacing any earlier listener. The button is disabled while the
     * checks run and re-enabled on every exit. The checks run in order: phone-state permission
     * (requested, after which the user must tap again), request in flight, empty list, then no
     * priced selection.
     */
    private void initPayOnclick() {
        payingnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payingnow.setEnabled(false);
                if (!EasyPermissions.hasPermissions(getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
                    ActivityCompat.requestPermissions(ShangchengOrderActivity.this,
                            new String[]{"android.permission.READ_PHONE_STATE"},
                            RC_PHONE_STATE);
                    payingnow.setEnabled(true);
                    return;
                }

                if (connState) {
                    ToastUtil.toastMsg(getApplicationContext(), "网络忙,稍后重试");
                    payingnow.setEnabled(true);
                    return;
                }
                if (submitInfo == null || dataSubmit == null || dataSubmit.size() == 0) {
                    Toast.makeText(getBaseContext(), "亲,您的订单里面没有物品,快去购物吧!", Toast.LENGTH_SHORT).show();
                    payingnow.setEnabled(true);
                    return;
                }
                if (dataChkSelSubmit == null) {
                    Toast.makeText(getBaseContext(), "亲,您尚未选择任何物品，请选择!", Toast.LENGTH_SHORT).show();
                    payingnow.setEnabled(true);
                    return;
                }
                // TOTAL_RMB that is missing or not a number counts as 0, which sends the user down
                // the direct-payment path.
                double tt = 0;
                if (TOTAL_RMB != null && !"".equals(TOTAL_RMB)) {
                    try {
                        tt = Double.valueOf(TOTAL_RMB);
                    } catch (Exception ex) {

                    }
                }
                // A positive RMB total needs an external payment, so a chooser is shown. The
                // permission check above is what allows getDeviceId to be called here. Each
                // channel button shows pd1, closes the popup and sets connState before its
                // request.
                if (tt > 0) {//显示支付选择
                    mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    imei = mTm.getDeviceId();
                    if (TextUtils.isEmpty(imei)) {
                        imei = "123456789400";
                    }
                    menuWindow.showAsDropDown(payingnow, 0, yoffInPixels);
                    menuWindow.pay_unionpay.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (pd1 == null) {
                                pd1 = new LoadingDialog(ShangchengOrderActivity.this, R.layout.view_tips_loading2);
                                pd1.setCanceledOnTouchOutside(false);
                            }
                            pd1.show();
                            if (menuWindow != null) {
                                menuWindow.dismiss();
                            }
                            connState = true;
                            getUnionTn();
                        }
                    });
                    menuWindow.pay_weixin.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (pd1 == null) {
                                pd1 = new LoadingDialog(ShangchengOrderActivity.this, R.layout.view_tips_loading2);
                                pd1.setCanceledOnTouchOutside(false);
                            }
                            pd1.show();
                            if (menuWindow != null) {
                                menuWindow.dismiss();
                            }
                            connState = true;
                            wxPay();
                        }
                    });
                    menuWindow.pay_ali.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (pd1 == null) {
                                pd1 = new LoadingDialog(ShangchengOrderActivity.this, R.layout.view_tips_loading2);
                                pd1.setCanceledOnTouchOutside(false);
                            }
                            pd1.show();
                            if (menuWindow != null) {
                                menuWindow.dismiss();
                            }
                            connState = true;
                            aliPay();
                        }
                    });

                } else {//e券币支付
                    // With nothing to pay in RMB, the order is paid from balances after a
                    // confirmation dialog.
                    excduoyingabe();
                }
                payingnow.setEnabled(true);
            }

        });
    }

    /**
     * Requests WeChat prepay parameters with the order id, total, device id and phone IP in UTF-8
     * body parameters, using a separate client with a 10-second cache expiry. The reply is handled
     * by hdwx.
     */
    private void wxPay() {
        if (httpWx == null) {
            httpWx = new HttpUtils();
            httpWx.configCurrentHttpCacheExpiry(10 * 1000);
            httpWx.configHttpCacheSize(0);
            httpWx.configResponseTextCharset("utf-8");
        }
        SharedPreferences myApp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String cid = myApp.getString("CUSTOMER_ID", "");
        String did = myApp.getString("DUODUO_ID", "0");
        // This local imei holds the phone IP and shadows the field; the field is what is sent as
        // TOTAL_IMEI.
        String imei = "" + Utils.getPhoneIp();
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("duoduoId", did);
        params.addBodyParameter("customerId", cid);
        params.addBodyParameter("ORDER_ID", ORDER_ID);
        params.addBodyParameter("TOTAL_RMB", TOTAL_RMB);
        params.addBodyParameter("TOTAL_IMEI", this.imei);
        params.addBodyParameter("phoneIp", imei);
        params.addBodyParameter("type", "");
        params.addBodyParameter("body", "" + getResources().getString(R.string.app_name) + " 购物订单：" + ORDER_ID);

        String url = "http://m.shop-host.example/payer/weixinpay.htm";
        NetUtils.postHttpWX(httpWx, url, params, hdwx);
    }

    /**
     * Requests a signed Alipay order string through OkGo. On success the body goes to
     * PayTask.payV2 on a new thread and the result map goes to aliHandler with what 1. The request
     * carries no tag, so the cancelTag calls in setRefreshFun and onDestroy do not stop it.
     */
    private void aliPay() {
        String cid = Utils.getCustomer(getApplicationContext());
        String did = Utils.getdym(getApplicationContext());
        String imei = "" + Utils.getPhoneIp();
        HttpParams params = new HttpParams();
        params.put("duoduoId", did);
        params.put("customerId", cid);
        params.put("ORDER_ID", ORDER_ID);
        params.put("TOTAL_RMB", TOTAL_RMB);
        params.put("TOTAL_IMEI", this.imei);
        params.put("phoneIp", imei);
        params.put("type", "");
        params.put("terminal", "3");
        params.put("scene", "3");
        params.put("body", "" + getResources().getString(R.string.app_name) + " 购物订单：" + ORDER_ID);
        String url = "http://m.shop-host.example/payer/aliapppay.htm";
        PostRequest request = OkGo.post(url);
        request.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(final String body, Call call, Response response) {
                if (pd1 != null && pd1.isShowing()) {
                    pd1.dismiss();
                }
                connState = false;

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(ShangchengOrderActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(body, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        aliHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (pd1 != null && pd1.isShowing()) {
                    pd1.dismiss();
                }
                connState = false;
            }
        });
    }

    /**
     * Time of the last accepted cancel or direct-pay tap; both check it against CLICK_DELAY_TIME.
     */
    long lastClick;
    private static final long CLICK_DELAY_TIME = 1000L;  //点击事件的有效间隔时间

    /**
     * Asks for confirmation before paying directly from balances. A tap within one second of the
     * previous accepted tap is dropped, for example taps at 0 ms and 800 ms. OK sets connState,
     * shows pd1 and calls getAbpdyb; the pay button is re-enabled at once.
     */
    public void excduoyingabe() {
        if ((System.currentTimeMillis() - lastClick) <= CLICK_DELAY_TIME) {
            return;
        }
        lastClick = System.currentTimeMillis();


        AlertCommDialog dialog = new AlertCommDialog(this);
        dialog.setTitle("提示");
        dialog.setContent("是否直接支付?");
        dialog.setEventOk(new AlertCommDialog.OnclickOk() {
            @Override
            public void event() {
                connState = true;
                if (pd1 == null) {
                    pd1 = new LoadingDialog(ShangchengOrderActivity.this, R.layout.view_tips_loading2);
                    pd1.setCanceledOnTouchOutside(false);
                }
                pd1.show();
                getAbpdyb();
            }
        });
        dialog.show();
        payingnow.setEnabled(true);
    }

    /**
     * Posts the static payment values, including MD5KEY, SHUZU and ABPS from the last priced
     * reply, to the direct-payment action. connState and pd1 are cleared before parsing, so a
     * reply that fails to parse still leaves the screen usable. "0002" opens the payment-success
     * list and sets DAIZHIFU; other codes show a failure toast.
     */
    private void getAbpdyb() {
        RequestParams params = new RequestParams("GBK");
        SharedPreferences myApp = this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        final String cid = myApp.getString("CUSTOMER_ID", "").trim();
        String did = myApp.getString("DUODUO_ID", "0");
        params.addBodyParameter("customerId", cid);
        params.addBodyParameter("duoduoId", did);
        params.addBodyParameter("ORDER_ID", ORDER_ID);
        params.addBodyParameter("GET_MONEY", GET_MONEY);
        params.addBodyParameter("GET_MONEYA", GET_MONEYA);
        params.addBodyParameter("USEPV", USEPV);
        params.addBodyParameter("USE_E", USE_E);
        params.addBodyParameter("USE_B", USE_B);
        params.addBodyParameter("MD5KEY", MD5KEY);
        params.addBodyParameter("shuzu", SHUZU);
        params.addBodyParameter("ABPS", ABPS);
        String url = "http://www.shop-host.example/mobile/new/pay_abpdyb_mobile.jsp?action=abpdyb";
        htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
            @Override
            public void handleMessage(Message msg1) {
                super.handleMessage(msg1);
                int state = msg1.what;
                final String info;
                switch (state) {
                    case NetUtils.SUCESS: {
                        info = (String) msg1.obj;
                        connState = false;
                        if (pd1 != null && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        Gson json = new Gson();
                        String code;
                        try {
                            code = json.fromJson(info.trim(), CheckGoodSubmitInfo.class).STATE.trim();
                        } catch (Exception e) {
                            ToastUtil.toastMsg(getApplicationContext(), "请求失败,请重试");
                            break;
                        }
                        if ("0002".equals(code)) {//支付成功
                            Toast.makeText(ShangchengOrderActivity.this, "支付成功!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ShangchengOrderActivity.this, PaySuccessList.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", ORDER_ID);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            MyApplication.DAIZHIFU = true;
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "支付失败!");
                        }
                        break;
                    }
                    case NetUtils.FAIL:
                    case NetUtils.EXCEP: {
                        if (pd1 != null && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        connState = false;
                        if (state == NetUtils.FAIL) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        if (state == NetUtils.EXCEP) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        }, String.class);
    }

    /**
     * Handles the WeChat prepay reply. retcode "0" fills a PayReq from the reply fields, tags it
     * with extData, and stores a PayBean and the order id on the application object before
     * sendReq. Any other retcode shows retmsg. The EXCEP state falls through to default with no
     * toast. Every path dismisses pd1 and clears connState.
     */
    private Handler hdwx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int state = msg.what;
            final String info;
            switch (state) {
                case NetUtils.SUCESS: {
                    info = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(info);
                        String retcode = json.getString("retcode");
                        if ("0".equals(retcode)) {
                            app.setOrder_id("");
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            req.extData = "MyOrderPay";
                            PayBean payBean = new PayBean();
                            payBean.order_id = ORDER_ID;
                            payBean.payWay = 999;
                            app.setPayBean(payBean);
                            app.setOrder_id(ORDER_ID);
                            msgApi.sendReq(req);
                        } else {
                            String retmsg = json.getString("retmsg");
                            ToastUtil.toastMsg(getApplicationContext(), retmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                    }
                    break;
                }
                case NetUtils.FAIL: {
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                }
                default:
                    break;
            }
            if (pd1 != null && pd1.isShowing()) {
                pd1.dismiss();
            }
            connState = false;
        }
    };

    /**
     * 启动银联支付插件
     *
     * @param act
     * @param tn
     * @param evn
     */
    public void doStartUnionPayPlugin(Activity act, String tn, String evn) {
        UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, tn, evn);
    }

    /**
     * Reads the UnionPay result from the "pay_result" extra, compared case-insensitively.
     * "success" opens the payment-success list and sets DAIZHIFU; "fail" and "cancel" show a
     * notice; any other value does nothing. connState is cleared first, even when no data comes
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        connState = false;
        if (data == null) {
            return;
        }
        if (payingnow != null) {
            payingnow.setEnabled(true);
        }
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            ToastUtil.toastMsg(getApplicationContext(), "支付成功！");
            Intent intent = new Intent(this, PaySuccessList.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderid", ORDER_ID);
            intent.putExtras(bundle);
            startActivity(intent);
            MyApplication.DAIZHIFU = true;
        } else if (str.equalsIgnoreCase("fail")) {
            AlertCommDialog dialog = new AlertCommDialog(this);
            dialog.setTitle("支付结果通知");
            dialog.setContent("支付失败！");
            dialog.setCanVisibale();
            dialog.show();
        } else if (str.equalsIgnoreCase("cancel")) {
            AlertCommDialog dialog = new AlertCommDialog(this);
            dialog.setTitle("支付结果通知");
            dialog.setContent("用户取消了支付");
            dialog.setCanVisibale();
            dialog.show();
        }
    }

    /**
     * 获取银联支付的TN码
     */
    private void getUnionTn() {

        String requestUrl = "http://www.shop-host.example/mobile/new/cart_tn_mobile.jsp";
        PostRequest request = OkGo.post(requestUrl);
        request.params("ABPS", ABPS).params("ORDER_ID", ORDER_ID).params("TOTAL_RMB", TOTAL_RMB).tag(this)
                .execute(new JsonCommCallback<UnionTn>() {
                    @Override
                    public void onSuccess(UnionTn uionTn, Call call, Response response) {
                        if (pd1 != null && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        if ("0002".equals(uionTn.STATE)) {
                            String tn = uionTn.TN;
                            doStartUnionPayPlugin(ShangchengOrderActivity.this, tn, "00");
                        } else {
                            String msgStr = uionTn.MESSAGE;
                            ToastUtil.toastMsg(getApplicationContext(), msgStr);
                        }
                        connState = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pd1 != null && pd1.isShowing()) {
                            pd1.dismiss();
                        }
                        connState = false;
                        if (null == response) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                            }
                        }
                    }
                });
    }

    /**
     * DAIZHIFU is set after a successful payment and reloads the list only on the pending tab,
     * where the paid orders must disappear. RATEUP reloads the list on any tab. Both flags are
     * static on MyApplication and are cleared before reloading, so each triggers one reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.DAIZHIFU && oldId == R.id.filter_table_layout_nospend) {
            MyApplication.DAIZHIFU = false;
            setRefreshFun();
        }
        if (MyApplication.RATEUP) {
            MyApplication.RATEUP = false;
            setRefreshFun();
        }
    }

    /**
     * Stops the tagged OkGo requests and the last xUtils request, then drops messages queued for
     * the two list handlers so they do not touch views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (htpH != null && !htpH.isCancelled()) {
            htpH.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Umeng share controller, configured in onCreate.
     */
    private UMSocialService mController;

    /**
     * Handles the pending-tab list reply. On "0002" it keeps the root list as both dataSubmit and
     * adapter rows. ArrayList.addAll copies references, so ticks made on adapter rows change the
     * same objects the recount reads. It then shows the pay bar, advances paging, copies the
     * payment statics and calls ReCountPayMoney, which replaces PAY_MONEY with the selected total
     * and requests server pricing before the bar is filled. Codes "0001" and "0214" show a retry
     * toast, "0003" empties everything, and unknown codes show the server message. Every path
     * clears connState.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int state = msg.what;
            foot.setVisibility(View.GONE);
            bsj_mybook_loading.setVisibility(View.GONE);
            closePtrClassicFrameLayout();
            switch (state) {
                case NetUtils.SUCESS: {
                    submitInfo = null;
                    SubmitInfo orderlist = (SubmitInfo) msg.obj;
                    submitInfo = orderlist;
                    String code = submitInfo.STATE;
                    String msgStr = submitInfo.MESSAGE;
                    if ("0002".equals(code)) {//查询成功！
                        if (1 == curPage) {
                            adapter.data.clear();
                        }
                        dataSubmit = submitInfo.root;
                        pay_relative_layout.setVisibility(View.VISIBLE);
                        adapter.data.addAll(orderlist.root);
                        adapter.notifyDataSetChanged();
                        curNum = pageNum * curPage;
                        curPage++;
                        ly_wudingdan.setVisibility(View.GONE);
                        ORDER_ID = submitInfo.ORDER_ID.trim();
                        GET_MONEY = submitInfo.GET_MONEY.trim();
                        GET_MONEYA = submitInfo.GET_MONEYA.trim();
                        USEPV = submitInfo.USEPV.trim();
                        USE_E = submitInfo.USE_E.trim();
                        USE_B = submitInfo.USE_B.trim();
                        MD5KEY = submitInfo.MD5KEY.trim();
                        SHUZU = submitInfo.SHUZU.trim();
                        ABPS = submitInfo.ABPS.trim();
                        TOTAL_RMB = submitInfo.TOTAL_RMB.trim();
                        PAY_MONEY = submitInfo.PAY_MONEY.trim();
                        USEPV = FormatUtils.FormatPrice(USEPV);
                        USE_E = FormatUtils.FormatPrice(USE_E);
                        TOTAL_RMB = FormatUtils.FormatPrice(TOTAL_RMB);

                        ReCountPayMoney(submitInfo);

                        Float pay_money = Float.valueOf(PAY_MONEY);
                        if (pay_money > 0) {
                            duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
                            ebinum.setText(USE_E + "e");
                            common.setText("￥" + TOTAL_RMB);
                            ecode_show.setText(USEPV);
                        } else {
                            duoduobinum.setText(GET_MONEYA + "+" + GET_MONEY);
                            ebinum.setText(USE_E + "e");
                            common.setText("￥" + TOTAL_RMB);
                            ecode_show.setText(USEPV);
                        }
                        initPayOnclick();
                    } else if ("0001".equals(code) || "0214".equals(code)) {//查询失败
                        Toast.makeText(getBaseContext(), "查询失败,请重试", Toast.LENGTH_SHORT).show();
                    } else if ("0003".equals(code)) {//无订单
                        if (dataSubmit != null) {
                            dataSubmit.clear();
                        }
                        duoduobinum.setText("0+0");
                        ebinum.setText("0e");
                        common.setText("￥0.00");
                        ecode_show.setText("0");
                        ORDER_ID = null;
                        GET_MONEY = null;
                        GET_MONEYA = null;
                        USEPV = null;
                        USE_E = null;
                        USE_B = null;
                        MD5KEY = null;
                        SHUZU = null;
                        ABPS = null;
                        TOTAL_RMB = null;
                        PAY_MONEY = null;
                        adapter.data.clear();
                        adapter.notifyDataSetChanged();
                        ly_wudingdan.setVisibility(View.VISIBLE);
                        Toast.makeText(getBaseContext(), "查询内容为空!", Toast.LENGTH_SHORT).show();
                    } else if ("0004".equals(code)) {//请重新登录
                        Toast.makeText(getBaseContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                    } else if ("0005".equals(code)) {//验证未通过
                        Toast.makeText(getBaseContext(), "验证未通过", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(getBaseContext(),msgStr, Toast.LENGTH_SHORT).show();
                    }
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
                break;
                case NetUtils.FAIL: {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
                break;
                case NetUtils.EXCEP: {
                    Toast.makeText(ShangchengOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    connState = false;
                    mPtrFrame.refreshComplete();
                }
                break;
                default:
                    connState = false;
                    mPtrFrame.refreshComplete();
            }
        }
    };
}
