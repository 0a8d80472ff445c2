/*
 * Hosts the app's main tabbed screen, showing one fragment at a time in a single container as the
 * bottom tabs are clicked, and routing activity results and incoming intents to a tab. At creation
 * it injects views, asks for location, storage and phone-state permissions, takes one AMap
 * location fix and compares its city with the stored "curcity" preferences, which may lead to a
 * switch prompt whose outcome is posted on the Otto bus. It also checks the server version and
 * offers an APK download that must match this app's package name and signatures before install,
 * keeps a cart-count badge in step with a broadcast, and refreshes the saved login in the
 * background. Cached fragment fields are reused across tab switches; hideF and openF share the
 * caller's transaction, and openF commits it.
 */
package com.dd369.doying.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.event.LocationChangedEvent;
import com.dd369.doying.contant.MyConstant;
import com.dd369.doying.dialog.PrivacyDialog;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.domain.UserList;
import com.dd369.doying.domain.VersionBean;
import com.dd369.doying.fragment.BuyFragment;
import com.dd369.doying.fragment.CartNewFragment;
import com.dd369.doying.fragment.IndexFragment;
import com.dd369.doying.fragment.MeFragment;
import com.dd369.doying.fragment.PromotionFragment;
import com.dd369.doying.fragment.ZxingMeFragment;
import com.dd369.doying.highlight.HighLight;
import com.dd369.doying.highlight.interfaces.HighLightInterface;
import com.dd369.doying.highlight.position.OnBottomPosCallback;
import com.dd369.doying.highlight.position.OnLeftPosCallback;
import com.dd369.doying.highlight.position.OnTopPosCallback;
import com.dd369.doying.highlight.shape.CircleLightShape;
import com.dd369.doying.highlight.shape.RectLightShape;
import com.dd369.doying.map.locate.LocateUtils;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.AnimationUtils;
import com.dd369.doying.utils.ApkUtils;
import com.dd369.doying.utils.Constant;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.PermissionUtil;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.SPUtils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.squareup.otto.BusProvider;
import com.squareup.otto.Produce;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @说明 主界面
 */

public class IndexMainActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
        EasyPermissions.PermissionCallbacks {

    // 定位权限 增加手机状态
    private static final int LOCTION_PHONE_STATE = 221;
    /**
     * Progress dialog for the APK download, built lazily in the first download's onBefore and
     * reused by later downloads; dismissing it cancels every request tagged "download".
     */
    private AlertDialog dialog;
    /**
     * Content view of the progress dialog; this field and the three views below are assigned
     * together when that dialog is first built.
     */
    private View view1;
    /**
     * Progress bar with a maximum of 100, fed the download fraction times 100.
     */
    private ProgressBar pb;
    private TextView tv_size;
    private TextView tv_pg;
    @ViewInject(R.id.ll_tab_one)
    private LinearLayout ll_tab_one;
    @ViewInject(R.id.ll_tab_two)
    private LinearLayout ll_tab_two;
    @ViewInject(R.id.iv_tab_one)
    private ImageView iv_tab_one;
    @ViewInject(R.id.iv_tab_two)
    private ImageView iv_tab_two;
    @ViewInject(R.id.tv_tab_four)
    private TextView tv_tab_four;
    @ViewInject(R.id.iv_tab_four)
    private ImageView iv_tab_four;
    @ViewInject(R.id.fl_tab_four)
    private FrameLayout fl_tab_four;
    @ViewInject(R.id.tv_tab_five)
    private TextView tv_tab_five;
    @ViewInject(R.id.iv_tab_five)
    private ImageView iv_tab_five;
    @ViewInject(R.id.ll_tab_five)
    private LinearLayout ll_tab_five;
    @ViewInject(R.id.rl_me)
    private RelativeLayout rl_me;
    @ViewInject(R.id.tv_tab_one)
    private TextView tv_tab_one;
    @ViewInject(R.id.tv_tab_two)
    private TextView tv_tab_two;
    @ViewInject(R.id.tv_tab_three)
    private TextView tv_tab_three;
    /**
     * Consulting tab; it has no icon or label selection state, so switching to it only clears the
     * other tabs' indicators.
     */
    @ViewInject(R.id.ll_tab_zixun)
    private LinearLayout ll_tab_zixun;
    /**
     * The button and the four views after it make up a full-screen overlay that onClick fades and
     * slides away when the button is tapped.
     */
    @ViewInject(R.id.newYearButton)
    private ImageView newYearButton;
    @ViewInject(R.id.happyNewYearMask)
    private RelativeLayout happyNewYearMask;
    @ViewInject(R.id.newYearCenter)
    private ImageView newYearCenter;
    @ViewInject(R.id.newYearTop)
    private ImageView newYearTop;
    @ViewInject(R.id.newYearBottom)
    private ImageView newYearBottom;

    /**
     * First-run guide overlay; its layout and click callbacks read this field, so it must already
     * be assigned when those callbacks run.
     */
    private HighLight mHightLight;

    /**
     * Preferences named "loginInfo", assigned in showMain; onCreate reads the CLASSES value from
     * it right after showMain returns.
     */
    public SharedPreferences sp = null;

    /** 菜单界面 */
    private IndexFragment indexF = null;
    /**
     * Fragment caches; hideF hides whichever of them exist, and initTab fills them on first use
     * and reuses them on later switches.
     */
    private BuyFragment buyFragment = null;
    private CartNewFragment cartNewFragment = null;
    private PromotionFragment findF = null;
    private ZixunFragment zixunFragment = null;
    private PromotionFragment dbF = null;
    /**
     * Replaced by a new MeFragment whenever isadd is set at the moment the me tab opens.
     */
    private MeFragment meF = null;
    /**
     * Created only once the login check in the ll_tab_five branch of initTab passes.
     */
    private ZxingMeFragment zxfragment = null;

    private FragmentPagerAdapter mAdapter;

    public static final String TAG = "IndexMainActivity";
    private FragmentManager fm;
    /**
     * Views of the update dialog; creatDialog reassigns these, and the buttons below, on each
     * call.
     */
    TextView content;
    View view;
    private long upTime = 0;
    /**
     * Installed package info, filled in getVersion's success callback so curcode and curName can
     * be read from it.
     */
    private PackageInfo pin;
    Button butok, butqx;
    ImageView img;
    /**
     * Installed and server version codes, compared in getVersion to decide whether the update
     * dialog appears.
     */
    int curcode, newcode;
    String curName;
    /**
     * Records which permission routine ran last: 1 after excuseFun, 2 after excuseLocationFun.
     */
    private int excusePers = 0; // 权限执行状况

    private static final int RC_SETTINGS_SCREEN = 125;
    private static final int WRITE_PHONE_STATE = 220;

    /** 图片是否全部加载 */
    private boolean imgLoadAll = true;
    /** 图片加载个数 */
    private int imgLoadCount = 0;

    /**
     * Location client and its options, created in initLocation only when all five requested
     * permissions are held; onDestroy stops and releases the client.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /** 是否点击购物车按钮 */
    private boolean cartclick = false;
    /**
     * When true, opening the me tab builds a fresh MeFragment; processExtraData sets it and
     * initTab clears it after use.
     */
    private boolean isadd = false;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long exitTime = 0;
    /* 购物车数量 */
    @ViewInject(R.id.tv_goodsdetail_goods_num_shopcart)
    private TextView tab_cart_num;
    /**
     * Cart badge receiver, registered in showMain and unregistered in onDestroy.
     */
    private CartNumChangeBroadcast cartNumChangeBroadcast;
    /**
     * Counts clicks on the first-run guide; only written to the log.
     */
    private int hideCount = 0;

    /**
     * Update dialog, assigned at the end of creatDialog; its button listeners read this field when
     * clicked, so they dismiss the most recently created update dialog.
     */
    private AlertDialog upDialog;
    /** 地理信息搜索 */
    private GeocodeSearch geocoderSearch;

    private boolean locationFlag = false;
    private int windowH;
    private int bottomH;
    private int topH;
    private PrivacyDialog privacyDialog;

    /**
     * Receives the login refresh result from NetUtils.postHttp; created during construction on the
     * main thread, so handleMessage runs there and may touch views and show toasts.
     */
    private Handler hdreq = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    UserList result = (UserList) msg.obj;
                    // A STATE of "0002" clears the application's stored Abe value and saves the
                    // first user in root, so root must hold at least one entry in that case.
                    if ("0002".equals(result.STATE)) {
                        ((MyApplication) getApplication()).setAbe(null);
                        UserInfo user = result.root.get(0);
                        Utils.edit(getApplicationContext(), user);
                    } else {
                        // Any other STATE shows the server's MESSAGE and logs the user out,
                        // dropping the saved session.
                        ToastUtil.toastMsg(getApplicationContext(), result.MESSAGE);
                        Utils.logout(IndexMainActivity.this);
                    }
                    break;
                case NetUtils.FAIL:
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    ToastUtil.toastMsg(getApplicationContext(), "登陆发生异常");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, because only views inflated after the
        // call pick it up.
        setTheme(R.style.NoActionBar);
        setContentView(R.layout.activity_new_main_new);
        // Injection must come before showMain, which sets click listeners on the injected views.
        ViewUtils.inject(this);
        // showMain assigns sp, which the next statement reads; swapping the order would
        // dereference a null sp.
        showMain();
        // 获取缓存
        MyConstant.ISCEIBA = sp.getInt("CLASSES", -200);
        // 已登录刷新用户数据
        checkLogin();
    }

    /**
     * Reads the saved id and password from the "userpassword" preferences and, only when
     * Utils.isLoading reports a logged-in user, posts them to the login endpoint; the reply
     * arrives in hdreq.
     */
    private void checkLogin() {
        SharedPreferences sp = getSharedPreferences("userpassword", MODE_PRIVATE);
        String userid = sp.getString("userid", "");
        String pw = sp.getString("userpw", "");
        if (Utils.isLoading(this.getApplicationContext())) {
            // The request body is encoded in GBK.
            RequestParams params = new RequestParams("GBK");
            params.addBodyParameter("customerId", userid);
            params.addBodyParameter("password", pw);
            NetUtils.postHttp(null, "http://www.shop.example/shopmobile/new/login_mobile.jsp", params, hdreq, UserList.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registering in onResume and unregistering in onPause keeps this activity's bus
        // subscribers and its @Produce method active only while it is in the foreground; on
        // registration Otto also hands the producer's event to handlers already registered.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running APK download before the activity goes away.
        OkGo.getInstance().cancelTag("download");
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // An unregister failure, for example for a receiver that was never registered, is caught
        // and ignored so onDestroy finishes.
        try {
            if (cartNumChangeBroadcast != null) {
                unregisterReceiver(cartNumChangeBroadcast);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes nothing and does not call super, so the fragment manager's state is not saved; a
     * re-created activity starts with no restored fragments, and showMain adds a new
     * IndexFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    /** 初始化主界面 */
    private void showMain() {
        // 获取fragment管理者
        fm = getSupportFragmentManager();
        sp = this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Adds this activity to the application's activity list.
        MyApplication.getInstance().addActivity(this);

        // Turns on push, refreshes Umeng's online configuration and asks Umeng for an update check
        // that allows delta packages.
        PushAgent.getInstance(getApplicationContext()).enable();
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        UmengUpdateAgent.setDeltaUpdate(true);
        UmengUpdateAgent.update(this);

        // Every tab and the overlay button report to onClick, which passes the view id to initTab.
        ll_tab_one.setOnClickListener(this);
        ll_tab_two.setOnClickListener(this);
        fl_tab_four.setOnClickListener(this);
        ll_tab_five.setOnClickListener(this);
        ll_tab_zixun.setOnClickListener(this);
        rl_me.setOnClickListener(this);
        newYearButton.setOnClickListener(this);

        // Starts location right away only if all permissions are held; otherwise it asks for them,
        // and EasyPermissions calls the method again once they are granted.
        excuseLocationFun();

        // Adds IndexFragment and marks the home tab; this must come before processExtraData and
        // the setOnButtonClick call below, both of which rely on the fragment being set up.
        init();
        SharedPreferences sp2 = getSharedPreferences("com.example.guide", MODE_PRIVATE);
        Boolean isFirst = sp2.getBoolean("FIRST", true);
        // 首次运行 显示引导
        if (isFirst) {
            // The flag is written with commit before the guide is shown, so the guide appears only
            // on the first run.
            sp2.edit().putBoolean("FIRST", false).commit();
            showNextTipViewOnCreated();
        }

        // 版本检测，返回界面 没有版本不更新
        excuseFun();
        // From here on, cart-count broadcasts update the tab badge.
        doRegisterReceiverNotice();
        // Applies the launch intent's extras after the home fragment exists, so a requested tab
        // opens on top of it.
        processExtraData();
        // indexF was set by init above; its button opens the consulting tab.
        indexF.setOnButtonClick(new IndexFragment.OnButtonClick() {
            @Override
            public void onClick(View v) {
                // 引导咨询 进行跳转
                initTab(R.id.ll_tab_zixun);
            }
        });
    }

    /** 初始化数据 */
    public void init() {
        // Marks the home tab selected and disables it, then adds IndexFragment in its own
        // transaction, which is committed immediately.
        firstTab();

        FragmentTransaction tran = fm.beginTransaction();
        indexF = new IndexFragment();
        tran.add(R.id.main_content, indexF);
        tran.commit();
    }

    /** 切换页签 */
    private void initTab(int id) {
        // Each tab branch hides every cached fragment and then calls openF, which commits;
        // branches that start another activity or return early leave this transaction uncommitted,
        // so the visible fragment and tab state stay unchanged.
        FragmentTransaction tran = fm.beginTransaction();
        switch (id) {
            case R.id.ll_tab_one:
                initState1();
                hideF(tran);
                // A disabled view delivers no clicks, so tapping the current tab again does
                // nothing until initState1 re-enables it.
                ll_tab_one.setEnabled(false);
                iv_tab_one.setSelected(true);
                tv_tab_one.setSelected(true);
                if (indexF == null) {
                    indexF = new IndexFragment();
                }
                openF(id, indexF, tran);
                break;
            case R.id.ll_tab_two:
                // This tab opens a separate activity rather than a fragment, and the indicators
                // are left as they are.
                startActivity(new Intent(this, ShopEdianActivity.class));
                break;
            case R.id.ll_tab_zixun:
                // 固定写死的，咨询Fragment
                initState1();
                hideF(tran);
                if (zixunFragment == null) {
                    zixunFragment = new ZixunFragment();
                }
                openF(id, zixunFragment, tran);
                break;
            case R.id.fl_tab_four:
                initState1();
                hideF(tran);
                fl_tab_four.setEnabled(false);
                iv_tab_four.setSelected(true);
                tv_tab_four.setSelected(true);
                if (cartNewFragment == null) {
                    // The cart fragment is built once through its factory with an empty argument,
                    // then reused.
                    cartNewFragment = CartNewFragment.newInstance("");
                }
                openF(id, cartNewFragment, tran);
                break;
            case R.id.ll_tab_five:
                // Counts as logged in when STATE is "0002" and CUSTOMER_ID is non-empty; otherwise
                // the login screen opens with request 222, and a result code of 2 from it brings
                // the user back to this tab through onActivityResult.
                SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String id1 = sp.getString("CUSTOMER_ID", "");
                String state = sp.getString("STATE", "");
                if ("0002".equals(state) && id1 != null && !"".equals(id1)) {
                    initState1();
                    hideF(tran);
                    if (zxfragment == null) {
                        zxfragment = new ZxingMeFragment();
                    }
                    openF(id, zxfragment, tran);
                    ll_tab_five.setEnabled(false);
                    iv_tab_five.setSelected(true);
                    tv_tab_five.setSelected(true);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 222);
                    return;
                }
                break;
            case R.id.rl_me:
                // Without a login this branch opens the login screen with request 20; a result
                // code of 2 from it returns here through onActivityResult.
                if (!Utils.isLoading(this.getApplicationContext())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 20);
                    return;
                }
                initState1();
                hideF(tran);
                // The isadd flag is consumed here, so only the first me-tab opening after
                // processExtraData sets it builds a new fragment.
                if (meF == null || isadd) {
                    isadd = false;
                    meF = new MeFragment();
                }
                openF(id, meF, tran);
                // 只设置字体颜色为特殊颜色，图片和上面不用选中
                tv_tab_three.setSelected(true);
                break;
        }
    }

    /**
     * MainTab 设置初始化状态
     */
    private void initState1() {
        // Re-enables and deselects all five tab indicators; callers then mark the one tab they
        // open.
        ll_tab_one.setEnabled(true);
        iv_tab_one.setSelected(false);
        tv_tab_one.setSelected(false);

        ll_tab_two.setEnabled(true);
        iv_tab_two.setSelected(false);
        tv_tab_two.setSelected(false);

        tv_tab_three.setSelected(false);

        fl_tab_four.setEnabled(true);
        iv_tab_four.setSelected(false);
        tv_tab_four.setSelected(false);

        ll_tab_five.setEnabled(true);
        iv_tab_five.setSelected(false);
        tv_tab_five.setSelected(false);
    }

    /**
     * Selects the home tab at startup in the same way initTab does, without touching fragments.
     */
    private void firstTab() {
        initState1();
        ll_tab_one.setEnabled(false);
        iv_tab_one.setSelected(true);
        tv_tab_one.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Every click goes through initTab first; the overlay button's id matches no case there,
        // so for it initTab only begins a transaction that is never committed, and the animation
        // below runs.
        initTab(v.getId());
        if (v.getId() == R.id.newYearButton) {
            // Three fades from fully visible to invisible over 600 ms; the third one runs on the
            // mask, and its end listener removes the whole overlay from layout.
            AlphaAnimation alpha1 = AnimationUtils.getAlphaAnimation(1f, 0f, 600);
            AlphaAnimation alpha2 = AnimationUtils.getAlphaAnimation(1f, 0f, 600);
            AlphaAnimation alpha3 = AnimationUtils.getAlphaAnimation(1f, 0f, 600);
            alpha3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    happyNewYearMask.clearAnimation();
                    happyNewYearMask.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            // The current heights set how far each image slides: with a top image 200 px high,
            // trans1 moves it from y 0 to y -200, just out of view above the screen.
            int top = newYearTop.getHeight();
            int bottom = newYearBottom.getHeight();
            int height = this.getWindow().getAttributes().height;

            TranslateAnimation trans1 = AnimationUtils.getTranslateAnimation(0, 0, 0, 0 - top, 600);
            // The bottom image starts at the window attributes' height and moves down by its own
            // height.
            TranslateAnimation trans2 = AnimationUtils.getTranslateAnimation(0, 0, height, height + bottom, 600);
            // fillAfter keeps every view in its end state between the end of the animation and the
            // mask being hidden.
            alpha1.setFillAfter(true);
            alpha2.setFillAfter(true);
            trans1.setFillAfter(true);
            trans2.setFillAfter(true);
            alpha3.setFillAfter(true);
            // Clearing any earlier animations lets a repeated tap restart the sequence from the
            // beginning.
            newYearButton.clearAnimation();
            newYearBottom.clearAnimation();
            newYearTop.clearAnimation();
            newYearCenter.clearAnimation();
            happyNewYearMask.clearAnimation();
            // Each view gets its animation before the animations start, so all five run together.
            newYearCenter.setAnimation(alpha1);
            newYearButton.setAnimation(alpha2);
            newYearTop.setAnimation(trans1);
            newYearBottom.setAnimation(trans2);
            happyNewYearMask.setAnimation(alpha3);
            alpha1.start();
            alpha2.start();
            trans1.start();
            trans2.start();
            alpha3.start();
        }
    }

    /** 隐藏 */
    private void hideF(FragmentTransaction tran) {
        // Hides each cached fragment that exists inside the caller's transaction; call it before
        // openF so that only the target fragment is left visible once openF commits.
        if (indexF != null) {
            tran.hide(indexF);
        }
        if (findF != null) {
            tran.hide(findF);
        }
        if (zixunFragment != null) {
            tran.hide(zixunFragment);
        }
        if (dbF != null) {
            tran.hide(dbF);
        }
        if (meF != null) {
            tran.hide(meF);
        }
        if (zxfragment != null) {
            tran.hide(zxfragment);
        }
        if (buyFragment != null) {
            tran.hide(buyFragment);
        }
        if (cartNewFragment != null) {
            tran.hide(cartNewFragment);
        }
    }

    /** 打开 */
    private void openF(int id, Fragment f, FragmentTransaction tran) {
        // A fragment the manager already holds is shown again with its state intact, and a new one
        // is added to the container; the null check guards getFragments, which may return null
        // before any fragment is added.
        if (fm.getFragments() != null && fm.getFragments().contains(f)) {
            tran.show(f);
        } else {
            tran.add(R.id.main_content, f);
        }
        // The commit happens here, so callers must not reuse the transaction afterwards.
        tran.commit();
    }

    /** 点击取消/返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that ends with result code 1 goes back to the home tab, and that check runs
        // before the request-specific ones below.
        if (resultCode == 1) {
            initTab(R.id.ll_tab_one);
            return;
        }
        // A result code of 2 from request 20, 19 or 36 opens the me tab; from request 222 it opens
        // tab five, whose login check then passes.
        if (requestCode == 20 && resultCode == 2) {
            initTab(R.id.rl_me);
            return;
        }
        if (requestCode == 21 && resultCode == 1) {
            initTab(R.id.ll_tab_one);
            return;
        }
        if (requestCode == 22 && resultCode == 1) {
            initTab(R.id.ll_tab_one);
            return;
        }
        if (requestCode == 19 && resultCode == 2) {
            initTab(R.id.rl_me);
            return;
        }
        if (requestCode == 36 && resultCode == 2) {
            initTab(R.id.rl_me);
            return;
        }
        if (requestCode == 222 && resultCode == 2) {
            initTab(R.id.ll_tab_five);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses: the first press, or one more than 2000 ms after the last toast,
        // shows the toast and records the time. For example, a press at 10000 ms followed by one
        // at 11500 ms finishes the activity, while a second press at 12500 ms only shows the toast
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.system_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 返回结果 新Intent */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从后台返回重新设置
        setIntent(intent);
        processExtraData();
    }

    /** 处理Intent */
    private void processExtraData() {
        // Checked in priority order: bsj_to_cart "go" opens ll_tab_two, "3" opens the cart, flag
        // "out" opens the me tab; after that a calssname equal to ZxingMeFragment's simple name
        // opens tab five, and finally initpage "0" returns to the home tab.
        Intent intent = getIntent();
        String index = intent.getStringExtra("initpage");
        String classesname = intent.getStringExtra("calssname");
        String goMeFlag = intent.getStringExtra("flag");
        String tab = intent.getStringExtra("bsj_to_cart");
        intent.getStringExtra("toNews");
        if ("go".equals(tab)) {
            // Each of the first three routes sets isadd, so a me tab opened later builds a new
            // MeFragment.
            isadd = true;
            initTab(R.id.ll_tab_two);
        } else if ("3".equals(tab)) {
            isadd = true;
            initTab(R.id.fl_tab_four);
        } else if ("out".equals(goMeFlag)) {
            isadd = true;
            initTab(R.id.rl_me);
        } else {
            if (classesname != null && ZxingMeFragment.class.getSimpleName().equals(classesname)) {
                initTab(R.id.ll_tab_five);
                return;
            }
            if ("0".equals(index) && fm != null) {
                initTab(R.id.ll_tab_one);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // If the location-group request granted write storage, the version check runs through
        // excuseFun.
        if (requestCode == LOCTION_PHONE_STATE && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            excuseFun();
        }
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, so the method stops here when that permission is
        // missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String dv = tm.getDeviceId();
        // A null or empty device id is replaced with a fixed string, so MyConstant.imei is never
        // left empty once this point is reached.
        MyConstant.imei = dv == null ? "" : dv;
        if ("".equals(MyConstant.imei)) {
            MyConstant.imei = "123456789400";
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The explanation dialog appears only when at least one permission is permanently denied,
        // because then only the system settings can grant it; the text joins the app name, the
        // location rationale and the settings direction.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String prompt = getString(R.string.app_name);
            getString(R.string.app_rationale_phone_satate);
            String rationale_phone_statem = getString(R.string.app_rationale_phone_satate_dir);

            DialogUtils.show(this, prompt + " " + getString(R.string.app_rationale_phone_satate_location) + "," + rationale_phone_statem);
        }
    }

    @AfterPermissionGranted(WRITE_PHONE_STATE)
    public void excuseFun() {
        // Runs the version check only when both storage permissions are held; it asks for nothing
        // itself, so without them it does nothing until excuseFun runs again.
        excusePers = 1;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getVersion(); // 当前权限与存储设置执行检测
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, once every permission of a request code is held, the matching
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Log.e(TAG, "onRequestPermissionsResult: ");
    }

    @AfterPermissionGranted(LOCTION_PHONE_STATE)
    public void excuseLocationFun() {
        // With all five permissions held, the single location fix starts at once; otherwise the
        // method asks for the missing ones under LOCTION_PHONE_STATE, and EasyPermissions calls it
        // again after they are all granted.
        excusePers = 2;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            initLocation();
        } else {
            List<String> requiredPermissions = new ArrayList<String>();
            requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
            List<String> dontGivePermission = new ArrayList<String>();
            for (int i = 0; i < requiredPermissions.size(); i++) {
                String permission = requiredPermissions.get(i);
                // 检测权限是否已经同意
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                    if (PermissionUtil.showRequestPermission(this, permission)) {
                        dontGivePermission.add(permission);
                    }
                }
            }
            if (!dontGivePermission.isEmpty()) {
                String[] permissions = dontGivePermission.toArray(new String[0]);
                ActivityCompat.requestPermissions(this, permissions, LOCTION_PHONE_STATE);
            }
        }
    }

    /** 获取当前版本信息 */
    private void getVersion() {
        // Fetches the server version and compares its integer VERSIONCODE with the installed
        // versionCode; a non-numeric code or a lookup failure is caught and just printed. For
        // example, "25" against an installed 24 opens the dialog with "25" and "24", while "24"
        // opens nothing.
        final String url = "http://www.shop.example/shopmobile/new/version_mobile.jsp";
        OkGo.get(url).execute(new JsonCommCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean, Call call, Response response) {
                try {
                    String newCode = versionBean.VERSIONCODE;
                    String newName = versionBean.VERSIONNAME;
                    PackageManager pm = getPackageManager();
                    pin = pm.getPackageInfo(getPackageName(), 0);
                    curcode = pin.versionCode;
                    // Both version constants are stored before the comparison, so they are filled
                    // even when no update is offered.
                    Constant.VERSION_CODE = Integer.toString(curcode);
                    com.lzy.okgo.utils.MyConstant.VERSION_CODE = Integer.toString(curcode);
                    curName = pin.versionName; // 当前版本
                    newcode = Integer.valueOf(newCode);
                    if (newcode > curcode) {
                        String version1 = "" + newcode;
                        String version2 = "" + curcode;
                        creatDialog(version1, version2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载最新apk
     */
    private void downFile(final String version) {
        // Files go in the app's external "download" directory under per-version names: version
        // "25" gives shopapp25.apk, and the in-progress file is downloading_shopapp25.apk.
        ApkUtils.setContext(this);

        String filePath = getExternalFilesDir("download").getAbsolutePath();

        String baseName = "shopapp" + version + ".apk";
        String downloadBaseName = "downloading_" + baseName;

        final File file = new File(filePath + "/" + baseName);
        final File downloadFile = new File(filePath + "/" + downloadBaseName);

        // A leftover partial file from an earlier attempt is removed before anything else.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        // A complete APK already on disk is installed again only if it passes the package-name and
        // signature check; otherwise it is deleted and downloaded fresh.
        if (file.exists() && isSignedAsThisApp(file)) {
            ApkUtils.install(file);
        } else {
            if (file.exists()) {
                file.delete();
            }
            // Asks for an uncompressed body, and tags the request so that onDestroy and the
            // dialog's dismiss listener can cancel it.
            GetRequest getRequest = OkGo.get("http://www.shop.example/download/?info=APP.apk").headers("Accept-Encoding", "identity").tag("download");
            getRequest.execute(new FileCallback(filePath, downloadBaseName) {
                @Override
                public void onBefore(BaseRequest request) {
                    // The dialog is built only on the first download; later downloads reuse it and
                    // just reset the progress maximum before showing it again.
                    if (dialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IndexMainActivity.this);
                        view1 = LayoutInflater.from(IndexMainActivity.this).inflate(R.layout.dialog_filedown_pro, null);
                        pb = (ProgressBar) view1.findViewById(R.id.filedown_progress_show);
                        tv_pg = (TextView) view1.findViewById(R.id.tv_filedown_progress);
                        tv_size = (TextView) view1.findViewById(R.id.tv_filedown_size);
                        final Button btnCancel = (Button) view1.findViewById(R.id.btnCancel);
                        builder.setView(view1);
                        dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                OkGo.getInstance().cancelTag("download");
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                    if (pb != null) {
                        pb.setMax(100);
                    }
                    dialog.show();
                }

                @Override
                public void onSuccess(File newFile, Call call, Response response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The finished partial file is renamed to the final name and checked again; a
                    // file that fails is deleted and reported as a failed download instead of
                    // being installed.
                    newFile.renameTo(file);
                    if (!isSignedAsThisApp(file)) {
                        file.delete();
                        ToastUtil.toastMsg(IndexMainActivity.this, "下载失败");
                        return;
                    }
                    ApkUtils.setContext(IndexMainActivity.this);
                    ApkUtils.install(file);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // The partial file is removed on error, so the next attempt starts clean.
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    ToastUtil.toastMsg(IndexMainActivity.this, "下载失败");
                }

                @Override
                public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    String cs = Formatter.formatFileSize(IndexMainActivity.this, currentSize);
                    String ts = Formatter.formatFileSize(IndexMainActivity.this, totalSize);
                    tv_size.setText(cs + "/" + ts);
                    // progress is a fraction from 0 to 1, so 0.37 sets the bar to 37 of its
                    // maximum of 100.
                    pb.setProgress((int) (progress * 100));
                }
            });
        }
    }

    /** 检查安装包的包名与签名是否与当前应用一致 */
    private boolean isSignedAsThisApp(File apk) {
        // Returns true only when the archive can be read, carries signatures, has this app's
        // package name and has a signature array equal, element by element and in order, to the
        // installed one; any exception gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /** 创建版本升级dialog 通知来源 版本升级 */
    private void creatDialog(final String newVersion, String oldVersion) {
        // 获取网络类型
        final int type = Utils.checkedNetWorkType(getApplicationContext());
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.umeng_update_dialog1, null);
        content = (TextView) view.findViewById(R.id.umeng_update_content);
        butok = (Button) view.findViewById(R.id.umeng_update_id_ok);
        butqx = (Button) view.findViewById(R.id.umeng_update_id_cancel);
        CheckBox umeng_update_ck = (CheckBox) view.findViewById(R.id.umeng_update_id_check);
        img = (ImageView) view.findViewById(R.id.umeng_update_wifi_indicator);
        if (type == 2) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        String new1 = "当前版本:" + oldVersion;
        String new2 = "更新版本:" + newVersion;

        // For example, versions "25" and "24" give two lines, 当前版本:24 followed by 更新版本:25.
        content.setText(new1 + "\n" + new2 + "\n");
        // The dialog's checkbox is hidden.
        umeng_update_ck.setVisibility(View.GONE);
        butok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    ToastUtil.toastMsg(getApplicationContext(), "当前没有可用网络");
                } else if (type == 1) {
                    // 如果当前是wifi 直接下载并进行安装
                    upDialog.dismiss();
                    downFile(newVersion);
                } else if (type == 2) {
                    // 如果当前是普通移动网络 进行交流提示 是否同意继续下载
                    upDialog.dismiss();
                    AlertCommDialog comDialog = new AlertCommDialog(IndexMainActivity.this);
                    comDialog.setContent("当前网络不是WIFI环境,是否继续下载?");
                    comDialog.setEventOk(new AlertCommDialog.OnclickOk() {
                        @Override
                        public void event() {
                            downFile(newVersion);
                        }
                    });
                    comDialog.show();
                }
            }
        });
        butqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        upDialog = builder.create();
        // Touching outside does not close the update dialog, so it has to be closed with its
        // buttons.
        upDialog.setCanceledOnTouchOutside(false);
        upDialog.show();
    }

    class CartNumChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "cartnum" reads as 0 and hides the badge; 1 to 99 are shown as they are,
            // and anything above, such as 120, is shown as "99+".
            Bundle bd = intent.getExtras();
            int cartNum = bd.getInt("cartnum");
            if (cartNum > 0) {
                tab_cart_num.setVisibility(View.VISIBLE);
                if (cartNum > 99) {
                    tab_cart_num.setText("99+");
                } else {
                    tab_cart_num.setText("" + cartNum);
                }
            } else {
                tab_cart_num.setVisibility(View.GONE);
                tab_cart_num.setText("");
            }
        }
    }

    private void doRegisterReceiverNotice() {
        // Listens for the "com.example.doying.notice.cart.num" action until onDestroy unregisters
        // the receiver.
        cartNumChangeBroadcast = new CartNumChangeBroadcast();
        IntentFilter intentFilter = new IntentFilter("com.example.doying.notice.cart.num");
        this.registerReceiver(cartNumChangeBroadcast, intentFilter);
    }

    private void showNextTipViewOnCreated() {
        // The guide stays on screen between steps, and each click moves it to the next step. Its
        // four highlights are added only after layout, so the target views already have positions,
        // and they are shown in order: iv_eq_shop, iv_ed_shop, the me tab and actionbar_shard.
        mHightLight = new HighLight(this).autoRemove(false).enableNext().setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
            @Override
            public void onLayouted() {
                mHightLight.addHighLight(R.id.iv_eq_shop, R.layout.highlight_2_1, new OnBottomPosCallback(100), new RectLightShape()).addHighLight(R.id.iv_ed_shop, R.layout.highlight_2_2, new OnTopPosCallback(-500), new RectLightShape()).addHighLight(R.id.rl_me, R.layout.highlight_1_2, new OnTopPosCallback(-200), new CircleLightShape()).addHighLight(R.id.actionbar_shard, R.layout.highlight_1_3, new OnLeftPosCallback(), new CircleLightShape());

                mHightLight.show();
            }
        }).setClickCallback(new HighLightInterface.OnClickCallback() {
            @Override
            public void onClick() {
                mHightLight.next();
                hideCount++;
                Log.e(TAG, "onClick: " + hideCount);
            }
        });
    }

    /** 接收到地址信息 */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Only a result code of 0 with a formatted address is used. When no city name is stored,
        // the located city is saved with zeroed ids; otherwise the stored name, with "市" appended
        // if it lacks it, is compared with the located city.
        if (i == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                // 提示 当前定位区域 切换
                String city = result.getRegeocodeAddress().getCity();
                String aim = (String) SPUtils.get(getApplicationContext(), "curcity", "name", "");
                if (aim == null || "".equals(aim)) {
                    SPUtils.put(getApplicationContext(), "curcity", "id", 0);
                    SPUtils.put(getApplicationContext(), "curcity", "name", city);
                    SPUtils.put(getApplicationContext(), "curcity", "areaname", "");
                    SPUtils.put(getApplicationContext(), "curcity", "areaid", 0);
                } else if (city != null && city.length() > 0) {
                    if (aim.endsWith("市")) {
                        if (!aim.equals(city)) {
                            // The prompt gets the located city minus its last character. For
                            // example, stored "杭州" against located "上海市" compares "杭州市" with "上海市"
                            // and prompts with "上海", while a stored "杭州市" against a located "杭州市"
                            // prompts nothing.
                            showDialg(city.substring(0, city.length() - 1));
                        }
                    } else {
                        if (!(aim + "市").equals(city)) {
                            showDialg(city.substring(0, city.length() - 1));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}

    /** 接收到定位 */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only fixes with error code 0 are used. When LocateUtils.GpsProvider accepts the fix,
            // the city comes from an asynchronous reverse-geocode that arrives in
            // onRegeocodeSearched; otherwise the fix's own city goes through the same
            // store-or-compare logic as there.
            if (aMapLocation.getErrorCode() == 0) {
                double lon = aMapLocation.getLongitude();// 获取经度
                double lat = aMapLocation.getLatitude();
                if (LocateUtils.GpsProvider(aMapLocation)) {
                    // 判断当前定位 是自动定位 获取详细地址
                    initGeocoderSearch();
                    getAddress(new LatLonPoint(lat, lon));
                } else {
                    String city = aMapLocation.getCity();
                    String aim = (String) SPUtils.get(getApplicationContext(), "curcity", "name", "");
                    if (aim == null || "".equals(aim)) {
                        SPUtils.put(getApplicationContext(), "curcity", "id", 0);
                        SPUtils.put(getApplicationContext(), "curcity", "name", city);
                        SPUtils.put(getApplicationContext(), "curcity", "areaname", "");
                        SPUtils.put(getApplicationContext(), "curcity", "areaid", 0);
                    } else if (city != null && city.length() > 0) {
                        if (aim.endsWith("市")) {
                            if (!aim.equals(city)) {
                                showDialg(city.substring(0, city.length() - 1));
                            }
                        } else {
                            if (!(aim + "市").equals(city)) {
                                showDialg(city.substring(0, city.length() - 1));
                            }
                        }
                    }
                }
            }
        }

    }

    /** 初始化定位 */
    private void initLocation() {
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);//单次定位
        // 设置定位监听
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /** 初始化地址转换 */
    private void initGeocoderSearch() {
        // The search object is created once and reused, with this activity as its listener for
        // every query.
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(this.getApplicationContext());
            // 设置回调
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
    }

    /** 去除经纬度对应的地址信息 */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Reverse-geocodes within a 200-meter radius using AMap coordinates; the result arrives
        // later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /** 自动定位后 区域选择 */
    private void showDialg(final String name) {
        // Confirming stores the located city with its ids and area cleared, then posts a
        // LocationChangedEvent. The flag is true only around the post, so the event carries true,
        // while any event the producer makes later carries false.
        AlertCommDialog aim = new AlertCommDialog(IndexMainActivity.this);
        aim.setTitle("城市切换");
        aim.setContent("检测到当前城市为 " + name);
        aim.setBok("切换");
        aim.setEventOk(new AlertCommDialog.OnclickOk() {
            @Override
            public void event() {
                SPUtils.put(getApplicationContext(), "curcity", "id", 0);
                SPUtils.put(getApplicationContext(), "curcity", "name", name);
                SPUtils.put(getApplicationContext(), "curcity", "areaname", "");
                SPUtils.put(getApplicationContext(), "curcity", "areaid", 0);
                // 地址信息切换 后 处理
                locationFlag = true;
                BusProvider.getInstance().post(locationChangedEvent());
                locationFlag = false;
            }
        });
        aim.show();
    }

    /**
     * Otto calls this when a LocationChangedEvent subscriber registers while this activity is
     * registered, giving it the current flag, which is false except during showDialg's post.
     */
    @Produce
    public LocationChangedEvent locationChangedEvent() {
        return new LocationChangedEvent(locationFlag);
    }
}
