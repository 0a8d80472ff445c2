/*
 * Shows one shop's detail page, built from the BSJShopinfo passed in the "bean" extra. onCreate
 * copies its ids into mddid, pid and rn, inflates three part layouts and injects their views into
 * this activity's fields. When a connection exists, it starts three GBK text requests keyed by
 * mddid: one for the introduction, one for the shop record and one for the group status;
 * pull-to-refresh and the retry view repeat the same three. The shop-record callback ends the
 * refresh, fills the name, phone, address, logo and both QR images, and only then wires the QR
 * share clicks and the app-download button, so sjPersonInfo is set before those handlers read it.
 * The favourite toggle keeps its state in isfav and blocks overlapping requests with iswork, while
 * the favourite and recharge buttons send a logged-out user to LoginActivity and replay the action
 * when that returns result code 2.
 */
package com.dd369.doying.bsj;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.BsjWinWinBankActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.liren.ShopListActivity;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.domain.BsjDirInfo;
import com.dd369.doying.domain.BsjDirListInfo;
import com.dd369.doying.domain.FavoriteInfo;
import com.dd369.doying.domain.RechargeBean;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.service.DownLoadUseService;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.utils.ApkUtils;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so permission denials reach onPermissionsDenied,
 * and View.OnClickListener so one onClick method handles every registered view by switching on its
 * id.
 */
public class BsjDirActivity extends Activity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Pull-to-refresh container from the main layout, injected by ViewUtils.inject(this) in
     * onCreate; initCoreView configures it, and refreshComplete must be called on it after every
     * refresh or the header stays open.
     */
    @ViewInject(R.id.rotate_header_grid_view_frame_search)
    private PtrClassicFrameLayout mPtrFrame;
    private LayoutInflater layoutInfater;
    private BSJShopinfo info;

    @ViewInject(R.id.shop_personname)
    private TextView shop_personname;
    @ViewInject(R.id.shangjia_address)
    private TextView shangjia_address;
    @ViewInject(R.id.shangjia_personphone)
    private TextView shangjia_personphone;
    @ViewInject(R.id.shangjia_personphone_lin)
    private LinearLayout shangjia_personphone_lin;
    @ViewInject(R.id.shangjia_personintroduce)
    private TextView shangjia_personintroduce;
    @ViewInject(R.id.shangjia_group)
    private LinearLayout shangjia_group;
    @ViewInject(R.id.QRCode)
    private ImageView QRCode;
    @ViewInject(R.id.QRCode2)
    private ImageView QRCode2;
    @ViewInject(R.id.logo_search)
    private ImageView logo_search;
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    @ViewInject(R.id.search_first_container)
    private FrameLayout search_first_container;
    @ViewInject(R.id.search_second_container)
    private FrameLayout search_second_container;
    @ViewInject(R.id.search_third_container)
    private FrameLayout search_third_container;
    @ViewInject(R.id.search_forth_container)
    private FrameLayout search_forth_container;
    @ViewInject(R.id.js_return)
    private RelativeLayout js_return;
    @ViewInject(R.id.iv_goodsdetail_farvor)
    private ImageView iv_goodsdetail_farvor;
    @ViewInject(R.id.iv_chongzhi)
    private ImageView iv_chongzhi;
    @ViewInject(R.id.map)
    private LinearLayout map;
    /**
     * Error page shown when onCreate finds no connection, and hidden again whenever a load of the
     * three requests starts.
     */
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    /**
     * Its click listener is attached only after the shop record loads successfully, so
     * showDialogToDownBsjAPK can rely on sjPersonInfo being set.
     */
    @ViewInject(R.id.bsj_appdown)
    private TextView bsj_appdown;
    /**
     * Spinner shown while a favourite request runs and hidden by every callback of favorite and
     * favoriteop.
     */
    @ViewInject(R.id.pb_load)
    private ProgressBar pb_load;
    //上家个人
    private BsjDirInfo sjPersonInfo = null;
    /**
     * Introduction text stored by getFirstData; onClick opens ShopnItroduceActivity with it only
     * when it is neither null nor empty.
     */
    private String introduce;
    /**
     * Part views are inflated once and reused. firstView and secondView go in during onCreate,
     * thridView goes into search_forth_container after the shop record loads, and groupView goes
     * into search_third_container on handler message 0.
     */
    private View firstView;
    private View secondView;
    private View thridView;
    private View groupView;
    private BitmapUtils bitUtil;
    /**
     * Download URL chosen by showDialogToDownBsjAPK; kept in a field because the Wi-Fi dialog's
     * confirm callback reads it later.
     */
    private String path = "";
    SharedPreferences sp = null;
    /**
     * Each handler belongs to one request so it can be cancelled before a repeat: httpHandler3 is
     * the introduction, httpHandler1 the shop record and httpHandler2 the group status.
     */
    private HttpHandler<String> httpHandler3 = null;
    private HttpHandler<String> httpHandler1 = null;
    /**
     * String form of the shop's DUODUO_ID. The + "" in onCreate turns a null id into the text
     * "null" rather than failing.
     */
    private String mddid = "";
    private String shopname = "";
    private String urlPath = "";
    /**
     * Set while a favourite request is in flight so excuseFav ignores further taps until a
     * callback clears it.
     */
    private boolean iswork = false;
    private int isfav = -1;//-1未知 0未收藏 1已收藏
    /**
     * Progress-dialog views for downFile, created lazily in onBefore and reused for later
     * downloads.
     */
    private TextView tv_pg;
    private TextView tv_size;
    private ProgressBar pb;
    private View view1;
    private AlertDialog dialog;
    private HttpHandler<String> httpHandler2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        ViewUtils.inject(this);
        // Precondition: the caller must put a BSJShopinfo under "bean"; every following line reads
        // from info.
        info = (BSJShopinfo) getIntent().getSerializableExtra("bean");
        mddid = info.DUODUO_ID + "";
        rn = info.IND_ID + "";
        shopname = info.SHOP_NAME + "";
        urlPath = "http://www.shop-platform.example/shopmobile/new/download_mobile.jsp?duoduoId=" + mddid;
        // mController is initialised at its field declaration, which runs before onCreate, so it
        // already exists here.
        ShareUtils.setPlatforms(mController);
        pid = info.SHOP_ID;
        // The order matters: the inflater is created first, then the frame is configured, then
        // each part is inflated and injected. The part initialisers also call initLayOut
        // themselves if the inflater is still null.
        initLayOut();
        bitUtil = new BitmapUtils(getApplicationContext());
        initCoreView();
        initFirstView();
        initSecondView();
        initThridView();
        initGroopView();

        // Clearing before adding keeps each container holding exactly one part view.
        if (null != search_first_container)
            search_first_container.removeAllViews();
        if (null != search_second_container)
            search_second_container.removeAllViews();
        if (null != search_first_container)
            search_first_container.addView(firstView);
        if (null != search_second_container)
            search_second_container.addView(secondView);
        // With no connection nothing is requested; the error page and the mycode_load retry view
        // are shown, and tapping the retry view repeats the same three requests.
        if (Utils.ischeckConnection(getApplicationContext())) {
            cord_err_page.setVisibility(View.GONE);
            getFirstData();
            getSecondData();
            getIsGound();
        } else {
            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);
            mycode_load.setOnClickListener(this);
        }
        js_return.setOnClickListener(this);
        map.setOnClickListener(this);
        shangjia_personphone_lin.setOnClickListener(this);
        shangjia_personintroduce.setOnClickListener(this);
        //关注添加
        sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String addDuoduoId = sp.getString("DUODUO_ID", "0");
        String customer_id = sp.getString("CUSTOMER_ID", "");
        String state = sp.getString("STATE", "");
        if (!"".equals(customer_id) && "0002".equals(state) && !"0".equals(addDuoduoId)) {
            sendApk(mddid, addDuoduoId);
        }
        iv_goodsdetail_farvor.setOnClickListener(this);
        // A logged-in user gets the current favourite state so that isfav leaves -1. Until that
        // answer arrives, a tap on the favourite icon runs this query again instead of toggling.
        if (Utils.isLoading(getApplicationContext())) {
            iswork = false;
            favorite("http://www.shop-platform.example/shopmobile/new/favorite_mobile.jsp?" + "action=isMyFavorite&customerId=" + Utils.getCustomer(getApplicationContext()) + "&id=" + pid + "&type=" + 0);
        }
        //充值
        iv_chongzhi.setOnClickListener(this);
    }

    /**
     * Shop id sent as "id" in every favourite request.
     */
    private String pid;

    /**
     * Copies the shop's DUODUO_ID and SHOP_NAME into a RechargeBean and opens
     * BsjWinWinBankActivity with it under "bean".
     */
    private void setIntentAct() {
        RechargeBean bean = new RechargeBean();
        bean.SHOP_DUODUO_ID = info.DUODUO_ID;
        bean.SHOP_NAME = info.SHOP_NAME;
        Intent intent = new Intent(this, BsjWinWinBankActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    private void initLayOut() {
        layoutInfater = LayoutInflater.from(this);
    }

    /**
     * With setPullToRefresh(false), a refresh starts when the user releases a pull that has gone
     * past 1.2 times the header height, not while pulling. Resistance 1.7 slows how far the
     * content moves per finger distance, and the header stays visible until refreshComplete is
     * called.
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
                // Lets a pull start only when the content cannot scroll further up, using the
                // library's default test.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 网络是否理想的状态刷新
                if (Utils.ischeckConnection(getApplicationContext())) {
                    getFirstData();
                    getSecondData();
                    getIsGound();
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * The null checks make this safe to call more than once: the layout is inflated and injected
     * only on the first call.
     */
    private void initFirstView() {
        if (layoutInfater == null) {
            initLayOut();
        }
        if (firstView == null) {
            firstView = layoutInfater.inflate(R.layout.search_first_part, null);
            ViewUtils.inject(this, firstView);
        }
    }

    private void initSecondView() {
        if (layoutInfater == null) {
            initLayOut();
        }
        if (secondView == null) {
            secondView = layoutInfater.inflate(R.layout.search_second_part, null);
            ViewUtils.inject(this, secondView);
        }
    }

    private void initThridView() {
        if (layoutInfater == null) {
            initLayOut();
        }
        if (thridView == null) {
            thridView = layoutInfater.inflate(R.layout.search_thrid_part, null);
            ViewUtils.inject(this, thridView);
            // Makes both QR images square, with a side of MyApplication.with2 minus 20dp in
            // pixels. For example, with2 = 540 and a density of 3 give 540 - 60 = 480 px. This
            // runs right after thridView's injection, which fills QRCode and QRCode2.
            ViewGroup.LayoutParams params = QRCode.getLayoutParams();
            int h = MyApplication.with2 - DensityUtils.dp2px(this, 20);
            params.height = h;
            params.width = h;
            ViewGroup.LayoutParams params1 = QRCode2.getLayoutParams();
            params1.height = h;
            params1.width = h;

        }
    }

    /**
     * Cancels a still-running introduction request before sending a new one, so a late answer from
     * an older request cannot overwrite a newer one. Responses are decoded as GBK, and a failure
     * is ignored silently.
     */
    private void getFirstData() {
        // 1.判断httpHandler是否为空
        if (httpHandler3 != null
                // 2.判断任务是否已经执行完成
                && httpHandler3.getState() != HttpHandler.State.FAILURE
                && httpHandler3.getState() != HttpHandler.State.SUCCESS
                && httpHandler3.getState() != HttpHandler.State.CANCELLED) {
            // 3.任务中断
            httpHandler3.cancel();
        }
        HttpUtils util = new HttpUtils();
        util.configResponseTextCharset("GBK");
        httpHandler3 = util.send(HttpRequest.HttpMethod.GET,
                "http://www.shop-platform.example/shopmobile/new/dyb_mobile.jsp?" + "action=mydyb&single=introduce&duoduoId=" + mddid,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String respose = responseInfo.result;
                        try {
                            JSONObject json = new JSONObject(respose);
                            // getString throws JSONException when STATE or INTRODUCE is missing;
                            // that is caught below and only logged, leaving the old text in place.
                            String stateCode = json.getString("STATE");
                            if ("0002".equals(stateCode)) {
                                String introduceStr = json.getString("INTRODUCE");
                                introduce = introduceStr;
                                shangjia_personintroduce.setText(introduceStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }
                });
    }

    private void getSecondData() {
        // Same cancel-then-send pattern as getFirstData, for the shop record.
        if (httpHandler1 != null
                && httpHandler1.getState() != HttpHandler.State.FAILURE
                && httpHandler1.getState() != HttpHandler.State.SUCCESS
                && httpHandler1.getState() != HttpHandler.State.CANCELLED) {
            httpHandler1.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configResponseTextCharset("GBK");
        httpHandler1 = httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop-platform.example/shopmobile/new/dyb_mobile.jsp?"
                + "action=mydyb&single=my&duoduoId=" + mddid, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request still closes the pull-to-refresh header.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String res = result.result;

                try {
                    Gson gson2 = new Gson();
                    // If STATE is not "0002" the method returns early, but the finally block below
                    // still runs and closes the refresh.
                    BsjDirListInfo infoList = gson2.fromJson(res, BsjDirListInfo.class);
                    String state = infoList.STATE;
                    if (!"0002".equals(state))
                        return;
                    ArrayList<BsjDirInfo> list = infoList.root;

                    // Only the first record is used; an empty or null root list throws here and
                    // ends in the catch below with a "获取数据失败" toast.
                    sjPersonInfo = list.get(0);
                    String name = sjPersonInfo.TITLE;
                    //1.个人信息 如名称  地址等
                    String phone = sjPersonInfo.MOBILE_DL;
                    String addr = sjPersonInfo.ADDRESS_DL;
                    // The + "" turns a null path into the text "null", which does not start with
                    // "/" and is passed to BitmapUtils unchanged. A server-relative path such as
                    // "/a/b.png" gets the site host put in front.
                    String pathErWeiMa = sjPersonInfo.ERWEIMA_PATH + "";
                    String appErwei = sjPersonInfo.MDYB_ERWEIMA_PATH + "";
                    String logoPath = sjPersonInfo.FILEPATH + "";
                    shop_personname.setText(name);
                    shangjia_personphone.setText(phone);
                    shangjia_address.setText(addr);
                    if (logoPath.startsWith("/")) {
                        logoPath = "http://www.shop-platform.example" + logoPath;
                    }
                    if (pathErWeiMa.startsWith("/")) {
                        pathErWeiMa = "http://www.shop-platform.example" + pathErWeiMa;
                    }
                    if (appErwei.startsWith("/")) {
                        appErwei = "http://www.shop-platform.example" + appErwei;
                    }
                    if (null == bitUtil) {
                        bitUtil = new BitmapUtils(getApplicationContext());
                    }
                    bitUtil.display(logo_search, logoPath);
                    bitUtil.display(QRCode, pathErWeiMa);
                    bitUtil.display(QRCode2, appErwei);
                    // Removing before adding lets a refresh re-add the same thridView without it
                    // already having a parent.
                    if (null != search_forth_container)
                        search_forth_container.removeAllViews();
                    if (null != search_forth_container)
                        search_forth_container.addView(thridView);
                    // The QR share clicks and the download button are wired only here, after
                    // sjPersonInfo and the images are set.
                    setOnclicEW1();
                    setOnclickEW2();
                    PushAgent.getInstance(BsjDirActivity.this).onAppStart();
                    bsj_appdown.setOnClickListener(BsjDirActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every outcome of a delivered response, including the early return
                    // and the caught exceptions, so the refresh header always closes.
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * Sorts the shop into one of three kinds and posts the result to handle as a message number,
     * stored in messint as well. Nothing is posted when STATE is not "0002".
     */
    private void getIsGound() {
        if (httpHandler2 != null
                && httpHandler2.getState() != HttpHandler.State.FAILURE
                && httpHandler2.getState() != HttpHandler.State.SUCCESS
                && httpHandler2.getState() != HttpHandler.State.CANCELLED) {
            httpHandler2.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configResponseTextCharset("GBK");
        httpHandler2 = httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop-platform.example/shopmobile/new/dyb_mobile.jsp?"
                + "action=mydyb&single=isGroup&duoduoId=" + mddid, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String res = result.result;
                try {
                    JSONObject js = new JSONObject(res);
                    // optString returns "" for a missing key, so trim never sees null here.
                    String state = js.optString("STATE").trim();
                    String isground = js.optString("ISGROUP").trim();
                    duoduo_id = js.optString("FATHER_DUODUO_ID").trim();

                    groupname = js.optString("GROUPNAME").trim();
                    // ISGROUP "1" posts 0. Otherwise an empty GROUPNAME posts 1, and a non-empty
                    // one posts 2 with the father id and group name in a Bundle. Any exception
                    // posts 3.
                    if ("0002".equals(state)) {
                        if ("1".equals(isground)) {//自己就是集团
                            messint = 0;
                            Message message = handle.obtainMessage(0);
                            handle.sendMessage(message);
                        } else {
                            if ("".equals(groupname)) {//自由商家
                                messint = 1;
                                Message message = handle.obtainMessage(1);
                                handle.sendMessage(message);
                            } else {//加盟商
                                messint = 2;
                                Message message = handle.obtainMessage(2);
                                Bundle bundle = new Bundle();
                                bundle.putString("duoduoid", duoduo_id);
                                bundle.putString("groupname", groupname);
                                message.setData(bundle);
                                handle.sendMessage(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    Message message = handle.obtainMessage(3);
                    handle.sendMessage(message);
                }
            }
        });
    }

    public String rn;
    public int messint = -1;
    private String duoduo_id = "";
    private String groupname = "";
    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread. Only what == 0 changes the screen: it shows groupView and makes shangjia_group open
     * the shop list.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (null != search_third_container)
                    search_third_container.removeAllViews();
                if (null != search_third_container)
                    search_third_container.addView(groupView);
                shangjia_group.setOnClickListener(BsjDirActivity.this);
            }
        }
    };

    /**
     * Starts true and becomes false once a sendApk request succeeds.
     */
    public boolean isSend = true;

    /**
     * Sends the shop id and the visitor's id in one GET request; a failure is ignored, and a
     * success only clears isSend.
     */
    private void sendApk(String shopduoduoId, String duoduoId) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configResponseTextCharset("GBK");
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop-platform.example//shopmobile/new/genapk_mobile.jsp?" + "shop_duoduoId="
                        + shopduoduoId
                        + "&duoduoId="
                        + duoduoId,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        isSend = false;
                    }
                }
        );
    }

    private void initGroopView() {
        if (layoutInfater == null) {
            initLayOut();
        }
        if (groupView == null) {
            groupView = layoutInfater.inflate(R.layout.search_fourth_part, null);
            ViewUtils.inject(this, groupView);
        }
    }

    /**
     * 点击二维码分享商家下载链接
     */
    private void setOnclicEW1() {
        // Reads the login on every tap, so a login made after the page opened is used. A stored id
        // other than "0" appends an invite code to the text and calls sendApk. With no login a
        // notice dialog appears, but the share panel still opens.
        QRCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String addDuoduoId = sp.getString("DUODUO_ID", "0");
                String tempurl = "http://www.shop-platform.example/shopmobile/new/download_mobile.jsp" + "?duoduoId=" + addDuoduoId + "&shop_duoduoId=" + mddid;
                String tempText = "中国首家\"服务业+互联网\"平台—联享" + " 【" + shopname + "】" + "消费送E点，E点免费换商品，快快行动吧|" + tempurl;
                if (!"0".equals(addDuoduoId)) {
                    tempText = tempText + "|注册邀请码(介绍人联享码)：" + addDuoduoId;
                    sendApk(mddid, addDuoduoId);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BsjDirActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("提示");
                    builder.setMessage("还没有登陆,登陆分享有奖励");
                    builder.setPositiveButton("知道了~", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
                // Sets the same text and link on each ShareUtils channel, removes the RENREN and
                // DOUBAN platforms, then opens the share panel.
                ShareUtils.WXFXText(mController, BsjDirActivity.this, tempText, tempurl, "中国首家\"服务业+互联网\"平台—联享");
                ShareUtils.WXFXQ(mController, BsjDirActivity.this, tempText, tempurl);
                ShareUtils.QQFX(mController, BsjDirActivity.this, tempText, tempurl);
                ShareUtils.QQQFX(mController, BsjDirActivity.this, tempText, tempurl);
                ShareUtils.TXWB(mController, tempText);
                ShareUtils.XLWB(mController, tempText);
                ShareUtils.SMSFX(mController, tempText);
                ShareUtils.EMAILFX(mController, tempText);

                mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
                mController.openShare(BsjDirActivity.this, false);
            }
        });
    }

    /**
     * 点击二维码分享商家页面链接
     */
    private void setOnclickEW2() {
        // Shares the shop page link instead of the download link. For a logged-in user the invite
        // id is appended to both the link and the text; for example, shop 123 and user 456 make
        // the path end in /123/.tjm456.
        QRCode2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String addDuoduoId = sp.getString("DUODUO_ID", "0");
                String tempurl = "http://m.shop-platform.example/dybindex/" + mddid;
                String tempText = "中国首家\"服务业+互联网\"平台—联享" + " 【" + shopname + "】" + "消费送E点，E点免费换商品，快快行动吧|" + tempurl;
                if (!"0".equals(addDuoduoId)) {
                    tempText = tempText + "/" + ".tjm" + addDuoduoId + "|注册邀请码(介绍人联享码)：" + addDuoduoId;
                    tempurl = tempurl + "/" + ".tjm" + addDuoduoId;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BsjDirActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setTitle("提示");
                    builder.setMessage("还没有登陆,登陆分享有奖励");
                    builder.setPositiveButton("知道了~", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
                ShareUtils.WXFXText(mController, BsjDirActivity.this, tempText, tempurl, "中国首家\"服务业+互联网\"平台—联享");
                ShareUtils.WXFXQ(mController, BsjDirActivity.this, tempText, tempurl);
                ShareUtils.QQFX(mController, BsjDirActivity.this, tempText, tempurl);
                ShareUtils.QQQFX(mController, BsjDirActivity.this, tempText, tempurl);
                ShareUtils.TXWB(mController, tempText);
                ShareUtils.XLWB(mController, tempText);
                ShareUtils.SMSFX(mController, tempText);
                ShareUtils.EMAILFX(mController, tempText);
                mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
                mController.openShare(BsjDirActivity.this, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions need onResume and onPause called in pairs, which these two overrides
        // provide.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 1检查网络是否连接  并且id是否正确
     * 2开始下载
     */
    private void showDialogToDownBsjAPK() {
        // The checks run in order and each ends the method with its own toast: a valid shop id,
        // then a connection, then mounted external storage, then a non-empty ERWEIMA_PATH.
        if (null == mddid || "".equals(mddid) || "0".equals(mddid)) {
            ToastUtil.toastshow1(getApplicationContext(), "获取数据失败");
            return;
        }
        if (!Utils.ischeckConnection(getApplicationContext())) {
            ToastUtil.toastshow1(getApplicationContext(), "网络连接异常");
            return;
        }
        if (!checkSDCardIsAvailable()) {
            ToastUtil.toastshow1(getApplicationContext(), "外部存储空间不可用，请检查后再试");
            return;
        }
        // sjPersonInfo is not null here because this method runs only from bsj_appdown, whose
        // listener is attached after sjPersonInfo is assigned.
        String tempPath = sjPersonInfo.ERWEIMA_PATH == null ? "" : sjPersonInfo.ERWEIMA_PATH.trim();
        if (tempPath.isEmpty() || "".equals(tempPath)) {
            ToastUtil.toastshow1(getApplicationContext(), "该app暂时不存在");
            return;
        }
        // Shop id 268268 downloads info=DYB.apk; any other id adds itself as a prefix, so mddid
        // "123" requests info=123DYB.apk.
        path = "http://www.shop-platform.example/download/?info=DYB.apk";
        if (!"268268".equals(mddid)) {
            path = "http://www.shop-platform.example/download/?info=" + mddid + "DYB.apk";
        }
        // The local file name always carries the id; for example, 268268 saves as 268268DYB.apk
        // even though its URL has no prefix.
        String DOWNLOAD_FILE_NAME = mddid + "DYB.apk";
        // When Utils.checkedNetWorkType returns 1 the download starts at once. Any other value
        // first shows a dialog recommending Wi-Fi, and only its confirm button starts the
        // download.
        if (1 == Utils.checkedNetWorkType(getApplicationContext())) {
            startServiceToDownload(path, DOWNLOAD_FILE_NAME);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(BsjDirActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle("提示");
            dialog.setMessage("建议WIFI下下载,数据包比较大");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    startServiceToDownload(path, DOWNLOAD_FILE_NAME);
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialog.create().show();
        }
    }

    /**
     * 启动服务下载apk
     */
    private void startServiceToDownload(String filepath, String filename) {
        // DownLoadUseService exposes a static downloading flag; while it is set, a second download
        // is refused with a toast.
        if (DownLoadUseService.downloading) {
            Toast.makeText(BsjDirActivity.this, "您正在下载商家APP,请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mmessage = new Intent(BsjDirActivity.this, DownLoadUseService.class);
        // The service receives "begin" as its status, plus the URL, the file name and a title for
        // its notification.
        mmessage.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        mmessage.putExtra("status", "begin");
        mmessage.putExtra("apkurl", filepath);
        mmessage.putExtra("apkfilename", filename);
        // The title falls back to "宝商家" when the name view is missing or its text is empty.
        String title = shop_personname == null ? "宝商家" :
                (shop_personname.getText() == null || shop_personname.getText().toString().isEmpty() ? "宝商家" : shop_personname.getText().toString());
        mmessage.putExtra("title", title);
        getBaseContext().startService(mmessage);
    }

    /**
     * 检查存储卡是否可用
     */
    public boolean checkSDCardIsAvailable() {
        // Only MEDIA_MOUNTED counts; any other state, including read-only mounting, returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Share controller used by both QR share handlers; onCreate gives it to
     * ShareUtils.setPlatforms.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    //存储权限的请求码
    private static final int WRITE_PHONE_STATE = 220;
    /**
     * Chooses which rationale onPermissionsDenied shows: 1 uses the storage-related message and 2
     * the location one, while 0 shows nothing. excuseFun sets it to 1.
     */
    private int excusePers = 0;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A dialog appears only when at least one requested permission has been permanently
        // denied. Its text joins string resources, separated by a space and a comma.
        if (EasyPermissions.somePermissionPermanentlyDenied(BsjDirActivity.this, perms)) {
            String fontString = getString(R.string.app_name_file);
            String rat_phone_state = getString(R.string.app_rationale_phone_satate);
            String msg_app_normal = getString(R.string.app_rationale_phone_satate_dir);
            String msg_app_localtion = getString(R.string.app_rationale_phone_satate_location);
            if (excusePers == 1)
                DialogUtils.show(BsjDirActivity.this, fontString + " " + rat_phone_state + "," + msg_app_normal);
            else if (excusePers == 2) {
                DialogUtils.show(BsjDirActivity.this, fontString + " " + msg_app_localtion + "," + msg_app_normal);
            }
        }
    }

    //此方法为授权处理要做的事  授权成功
    @AfterPermissionGranted(WRITE_PHONE_STATE)
    public void excuseFun(final String url, final String filename) {
        // If both storage permissions are already held the file downloads right away; otherwise
        // they are requested with code 220, the code named in the annotation above.
        excusePers = 1;
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(BsjDirActivity.this, perms)) {
            downFile(url, filename);
        } else {
            ActivityCompat.requestPermissions(this, perms, WRITE_PHONE_STATE);
        }
    }

    /**
     * 下载文件
     */
    private void downFile(String url, String filename) {
        // getExternalFilesDir returns null when external storage is unavailable, and that null
        // becomes the target folder handed to FileCallback.
        File cacheDir = getApplication().getExternalFilesDir("download");
        String path = cacheDir != null ? cacheDir.getAbsolutePath() : null;
        // "Accept-Encoding: identity" asks the server not to compress the response, so the byte
        // counts reported to downloadProgress match the file itself.
        OkGo.get(url).headers("Accept-Encoding", "identity").execute(new FileCallback(path, filename) {
            @Override
            public void onBefore(BaseRequest request) {
                // The dialog is built only on the first download and reused after that, with
                // outside touches disabled so it cannot be dismissed that way.
                if (null == dialog) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BsjDirActivity.this);
                    view1 = LayoutInflater.from(BsjDirActivity.this).inflate(R.layout.dialog_filedown_pro, null);
                    pb = (ProgressBar) view1.findViewById(R.id.filedown_progress_show);
                    tv_pg = (TextView) view1.findViewById(R.id.tv_filedown_progress);
                    tv_size = (TextView) view1.findViewById(R.id.tv_filedown_size);
                    builder.setView(view1);
                    dialog = builder.create();
                }
                if (null != pb)
                    pb.setMax(100);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before the installer opens; a failed download only shows
                // a toast.
                ApkUtils.installApk(file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.toastMsg(getApplicationContext(), "下载失败");
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                String sizeStr = Formatter.formatFileSize(getApplicationContext(), currentSize);
                String size2Str = Formatter.formatFileSize(getApplicationContext(), totalSize);
                if (null != tv_size) {
                    tv_size.setText(sizeStr + "/" + size2Str);
                }
                if (null != tv_pg) {
                    // progress is a fraction from 0 to 1. For example, 0.12345 × 10000 = 1234.5
                    // rounds to 1235, and 1235 / 100 gives "12.35%".
                    String pgString = ((Math.round(progress * 10000)) * 1.0f / 100) + "%";
                    tv_pg.setText(pgString);
                }
                if (null != pb) {
                    pb.setMax(100);
                    // The bar's maximum is 100, so a fraction of 0.5 becomes progress 50.
                    pb.setProgress((int) (100 * progress));
                }
            }
        });
    }

    /**
     * With a request already in flight the tap is ignored. Otherwise isfav picks the action: 1
     * removes the favourite, 0 adds it, and -1 (state not yet known) asks for the state first.
     */
    private void excuseFav() {
        if (!iswork) {
            iswork = true;
            pb_load.setVisibility(View.VISIBLE);
            if (isfav == 1) {
                String urlstr = "http://www.shop-platform.example/shopmobile/new/favorite_mobile.jsp?" + "action=delMyFavorite&id=" + pid
                        + "&customerId=" + Utils.getCustomer(getApplicationContext()) + "&type=" + 0;
                favoriteop(urlstr);
            } else if (isfav == 0) {
                String urlstr = "http://www.shop-platform.example/shopmobile/new/favorite_mobile.jsp?" + "action=addMyFavorite&id=" + pid
                        + "&customerId=" + Utils.getCustomer(getApplicationContext()) + "&type=" + 0;
                favoriteop(urlstr);
            } else {
                favorite("http://www.shop-platform.example/shopmobile/new/favorite_mobile.jsp?" + "action=isMyFavorite&customerId="
                        + Utils.getCustomer(getApplicationContext()) + "&id=" + pid + "&type=" + 0);
            }
        }
    }

    private void favoriteop(String url) {
        OkGo.get(url).execute(new JsonCommCallback<FavoriteInfo>() {

            @Override
            public void onSuccess(FavoriteInfo o, Call call, Response response) {
                // On STATE "0002" the stored state and the icon flip, so 1 becomes 0 and 0 becomes
                // 1, each with a toast. Any other state leaves both unchanged.
                if ("0002".equals(o.STATE)) {
                    if (isfav == 1) {
                        isfav = 0;
                        iv_goodsdetail_farvor.setSelected(false);
                        ToastUtil.toastMsg(getApplicationContext(), "已取消收藏");
                    } else if (isfav == 0) {
                        isfav = 1;
                        iv_goodsdetail_farvor.setSelected(true);
                        ToastUtil.toastMsg(getApplicationContext(), "已收藏");
                    }
                }
                // The lock and spinner are reset whatever STATE was, so the next tap works again.
                iswork = false;
                pb_load.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                iswork = false;
                pb_load.setVisibility(View.GONE);
            }
        });
    }

    private void favorite(String url) {
        OkGo.get(url).execute(new JsonCommCallback<FavoriteInfo>() {
            @Override
            public void onSuccess(FavoriteInfo result, Call call, Response response) {
                // Any IS_FAV other than "1", including a missing value, counts as not favourited
                // and sets isfav to 0.
                if ("1".equals(result.IS_FAV)) {
                    iv_goodsdetail_farvor.setSelected(true);
                    isfav = 1;
                } else {
                    iv_goodsdetail_farvor.setSelected(false);
                    isfav = 0;
                }
                pb_load.setVisibility(View.GONE);
                iswork = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pb_load.setVisibility(View.GONE);
                iswork = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both buttons open LoginActivity with their own request code when logged out. A result of
        // 2 re-runs the matching action: 76 re-runs the favourite toggle and 77 re-runs the
        // recharge screen.
        if (requestCode == 76 && resultCode == 2) {
            excuseFav();
        } else if (requestCode == 77 && resultCode == 2) {
            setIntentAct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangjia_group:
                Intent shopItent = new Intent(BsjDirActivity.this, ShopListActivity.class);
                shopItent.putExtra("duoduoId", mddid);
                startActivity(shopItent);
                break;
            case R.id.js_return:
                finish();
                break;
            case R.id.mycode_load:
                if (Utils.ischeckConnection(getApplicationContext())) {
                    cord_err_page.setVisibility(View.GONE);
                    getFirstData();
                    getSecondData();
                    getIsGound();
                }
                break;
            case R.id.bsj_appdown:
                showDialogToDownBsjAPK();
                break;
            case R.id.iv_chongzhi:
                // The button is disabled while its branch runs and re-enabled on both paths,
                // including before the early return.
                iv_chongzhi.setEnabled(false);
                if (!Utils.isLoading(getApplicationContext())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 77);
                    iv_chongzhi.setEnabled(true);
                    return;
                }
                setIntentAct();
                iv_chongzhi.setEnabled(true);
                break;
            case R.id.iv_goodsdetail_farvor:
                iv_goodsdetail_farvor.setEnabled(false);
                if (!Utils.isLoading(getApplicationContext())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 76);
                    iv_goodsdetail_farvor.setEnabled(true);
                    return;
                }
                excuseFav();
                iv_goodsdetail_farvor.setEnabled(true);
                break;
            case R.id.map:
                if (null != info) {
                    Intent intent3 = new Intent(this, BsjMapActivity.class);
                    intent3.putExtra("bean", info);
                    startActivity(intent3);
                }
                break;
            case R.id.shangjia_personintroduce:
                // Does nothing until getFirstData has stored a non-empty introduction.
                if (null != introduce && !"".equals(introduce)) {
                    Intent intent2 = new Intent(this, ShopnItroduceActivity.class);
                    intent2.putExtra("introduce", introduce);
                    startActivity(intent2);
                }
                break;
            case R.id.shangjia_personphone_lin:
                // Uses whatever text the phone view shows. The dial action only opens the dialer
                // with the number filled in and places no call; it is skipped when the text is
                // empty.
                String phon = shangjia_personphone.getText().toString();
                if (!"".equals(phon)) {
                    Intent intent4 = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + phon));
                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent4);
                }
                break;
            default:
                break;
        }
    }
}
