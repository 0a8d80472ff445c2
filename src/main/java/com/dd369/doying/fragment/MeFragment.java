/*
 * Renders the signed-in user's profile page. It reads account fields from the "loginInfo"
 * preferences, fills the header, fetches A, B and e balances from the server, and routes many rows
 * to other screens. onCreateView binds every view and calls init(), which assigns sp;
 * onViewCreated, getusermsg and the click handlers read sp afterwards, so that order must hold.
 * Balance rows go through a second-password gate whose outcome returns in onActivityResult, which
 * stores a new PWD2 value and opens the records screen. The fragment also uploads a new avatar,
 * checks for and downloads an app update, and shows or clears the file cache.
 */
package com.dd369.doying.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dd369.doying.activity.AgreedConsumptionActivity;
import com.dd369.doying.activity.CartShopActivity;
import com.dd369.doying.activity.ClientAcitivity;
import com.dd369.doying.activity.DYABIRecods1Activity;
import com.dd369.doying.activity.DYAllOrderActivity;
import com.dd369.doying.activity.DYBBIRecods1Activity;
import com.dd369.doying.activity.DYEBIRecods1Activity;
import com.dd369.doying.activity.DeleteAccountActivity;
import com.dd369.doying.activity.Dybadmincenter_Info;
import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.MeECode1Activity;
import com.dd369.doying.activity.MeRedPackActivity;
import com.dd369.doying.activity.MyAccountActivity;
import com.dd369.doying.activity.MyBookActivity;
import com.dd369.doying.activity.MyCollectionActivity;
import com.dd369.doying.activity.MyWalletActivity;
import com.dd369.doying.activity.PayMiddleOrderActivity;
import com.dd369.doying.activity.PersonExpandActivity;
import com.dd369.doying.activity.PersonInfoActivity;
import com.dd369.doying.activity.Pwd2LoginActivity;
import com.dd369.doying.activity.Pwd2RegisterActivity;
import com.dd369.doying.activity.RechargeActivity;
import com.dd369.doying.activity.RetroactionActivity;
import com.dd369.doying.activity.SJPageActivity;
import com.dd369.doying.activity.ShangchengOrderActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemZidianActivity;
import com.dd369.doying.ceiba.view.CeibaActivity;
import com.dd369.doying.contant.MyConstant;
import com.dd369.doying.dialog.CancelOkDialog;
import com.dd369.doying.domain.ABEInfo;
import com.dd369.doying.domain.ABEListInfo;
import com.dd369.doying.domain.ImageBean;
import com.dd369.doying.domain.ImgResult;
import com.dd369.doying.domain.VCodeInfo;
import com.dd369.doying.domain.VersionBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.GlideImageLoader;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.titleuntil.GradationScrollView;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.ProgressPieView;
import com.dd369.doying.ui.ShareUtils;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.dd369.doying.utils.ApkUtils;
import com.dd369.doying.utils.DialogUtils;
import com.dd369.doying.utils.ErWeiCodeUtil;
import com.dd369.doying.utils.FileCacheUtils;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the storage request made by excuseFun reports back
 * here. onRequestPermissionsResult forwards the raw framework result to EasyPermissions, which
 * then calls onPermissionsGranted or onPermissionsDenied and re-runs the annotated excuseFun once
 * everything is granted.
 */
public class MeFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    private TextView personname, personddid, personemail, ebisum;
    private ImageView image_me_photo, me_code;//头像,二维码
    private ImageView img;
    private RelativeLayout my_red_pack_list, rl_me_bsj_czcode, rl_me_bsj_gzcode, my_all_yuding, dysc_filecache, wodetuozhanyewu,
            my_ecode_list, order_yueding_room, moddile_orders, person_ing_food_zd, dybadmincenter, my_cart, all_orders, payed_orders,
            dysc_wodexiaofeizhong, dysc_wodeyuding, doying_A, doying_B, ebiLayout, info_change,
            dysc_connection, dysc_zaixian, sanji_recommend, dysc_pricary, dysc_wentfk, dysc_update,
            dysc_yuyuexiaofei, dysc_myxiaofeiorder;
    private CancelOkDialog cancelOkDialog;
    private LinearLayout linear_set, title_height, dysc_collection, dysc_all,
            dysc_daishouhuo, dysc_daifukuan, dysc_daifahuo, dysc_yiwanchen,
            dysc_daixiaofei, dysc_quanbudingdan, dysc_xiaofeizhong, dysc_yuedingxiaofei,ly_e1, ly_e2,ly_e3,ly_e4, dysc_wallet_layout,linear_refush;
    private TextView dysc_old_version;
    private RelativeLayout rv_myorder;
    private TextView tv_title, Ayuenum, Byuenum,tv_e1,tv_e2,tv_e3,tv_e4;
    private ImageView dysc_cache_img;
    private TextView dysc_cache_text, dysc_filecache_size;
    private Button butok, cancelButton;
    private TextView tv_size, tv_pg, content;
    private ProgressDialog progressDialog;
    View view1, view;
    private Button outlogin;//退出登录
    private PtrClassicFrameLayout mrefresh;
    private ProgressBar downloadProgressBar;
    private LoadingDialog loadingDialog;
    public IndexMainActivity mactivity;
    private HttpHandler<String> httpHandler;
    /**
     * The share controller is created with the fragment instance and reused. Each tap on the QR
     * image sets its platforms again and then opens its share panel.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private RelativeLayout person_background;
    private ImagePicker imagePicker;

    /**
     * Session fields are copied from the "loginInfo" preferences. pwd2 and duoduoId drive every
     * branch of the balance gate. abichar and bbichar hold the two menu labels that init() fills
     * with plain prompts and getDataABE later fills with the fetched amounts.
     */
    String cid = "", email = "", isShift = "", pwd2 = "", duoduoId = "", abichar = "查看余额A", bbichar = "查看余额B";
    String cusName = "", mddid = "", USER_ROLE = "";
    private AlertDialog upDialog, dialog;
    /**
     * Height in pixels of person_background, measured after the first layout pass. It is the
     * scroll distance over which the title bar fades from transparent to fully opaque.
     */
    private int mheight;
    private GradationScrollView me_scroll;
    /**
     * Handle to the "loginInfo" preferences. init() and getusermsg assign it; onViewCreated, the
     * balance click handlers and the request-60 result branch read it, so it must be set before
     * any of them run.
     */
    public SharedPreferences sp;
    private static final int RC_SETTINGS_SCREEN = 125;
    /**
     * Records which feature last asked for permissions. excuseFun sets 1, which makes
     * onPermissionsDenied show the storage rationale; a value of 2 would select the location
     * rationale instead.
     */
    private int excusePers = 0;
    /**
     * Request code shared by requestPermissions in excuseFun and its AfterPermissionGranted
     * annotation, so that EasyPermissions calls excuseFun again once both storage permissions are
     * granted.
     */
    private static final int WRITE_PHONE_STATE = 220;
    String curName;
    private long upTime = 0;
    /**
     * newcode holds the server version code and curcode the installed one; getVersion compares the
     * two to decide whether to offer an update.
     */
    int newcode;
    int curcode;
    private PackageInfo pin;
    private MyApplication app;
    /**
     * Listens for the "RefreshCeiba" broadcast. It is registered on the hosting activity in
     * onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    private View ceibaButton, dyb_view1, llDaipinjia, dysc_daipinjia;

    /**
     * 版本检测结果处理
     */
    private Handler handler = new Handler() {
        // Receives the reply NetUtils posts for vcodeCheck. The loading dialog is closed first
        // whatever the outcome, and dysc_update is re-enabled after the switch on every path.
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case NetUtils.SUCESS:
                    try {
                        String json = (String) msg.obj;
                        //取出数组内容，并把多个对象合并为一个
                        String merged = json.substring(json.indexOf("[") + 1, json.indexOf("]")).replaceAll("\\}\\s*,\\s*\\{", ",");
                        VCodeInfo info = new Gson().fromJson(merged, VCodeInfo.class);
                        int versionCode = getActivity().getPackageManager()
                                .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                        int serverCode = Integer.valueOf(info.VERSIONCODE);
                        // Only a strictly higher server code opens the update dialog. For example,
                        // server 35 against installed 34 opens it, while equal codes show the
                        // up-to-date toast. A non-numeric VERSIONCODE makes Integer.valueOf throw,
                        // which is also caught.
                        if (serverCode > versionCode) {
                            creatDialog("" + serverCode, "" + versionCode);
                        } else {
                            ToastUtil.toastMsg(getActivity(), "当前是最新版本");
                        }
                    } catch (Exception e) {
                        ToastUtil.toastMsg(getActivity(), "服务异常");
                    }
                    break;
                case NetUtils.FAIL:
                    ToastUtil.toastMsg(getActivity(), "网络异常");
                    break;
            }
            dysc_update.setEnabled(true);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // UPDATAB is a static flag on MyApplication. It is cleared before the fetch, so balances
        // reload once each time the flag is set to true, not on every resume.
        if (MyApplication.UPDATAB) {
            MyApplication.UPDATAB = false;
            getDataABE("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", duoduoId);
        }
        // The "JXSPAY" preference file works as a one-shot marker. When jxs_activity equals
        // "jxspay", the profile is fetched again and the whole file is cleared, so later resumes
        // skip this branch.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("JXSPAY", getActivity().MODE_PRIVATE);
        String modle = sharedPreferences.getString("jxs_activity", "");
        if ("jxspay".equals(modle)) {
            getSelfInfo(cid);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            Log.i("jxspay", "经销商页面跳转过来");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取展示数据
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs right after onCreateView, by which time init() has assigned sp. The header is
        // filled here with the 优选码 line placed before the name, while getusermsg, called just
        // below, writes the name first.
        super.onViewCreated(view, savedInstanceState);
        //个人页面刷新加载
        cid = sp.getString("CUSTOMER_ID", "");
        email = sp.getString("EMAIL", "");
        cusName = sp.getString("CUS_NAME", "");
        duoduoId = sp.getString("DUODUO_ID", "");
        USER_ROLE = sp.getString("USER_ROLE", "");
        // A duoduoId that is "" or "0" counts as absent, so only the name line is shown.
        if (duoduoId != null && !"".equals(duoduoId) && !"0".equals(duoduoId)) {
            personddid.setText("优选码：" + duoduoId + "\n姓    名：" + cusName);
        } else {
            personddid.setText("姓    名：" + cusName);
        }
        // The role text is written only when the name is non-empty and not the literal text
        // "null". Otherwise personname keeps whatever text it already had.
        if (cusName != null && !"null".equals(cusName.trim()) && !"".equals(cusName.trim())) {
            personname.setText(USER_ROLE + "");
        }
        // For the "普通顾客" role, every compound drawable is removed from personname.
        if ("普通顾客".equals(USER_ROLE)) {
            personname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (email != null && !"null".equals(email) && !"".equals(email)) {
            personemail.setText(email);
        }
        // The progress dialog is created only here, after init() has already called getDataABE
        // from onCreateView. That earlier call skips showing it thanks to the null check in
        // getDataABE, and its later response dismisses the dialog created here.
        progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在加载中...");
        // The manual refresh button reloads the balances, the server profile and the cache size.
        // getDataABE disables this button until its response is handled.
        linear_refush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataABE("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", duoduoId);
                getSelfInfo(cid);
                initCacheSize();
            }
        });
        // A second balance request starts here on top of the one from init(). httpHandler keeps
        // only the handler of the most recent request.
        getDataABE("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", duoduoId);
        getusermsg();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_personlist3_new2, container, false);
        // The delete-account row asks for confirmation in AlertCommDialog, and
        // DeleteAccountActivity opens only from the OK event.
        view.findViewById(R.id.rvDeleteAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertCommDialog dialog=new AlertCommDialog(getActivity());
                dialog.setContent("帐号注销以后不能再登录使用了，是否继续？");
                dialog.setBcancl("否");
                dialog.setBok("是");
                dialog.setEventOk(new AlertCommDialog.OnclickOk() {
                    @Override
                    public void event() {
                        startActivity(new Intent(getActivity(),DeleteAccountActivity.class));
                    }
                });
                dialog.show();
            }
        });
        app = (MyApplication) getActivity().getApplication();
        mrefresh = (PtrClassicFrameLayout) view.findViewById(R.id.refresh);
        payed_orders = (RelativeLayout) view.findViewById(R.id.payed_orders);
        all_orders = (RelativeLayout) view.findViewById(R.id.all_orders);
        doying_A = (RelativeLayout) view.findViewById(R.id.doying_A);
        doying_B = (RelativeLayout) view.findViewById(R.id.doying_B);
        sanji_recommend = (RelativeLayout) view.findViewById(R.id.sanji_recommend);
        dysc_daipinjia = view.findViewById(R.id.dysc_daipinjia);
        my_cart = (RelativeLayout) view.findViewById(R.id.my_cart);
        dybadmincenter = (RelativeLayout) view.findViewById(R.id.dybadmincenter);
        dysc_filecache = (RelativeLayout) view.findViewById(R.id.dysc_filecache);
        dysc_cache_img = (ImageView) view.findViewById(R.id.dysc_cache_img);
        dysc_cache_text = (TextView) view.findViewById(R.id.dysc_cache_text);
        dysc_filecache_size = (TextView) view.findViewById(R.id.dysc_filecache_size);
        linear_set = (LinearLayout) view.findViewById(R.id.linear_set);
        ceibaButton = view.findViewById(R.id.ceibaButton);
        title_height = (LinearLayout) view.findViewById(R.id.title_height);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        person_background = (RelativeLayout) view.findViewById(R.id.person_background);
        llDaipinjia = view.findViewById(R.id.llDaipinjia);
        ceibaButton = view.findViewById(R.id.ceibaButton);
        // The ceiba entry is revealed only when MyConstant.ISCEIBA equals -1; otherwise it keeps
        // the visibility set in the layout.
        if (MyConstant.ISCEIBA == -1) {
            ceibaButton.setVisibility(View.VISIBLE);
            ceibaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CeibaActivity.class);
                    startActivity(intent);
                }
            });
        }
        /**
         * UI主线程刷新，用于动态设定入口
         */
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver repeats the startup check, so a broadcast sent after ISCEIBA
                // becomes -1 reveals the button. No branch ever hides it again. getActivity() must
                // still return the host when the broadcast arrives.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyConstant.ISCEIBA == -1) {
                            ceibaButton.setVisibility(View.VISIBLE);
                            ceibaButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CeibaActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
        };
        // Registering on the activity ties the receiver to the activity context, which is why
        // onDestroy removes it through getActivity().
        IntentFilter filter = new IntentFilter();
        filter.addAction("RefreshCeiba");
        getActivity().registerReceiver(receiver, filter);
        dysc_wallet_layout = (LinearLayout) view.findViewById(R.id.dysc_wallet_layout);
        ebiLayout = (RelativeLayout) view.findViewById(R.id.eb_rel);
        moddile_orders = (RelativeLayout) view.findViewById(R.id.moddile_orders);
        info_change = (RelativeLayout) view.findViewById(R.id.info_change);
        dysc_connection = (RelativeLayout) view.findViewById(R.id.dysc_connection);
        dysc_zaixian = (RelativeLayout) view.findViewById(R.id.dysc_zaixian);
        my_ecode_list = (RelativeLayout) view.findViewById(R.id.my_ecode_list);
        my_red_pack_list = (RelativeLayout) view.findViewById(R.id.my_red_pack_list);
        person_ing_food_zd = (RelativeLayout) view.findViewById(R.id.person_ing_food_zd);
        my_all_yuding = (RelativeLayout) view.findViewById(R.id.my_all_yuding);
        wodetuozhanyewu = (RelativeLayout) view.findViewById(R.id.wodetuozhanyewu);
        rl_me_bsj_czcode = (RelativeLayout) view.findViewById(R.id.rl_me_bsj_czcode);
        rl_me_bsj_gzcode = (RelativeLayout) view.findViewById(R.id.rl_me_bsj_gzcode);
        order_yueding_room = (RelativeLayout) view.findViewById(R.id.order_yueding_room);
        me_scroll = (GradationScrollView) view.findViewById(R.id.me_scroll);
        outlogin = (Button) view.findViewById(R.id.outlogin);
        personddid = (TextView) view.findViewById(R.id.personduoduoid);
        personname = (TextView) view.findViewById(R.id.personname);
        personemail = (TextView) view.findViewById(R.id.personemail);
        ebisum = (TextView) view.findViewById(R.id.ebisum);
        Ayuenum = (TextView) view.findViewById(R.id.Ayuenum);
        Byuenum = (TextView) view.findViewById(R.id.Byuenum);
        me_code = (ImageView) view.findViewById(R.id.me_code);
        tv_e1 = (TextView) view.findViewById(R.id.tv_e1);
        tv_e2 = (TextView) view.findViewById(R.id.tv_e2);
        tv_e3 = (TextView) view.findViewById(R.id.tv_e3);
        tv_e4 = (TextView) view.findViewById(R.id.tv_e4);
        ly_e1 = (LinearLayout) view.findViewById(R.id.ly_e1);
        ly_e2 = (LinearLayout) view.findViewById(R.id.ly_e2);
        ly_e3 = (LinearLayout) view.findViewById(R.id.ly_e3);
        ly_e4 = (LinearLayout) view.findViewById(R.id.ly_e4);
        rv_myorder = (RelativeLayout) view.findViewById(R.id.rv_myorder);
        dysc_myxiaofeiorder = (RelativeLayout) view.findViewById(R.id.dysc_myxiaofeiorder);
        dysc_yuyuexiaofei = (RelativeLayout) view.findViewById(R.id.dysc_yuyuexiaofei);
        dysc_wodexiaofeizhong = (RelativeLayout) view.findViewById(R.id.dysc_wodexiaofeizhong);
        dysc_wodeyuding = (RelativeLayout) view.findViewById(R.id.dysc_wodeyuding);
        dysc_pricary = (RelativeLayout) view.findViewById(R.id.dysc_pricary);
        dysc_daifukuan = (LinearLayout) view.findViewById(R.id.dysc_daifukuan);
        dysc_daishouhuo = (LinearLayout) view.findViewById(R.id.dysc_daishouhuo);
        dysc_daifahuo = (LinearLayout) view.findViewById(R.id.dysc_daifahuo);
        dysc_yiwanchen = (LinearLayout) view.findViewById(R.id.dysc_yiwanchen);
        dysc_daixiaofei = (LinearLayout) view.findViewById(R.id.dysc_daixiaofei);
        dysc_yuedingxiaofei = (LinearLayout) view.findViewById(R.id.dysc_yuedingxiaofei);
        dysc_xiaofeizhong = (LinearLayout) view.findViewById(R.id.dysc_xiaofeizhong);
        dysc_quanbudingdan = (LinearLayout) view.findViewById(R.id.dysc_quanbudingdan);
        dysc_collection = (LinearLayout) view.findViewById(R.id.dysc_collection);
        dysc_all = (LinearLayout) view.findViewById(R.id.dysc_all);
        image_me_photo = (ImageView) view.findViewById(R.id.image_me_photo);
        dyb_view1 = view.findViewById(R.id.dyb_view1);
        dysc_wentfk = (RelativeLayout) view.findViewById(R.id.dysc_wentfk);
        dysc_update = (RelativeLayout) view.findViewById(R.id.dysc_update);
        dysc_old_version = (TextView) view.findViewById(R.id.dysc_old_version);
        linear_refush = (LinearLayout) view.findViewById(R.id.linear_refush);
        // mrefresh has to be bound before this call, because initrefresh configures it and
        // installs the pull handler.
        initrefresh();
        // Clearing the flag here means the first onResume after creation does not repeat the
        // balance fetch that init() and onViewCreated already start.
        MyApplication.UPDATAB = false;
        String packageName = getActivity().getPackageName(); //获取包名
        try {
            // Shows the installed versionName beside the update row. A NameNotFoundException is
            // only logged and leaves the text unchanged.
            String version_Id = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
            dysc_old_version.setText(version_Id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // init() must run after all the findViewById calls above, because it toggles
        // dybadmincenter and dyb_view1, loads the avatar into image_me_photo and assigns sp for
        // onViewCreated.
        init();
        initCacheSize();
        initListeners();
        dybadmincenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Dybadmincenter_Info.class);
                startActivity(intent);
            }
        });
        dysc_wallet_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(intent);
            }
        });
        my_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CartShopActivity.class);
                startActivity(intent);
            }
        });
        person_ing_food_zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                person_ing_food_zd.setEnabled(false);
                Intent intent = new Intent(getActivity(), FoodSystemZidianActivity.class);//去字典
                startActivity(intent);
                person_ing_food_zd.setEnabled(true);
            }
        });
        linear_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_set.setEnabled(false);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
                linear_set.setEnabled(true);
            }
        });
        my_all_yuding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_all_yuding.setEnabled(false);
                Intent intent = new Intent(getActivity(), MyBookActivity.class);
                startActivity(intent);
                my_all_yuding.setEnabled(true);
            }
        });
        order_yueding_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_yueding_room.setEnabled(false);
                Intent intent = new Intent(getActivity(), AgreedConsumptionActivity.class);
                startActivity(intent);
                order_yueding_room.setEnabled(true);
            }
        });
        // The pending-review shortcut opens PayMiddleOrderActivity with the string "id" extra "6".
        llDaipinjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                intent.putExtra("id", "6");
                startActivity(intent);
            }
        });
        // Order rows pass a tab selector as the string "id" extra of ShangchengOrderActivity: "0"
        // for rv_myorder and dysc_daifukuan, "1" for dysc_daishouhuo and payed_orders, "3" for
        // dysc_daifahuo, "6" for dysc_daipinjia and "4" for dysc_yiwanchen.
        rv_myorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_myorder.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "0");
                startActivity(intent);
                rv_myorder.setEnabled(true);
            }
        });
        dysc_daifukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_daifukuan.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "0");
                dysc_daifukuan.setEnabled(true);
            }
        });
        dysc_daifukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_daifukuan.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "0");
                startActivity(intent);
                dysc_daifukuan.setEnabled(true);
            }
        });
        dysc_daishouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_daishouhuo.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "1");
                startActivity(intent);
                dysc_daishouhuo.setEnabled(true);
            }
        });
        dysc_daifahuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_daifahuo.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "3");
                startActivity(intent);
                dysc_daifahuo.setEnabled(true);
            }
        });
        dysc_daipinjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "6");
                startActivity(intent);
                dysc_daifahuo.setEnabled(true);
            }
        });
        dysc_yiwanchen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_yiwanchen.setEnabled(false);
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "4");
                startActivity(intent);
                dysc_yiwanchen.setEnabled(true);
            }
        });
        // Consumption rows use PayMiddleOrderActivity with the "id" extra: "0" for
        // dysc_myxiaofeiorder and dysc_quanbudingdan, "1" for dysc_daixiaofei, "2" for
        // dysc_yuedingxiaofei and "3" for dysc_xiaofeizhong.
        dysc_myxiaofeiorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_myxiaofeiorder.setEnabled(false);
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                intent.putExtra("id", "0");
                startActivity(intent);
                dysc_myxiaofeiorder.setEnabled(true);
            }
        });
        dysc_daixiaofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_daixiaofei.setEnabled(false);
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                intent.putExtra("id", "1");
                startActivity(intent);
                dysc_daixiaofei.setEnabled(true);
            }
        });

        dysc_quanbudingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_quanbudingdan.setEnabled(false);
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                intent.putExtra("id", "0");
                startActivity(intent);
                dysc_quanbudingdan.setEnabled(true);
            }
        });

        dysc_yuedingxiaofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_yuedingxiaofei.setEnabled(false);
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                intent.putExtra("id", "2");
                startActivity(intent);
                dysc_yuedingxiaofei.setEnabled(true);
            }
        });

        dysc_xiaofeizhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_xiaofeizhong.setEnabled(false);
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                intent.putExtra("id", "3");
                startActivity(intent);
                dysc_xiaofeizhong.setEnabled(true);
            }
        });
        // MyCollectionActivity gets "0" from dysc_collection and "1" from dysc_all in its "id"
        // extra.
        dysc_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_collection.setEnabled(false);
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                intent.putExtra("id", "0");
                startActivity(intent);
                dysc_collection.setEnabled(true);
            }
        });
        dysc_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_all.setEnabled(false);
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                intent.putExtra("id", "1");
                startActivity(intent);
                dysc_all.setEnabled(true);
            }
        });
        dysc_yuyuexiaofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_yuyuexiaofei.setEnabled(false);
                Intent intent = new Intent(getActivity(), AgreedConsumptionActivity.class);
                startActivity(intent);
                dysc_yuyuexiaofei.setEnabled(true);
            }
        });
        dysc_wodexiaofeizhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_wodexiaofeizhong.setEnabled(false);
                Intent intent = new Intent(getActivity(), FoodSystemZidianActivity.class);
                startActivity(intent);
                dysc_wodexiaofeizhong.setEnabled(true);
            }
        });
        dysc_wodeyuding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_wodeyuding.setEnabled(false);
                Intent intent = new Intent(getActivity(), MyBookActivity.class);
                startActivity(intent);
                dysc_wodeyuding.setEnabled(true);
            }
        });
        // The privacy dialog is built on the first tap and reused afterwards; onDestroy dismisses
        // it if it is still showing.
        dysc_pricary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOkDialog == null) {
                    cancelOkDialog = new CancelOkDialog(getActivity());
                }
                cancelOkDialog.show();
            }
        });
        // excuseFun only starts the permission check and the asynchronous version request, so it
        // returns before any reply arrives.
        dysc_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dysc_update.setEnabled(false);
                excuseFun();
                dysc_update.setEnabled(true);
            }
        });
        my_red_pack_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_red_pack_list.setEnabled(false);
                Intent intent = new Intent(getActivity(), MeRedPackActivity.class);
                startActivity(intent);
                my_red_pack_list.setEnabled(true);
            }
        });
        my_ecode_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_ecode_list.setEnabled(false);
                Intent intent = new Intent(getActivity(), MeECode1Activity.class);
                startActivity(intent);
                my_ecode_list.setEnabled(true);
            }
        });
        rl_me_bsj_czcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_me_bsj_czcode.setEnabled(false);
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
                rl_me_bsj_czcode.setEnabled(true);
            }
        });
        rl_me_bsj_gzcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_me_bsj_gzcode.setEnabled(false);
                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(intent);
                rl_me_bsj_gzcode.setEnabled(true);
            }
        });
        wodetuozhanyewu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wodetuozhanyewu.setEnabled(false);
                Intent intent = new Intent(getActivity(), PersonExpandActivity.class);
                startActivity(intent);
                wodetuozhanyewu.setEnabled(true);
            }
        });
        dysc_zaixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), ClientAcitivity.class);
                startActivity(intent1);
            }
        });
        info_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
            }
        });
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user,
        // so no call permission is needed.
        dysc_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        sanji_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转三级二维码的页面
                Intent intent = new Intent(getActivity(), SJPageActivity.class);
                startActivity(intent);
            }
        });
        dysc_wentfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RetroactionActivity.class);
                startActivity(intent);
            }
        });
        payed_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShangchengOrderActivity.class);
                intent.putExtra("id", "1");
                startActivity(intent);
            }
        });

        // all_orders passes an int "title" extra of 2, unlike the string "id" extras used by the
        // other order rows.
        all_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DYAllOrderActivity.class);
                intent.putExtra("title", 2);
                startActivity(intent);
            }
        });

        moddile_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayMiddleOrderActivity.class);
                startActivity(intent);
            }
        });
        // ly_e1 and ly_e2 re-read PWD2 from preferences and then open the A or B records directly,
        // without going through the password gate.
        ly_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd2 = sp.getString("PWD2", "").trim();//获取SharedPreferences对象中存储有 密码
                Intent intent = new Intent(getActivity(), DYABIRecods1Activity.class);
                startActivity(intent);
            }
        });
        ly_e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd2 = sp.getString("PWD2", "").trim();//获取SharedPreferences对象中存储有 密码
                Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
                startActivity(intent);

            }
        });
        // Re-enabling the row at the end of the handler happens within the same click, because
        // startActivity and startActivityForResult return at once.
        doying_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doying_A.setEnabled(false);
                SharedPreferences sharedPrefs = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE);
                String loginDuoduoId = sharedPrefs.getString("DUODUO_ID", "").trim();//获取SharedPreferences对象中存储有 用户编号
                sharedPrefs.getString("TYPES", "").trim();//获取SharedPreferences对象中存储有 用户类型
                // Only "0" is excluded here, so an empty DUODUO_ID also opens the A/B menu.
                // getString never returns null with a "" default, so the null test always passes.
                if (loginDuoduoId != null && !"0".equals(loginDuoduoId)) {
                    menuDialog();
                } else {
                    // The order of branches matters. "0211" with duoduoId "0" opens the B records.
                    // "0212" or "0210" opens Pwd2LoginActivity with request 52. "0213", or "0211"
                    // with any other id, opens Pwd2RegisterActivity with request 71. Any other
                    // value, such as "0555" stored after request 52 succeeds, opens the records
                    // directly.
                    if ("0211".equals(pwd2) && "0".equals(duoduoId)) {
                        Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
                        startActivity(intent);
                    } else if ("0212".equals(pwd2) || "0210".equals(pwd2)) {
                        Intent intent = new Intent(getActivity(), Pwd2LoginActivity.class);
                        startActivityForResult(intent, 52);
                    } else if ("0213".equals(pwd2) || ("0211".equals(pwd2) && !"0".equals(duoduoId))) {
                        //用户没有设置二级密码
                        Intent intent = new Intent(getActivity(), Pwd2RegisterActivity.class);
                        startActivityForResult(intent, 71);
                    } else {
                        //跳转到b币列表
                        Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
                        startActivity(intent);
                    }
                }
                doying_A.setEnabled(true);
            }
        });

        doying_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doying_B.setEnabled(true);
            }
        });
        ly_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //E币
                // The e-coin and e-coupon entries refresh pwd2 from preferences before opening
                // their record screens, so the gates that follow see the stored value.
                pwd2 = sp.getString("PWD2", "").trim();//获取SharedPreferences对象中存储有 密码
                ly_e3.setEnabled(false);
                Intent intent = new Intent(getActivity(), DYEBIRecods1Activity.class);
                startActivity(intent);
                ly_e3.setEnabled(true);
            }
        });
        ly_e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //e券
                pwd2 = sp.getString("PWD2", "").trim();//获取SharedPreferences对象中存储有 密码
                ly_e4.setEnabled(false);
                Intent intent = new Intent(getActivity(), MeECode1Activity.class);
                startActivity(intent);
                ly_e4.setEnabled(true);
            }
        });
        ebiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ebiLayout.setEnabled(false);
                // The e-coin gate uses the same branch order as doying_A, with requests 53 and 72
                // leading to DYEBIRecods1Activity. It tests the pwd2 field as last assigned and
                // does not re-read preferences.
                if ("0211".equals(pwd2) && "0".equals(duoduoId)) {
                    //余额明细
                    Intent intent = new Intent(getActivity(), DYEBIRecods1Activity.class);
                    startActivity(intent);
                } else if ("0212".equals(pwd2) || "0210".equals(pwd2)) {
                    Intent intent = new Intent(getActivity(), Pwd2LoginActivity.class);
                    startActivityForResult(intent, 53);
                } else if ("0213".equals(pwd2) || ("0211".equals(pwd2) && !"0".equals(duoduoId))) {
                    //跳转到用二级密码
                    Intent intent = new Intent(getActivity(), Pwd2RegisterActivity.class);
                    startActivityForResult(intent, 72);
                } else {
                    //余额明细
                    Intent intent = new Intent(getActivity(), DYEBIRecods1Activity.class);
                    startActivity(intent);
                }
                ebiLayout.setEnabled(true);
            }
        });
        outlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertCommDialog dialog = new AlertCommDialog(getActivity());
                dialog.setContent("是否要退出 ?");
                dialog.setEventOk(new AlertCommDialog.OnclickOk() {
                    @Override
                    public void event() {
                        // Logout clears the whole "loginInfo" file and starts IndexMainActivity
                        // with the extra flag "out". This fragment's own fields are not reset
                        // here.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(getActivity(), IndexMainActivity.class);
                        intent.putExtra("flag", "out");
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });
        me_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar drawable is converted to a bitmap for the QR code. When the view has
                // no usable drawable, the bundled personhead1 image is used instead.
                Bitmap bitm = null;
                if(image_me_photo!=null) {
                    bitm = Utils.drawable2Bitmap(image_me_photo.getDrawable());
                }
                if(bitm==null){
                    bitm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.personhead1);
                }
                try {
                    // The QR encodes the registration link carrying the code from Utils.getdym,
                    // built with the avatar bitmap. Any exception while building the code or the
                    // dialog is swallowed, so a failed tap simply shows nothing.
                    Bitmap qrcode = ErWeiCodeUtil.createCode("http://m.shop.example/member/register/?fd=" + Utils.getdym(getContext()), bitm, BarcodeFormat.QR_CODE);
                    AlertDialog.Builder ErWeiBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater factory = LayoutInflater.from(getActivity());
                    FrameLayout ErweidBuilderLayout = (FrameLayout) factory.inflate(R.layout.dialog_me_wrweicode, null);
                    ImageView img_erweicode_img = (ImageView) ErweidBuilderLayout.findViewById(R.id.erweicode_me_img);
                    img_erweicode_img.setImageBitmap(qrcode);
                    // The dialog is created before the image listener is attached, so the listener
                    // can close it before opening the share panel.
                    final AlertDialog dialog1 = ErWeiBuilder.create();
                    img_erweicode_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog1 != null && dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                            // Every tap on the QR image re-registers the share platforms, then
                            // removes two of them, before the panel opens.
                            ShareUtils.setPlatforms(mController);
                            String dym = Utils.getdym(getActivity());
                            String url = "http://m.shop.example/member/register/?fd=" + dym;
                            String title = "中国首家\"服务业+互联网\"平台—优选 专注中高端服务业|到优选商家消费送e券，e券免费换商品！|" + url
                                    + "|注册邀请码：" + dym;
                            String title1 = "中国首家\"服务业+互联网\"平台—优选";
                            ShareUtils.WXFXText(mController, getActivity(), title, url, title1);
                            ShareUtils.WXFXQ(mController, getActivity(), title, url);
                            ShareUtils.QQFX(mController, getActivity(), title, url);
                            ShareUtils.QQQFX(mController, getActivity(), title, url);
                            ShareUtils.TXWB(mController, title);
                            ShareUtils.XLWB(mController, title);
                            ShareUtils.SMSFX(mController, title);
                            ShareUtils.EMAILFX(mController, title);
                            mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
                            // 是否只有已登录用户才能打开分享选择页
                            mController.openShare(getActivity(), false);
                        }
                    });
                    dialog1.setView(ErweidBuilderLayout);
                    dialog1.show();
                } catch (Exception ex) {

                }
            }
        });
        image_me_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImagePicker.getInstance returns a shared instance. It is configured only on the
                // first tap for this fragment instance, while the imagePicker field is still null,
                // for single selection with a circular crop.
                if (imagePicker == null) {
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setMultiMode(false);//图片选择不需要是单选还是多选(true 多选，false 单选)
                    imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                    imagePicker.setMultiMode(false);//图片选择不需要是单选还是多选(true 多选，false 单选)
                    imagePicker.setShowCamera(true);      //显示拍照按钮
                    imagePicker.setCrop(true);           //允许裁剪（单选才有效）
                    imagePicker.setSaveRectangle(true); //是否按矩形区域保存
                    imagePicker.setStyle(CropImageView.Style.CIRCLE);
                    // Worked example: 140dp at a density of 3.0 is 420px, doubled to 840px for
                    // both crop focus width and height.
                    final int dimen = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                            getResources().getDisplayMetrics())) * 2;
                    imagePicker.setFocusWidth(dimen);
                    imagePicker.setFocusHeight(dimen);
                }
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                // Request 100 is matched in onActivityResult together with result code 1004 and a
                // non-null intent.
                startActivityForResult(intent, 100);
            }
        });
        // Stored avatar paths that start with "/" get the site host prepended; anything else is
        // loaded as given. If loading fails, Glide shows personhead1.
        if (image_me_photo != null) {
            String img = Utils.getValue(getActivity(), "IMG");
            if (img != null && !"".equals(img.trim())) {
                final String img1 = img.trim();
                String pictureUrl = "";
                if (img1.startsWith("/")) {
                    pictureUrl = "http://www.shop.example" + img1;
                } else {
                    pictureUrl = img1;
                }
                //下面为glide圆形图片使用
                RequestOptions options = new RequestOptions().centerCrop()
                        .error(R.drawable.personhead1);
                Glide.with(getActivity())
                        .asBitmap()
                        .load(pictureUrl)
                        .apply(options)
                        .into(new BitmapImageViewTarget(image_me_photo) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                image_me_photo.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }
        return view;
    }

    /**
     * 沉浸式布局适配判断，标题栏渐变
     */
    private void initListeners() {
        // The height is read in a global-layout callback because person_background has no measured
        // height before its first layout.
        person_background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                title_height.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mheight = person_background.getHeight();
                me_scroll.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(GradationScrollView view, int x, int y, int oldx, int oldy) {
                        // Worked example with mheight 400: y=100 gives scale 0.25 and alpha 63.75,
                        // which becomes 63 after the cast. y=400 gives 255. Any y of 0 or less is
                        // fully transparent, and any y past mheight is fully opaque.
                        if (y <= 0) {   //设置标题的背景颜色
                            title_height.setBackgroundColor(Color.argb(0, 144, 151, 166));
                        } else if (y > 0 && y <= mheight) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
                            float scale = (float) y / mheight;
                            float alpha = (255 * scale);
                            title_height.setBackgroundColor(Color.argb((int) alpha, 255, 120, 50));
                        } else {    //滑动到banner下面设置普通颜色
                            title_height.setBackgroundColor(Color.argb(255, 255, 120, 50));
                        }
                    }
                });
            }
        });
    }

    private void init() {
        // sp is assigned here during onCreateView; onViewCreated and the click handlers rely on it
        // being set.
        sp = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE);
        // Aserch and Bserch are format strings. They are filled first with the plain prompts, and
        // getDataABE fills them again with the amounts once balances arrive.
        abichar = getString(R.string.Aserch);
        bbichar = getResources().getString(R.string.Bserch);
        abichar = String.format(abichar, "查看余额A");
        bbichar = String.format(bbichar, "查看余额B");
        isShift = sp.getString("ISSHIFT", "").trim();
        pwd2 = sp.getString("PWD2", "").trim();//获取SharedPreferences对象中存储有 二级密码
        duoduoId = sp.getString("DUODUO_ID", "").trim();//获取SharedPreferences对象中存储有 用户编号
        String isDyb = sp.getString("IS_DYB", "").trim();//是否经销商
        // An IS_DYB value of "1" shows the dealer admin row. dyb_view1 is hidden in both branches.
        if ("1".equals(isDyb)) {
            dybadmincenter.setVisibility(View.VISIBLE);
            dyb_view1.setVisibility(View.GONE);
        } else {
            dybadmincenter.setVisibility(View.GONE);
            dyb_view1.setVisibility(View.GONE);
        }
        // This runs before onViewCreated creates progressDialog, so getDataABE shows no dialog for
        // this call.
        getDataABE("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", duoduoId);
        getusermsg();
        String img = Utils.getValue(getActivity(), "IMG");
        if (img != null && !"".equals(img.trim())) {
            final String img1 = img.trim();
            String pictureUrl = "";
            if (img1.startsWith("/")) {
                pictureUrl = "http://www.shop.example" + img1;
            } else {
                pictureUrl = img1;
            }
            //下面为glide圆形图片使用
            RequestOptions options = new RequestOptions().centerCrop()
                    .error(R.drawable.personhead1);
            Glide.with(getActivity())
                    .asBitmap()
                    .load(pictureUrl)
                    .apply(options)
                    .into(new BitmapImageViewTarget(image_me_photo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            image_me_photo.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    private void getusermsg() {
        // Re-reads the session through a fresh preference handle and rewrites the header. It is
        // called from init, onViewCreated and pull-to-refresh, so values changed by other screens
        // appear without recreating the fragment.
        sp = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE);
        cid = sp.getString("CUSTOMER_ID", "");
        email = sp.getString("EMAIL", "");
        cusName = sp.getString("CUS_NAME", "");
        duoduoId = sp.getString("DUODUO_ID", "");
        USER_ROLE = sp.getString("USER_ROLE", "");
        if (duoduoId != null && !"".equals(duoduoId) && !"0".equals(duoduoId)) {
            personddid.setText("姓    名：" + cusName + "\n优选码：" + duoduoId);
        } else {
            personddid.setText("姓    名：" + cusName);
        }
        if (cusName != null && !"null".equals(cusName.trim()) && !"".equals(cusName.trim())) {
            personname.setText(USER_ROLE + "");
        }
        if ("普通顾客".equals(USER_ROLE)) {
            personname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (email != null && !"null".equals(email) && !"".equals(email)) {
            personemail.setText(email);
        }
    }

    private void menuDialog() {
        Resources resources = getResources();
        // The first two items of the abesearch array are replaced with the current labels, so that
        // array needs at least two entries. Choosing a later item matches no case and does
        // nothing.
        String[] stringArray = resources.getStringArray(R.array.abesearch);
        stringArray[0] = abichar;
        stringArray[1] = bbichar;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setTitle("请选择操作");
        alertDialog.setItems(stringArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The A option opens DYABIRecods1Activity and uses requests 51 (login) and
                        // 70 (register). The B option follows the same branch order with 52 and 71
                        // and opens DYBBIRecods1Activity.
                        if ("0211".equals(pwd2) && "0".equals(duoduoId)) {
                            Intent intent = new Intent(getActivity(), DYABIRecods1Activity.class);
                            startActivity(intent);
                        } else if ("0212".equals(pwd2) || "0210".equals(pwd2)) {
                            Intent intent = new Intent(getActivity(), Pwd2LoginActivity.class);
                            startActivityForResult(intent, 51);
                        } else if ("0213".equals(pwd2) || ("0211".equals(pwd2) && !"0".equals(duoduoId))) {

                            //用户没有设置二级密码
                            Intent intent = new Intent(getActivity(), Pwd2RegisterActivity.class);
                            startActivityForResult(intent, 70);
                        } else {
                            //跳转到a币列表
                            Intent intent = new Intent(getActivity(), DYABIRecods1Activity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if ("0211".equals(pwd2) && "0".equals(duoduoId)) {
                            Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
                            startActivity(intent);
                        } else if ("0212".equals(pwd2) || "0210".equals(pwd2)) {
                            Intent intent = new Intent(getActivity(), Pwd2LoginActivity.class);
                            startActivityForResult(intent, 52);
                        } else if ("0213".equals(pwd2) || ("0211".equals(pwd2) && !"0".equals(duoduoId))) {
                            //跳转到用二级密码
                            Intent intent = new Intent(getActivity(), Pwd2RegisterActivity.class);
                            startActivityForResult(intent, 71);
                        } else {
                            //余额明细
                            Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        }).create().show();
    }


    private void getDataABE(String url, String duoduoId) {
        // The refresh button is disabled until the response is handled. The progress dialog is
        // shown only once it exists; the call from init() runs before it does.
        linear_refush.setEnabled(false);
        if (progressDialog != null) {
            progressDialog.show();
        }
        // duoduoId is posted as a form field in a GBK-encoded body. The returned handler replaces
        // httpHandler, so onDestroy can cancel only this latest request.
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("duoduoId", duoduoId);
        httpHandler = NetUtils.postHttp(null, url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String json = (String) msg.obj;
                        try {
                            json = json.trim();
                            Gson gson = new Gson();
                            ABEListInfo bean = gson.fromJson(json, ABEListInfo.class);
                            String state = bean.STATE.trim();
                            // State "0214" sets every counter to "0".
                            if ("0214".equals(state)) {
                                Ayuenum.setText("0");
                                Byuenum.setText("0");
                                ebisum.setText("0");
                                tv_e1.setText("0");
                                tv_e2.setText("0");
                                tv_e3.setText("0");
                                tv_e4.setText("0");
                                mrefresh.refreshComplete();
                            } else if ("0002".equals(state)) {
                                // State "0002" reads only the first root entry. An empty root
                                // throws, which is caught and produces the failure toast.
                                ABEInfo info = bean.root.get(0);
                                String TOTAL_MONEY_A = info.TOTAL_MONEY_A.trim();
                                String TOTAL_MONEY_B = info.TOTAL_MONEY_B.trim();
                                String TOTAL_EJIFEN = info.TOTAL_EJIFEN.trim();
                                float a = Float.valueOf(TOTAL_MONEY_A);
                                float b = Float.valueOf(TOTAL_MONEY_B);
                                abichar = "查看余额A : ￥" + a;
                                bbichar = "查看余额B : ￥" + b;
                                abichar = getString(R.string.Aserch);
                                bbichar = getResources().getString(R.string.Bserch);
                                // The final labels are the format strings filled with the amounts,
                                // for example "查看余额A : ￥12.5" placed into Aserch when a is 12.5.
                                abichar = String.format(abichar, "查看余额A : ￥" + a);
                                bbichar = String.format(bbichar, "查看余额B : ￥" + b);
                                // Ayuenum shows A plus B as float text. For example, 10.5 plus 2.0
                                // shows "12.5", and whole amounts keep ".0", so 100 shows "100.0".
                                Ayuenum.setText((a + b) + "");
                                ebisum.setText(info.A_RECORD.trim());

                                // Each counter is capped at "9999+". An A_RECORD of 12000 shows
                                // "9999+", while 12 shows the trimmed server text. tv_e1 and tv_e2
                                // show float forms such as "12.5"; tv_e3 and tv_e4 show the server
                                // strings.
                                if (Float.valueOf(info.A_RECORD) > 9999) {
                                    tv_e3.setText("9999+");
                                } else {
                                    tv_e3.setText(info.A_RECORD.trim());
                                }
                                if (a > 9999) {
                                    tv_e1.setText("9999+");
                                } else {
                                    tv_e1.setText(a + "");
                                }
                                if (b > 9999) {
                                    tv_e2.setText("9999+");
                                } else {
                                    tv_e2.setText(b + "");
                                }
                                if (Float.valueOf(TOTAL_EJIFEN) > 9999) {
                                    tv_e4.setText("9999+");
                                } else {
                                    tv_e4.setText(TOTAL_EJIFEN + "");
                                }
                                mrefresh.refreshComplete();
                            } else {
                                // Any other state shows the server's MESSAGE text in a toast after
                                // ending the pull-to-refresh.
                                mrefresh.refreshComplete();
                                Toast.makeText(getActivity(), bean.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                            linear_refush.setEnabled(true);
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            linear_refush.setEnabled(true);
                            mrefresh.refreshComplete();
                            Toast.makeText(getActivity(), "加载A币,B币,e券失败,请重新试试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Every handled outcome dismisses the dialog, re-enables the button and calls
                    // refreshComplete, which is what closes the pull-to-refresh header.
                    case NetUtils.FAIL:
                        progressDialog.dismiss();
                        linear_refush.setEnabled(true);
                        mrefresh.refreshComplete();
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        progressDialog.dismiss();
                        linear_refush.setEnabled(true);
                        mrefresh.refreshComplete();
                        Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, String.class);
    }

    /**
     * 关闭有关Dialog，注销广播并取消请求
     */
    @Override
    public void onDestroy() {
        // The privacy dialog is dismissed before the fragment is torn down, so a showing dialog is
        // not left on a finishing host.
        if (null != cancelOkDialog && cancelOkDialog.isShowing()) {
            cancelOkDialog.dismiss();
        }
        super.onDestroy();
        // Removes the receiver registered in onCreateView and cancels only the request whose
        // handler httpHandler still holds.
        getActivity().unregisterReceiver(receiver);
        if (httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel();
        }
    }

    /**
     * 回调刷新页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 from requests 51, 52, 53 and 88 stores "0555" in PWD2 and opens the A, B
        // or e records, or MeECode1Activity. The pwd2 field is updated together with preferences,
        // so the next tap takes the direct-open branch without re-reading.
        if (requestCode == 51 && resultCode == 10) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0555");
            editor.commit();
            pwd2 = "0555";
            Intent intent = new Intent(getActivity(), DYABIRecods1Activity.class);
            startActivity(intent);
        } else if (requestCode == 52 && resultCode == 10) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0555");
            editor.commit();
            pwd2 = "0555";
            Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
            startActivity(intent);
        } else if (requestCode == 53 && resultCode == 10) {
            //余额明细
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0555");
            editor.commit();
            pwd2 = "0555";
            Intent intent = new Intent(getActivity(), DYEBIRecods1Activity.class);
            startActivity(intent);
        } else if (requestCode == 88 && resultCode == 10) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0555");
            editor.commit();
            pwd2 = "0555";
            Intent intent = new Intent(getActivity(), MeECode1Activity.class);
            startActivity(intent);
        } else if (requestCode == 70 && resultCode == 90) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0210");
            editor.commit();
            pwd2 = "0210";
            Intent intent = new Intent(getActivity(), DYABIRecods1Activity.class);
            startActivity(intent);
        } else if (requestCode == 71 && resultCode == 90) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0210");
            editor.commit();
            pwd2 = "0210";
            Intent intent = new Intent(getActivity(), DYBBIRecods1Activity.class);
            startActivity(intent);
        } else if (requestCode == 72 && resultCode == 90) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0210");
            editor.commit();
            pwd2 = "0210";
            Intent intent = new Intent(getActivity(), DYEBIRecods1Activity.class);
            startActivity(intent);
        } else if (requestCode == 89 && resultCode == 90) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("PWD2", "0210");
            editor.commit();
            pwd2 = "0210";
            Intent intent = new Intent(getActivity(), MeECode1Activity.class);
            startActivity(intent);
        } else if (requestCode == 60 && resultCode == 2) {
            if (httpHandler != null && !httpHandler.isCancelled()) {
                httpHandler.cancel();
            }
            if (me_scroll != null) {
                me_scroll.smoothScrollTo(0, 0);
            }
            String isDyb = sp.getString("IS_DYB", "").trim();//是否经销商
            cid = sp.getString("CUSTOMER_ID", "");
            email = sp.getString("EMAIL", "");
            cusName = sp.getString("CUS_NAME", "");
            duoduoId = sp.getString("DUODUO_ID", "");
            USER_ROLE = sp.getString("USER_ROLE", "");
            if (duoduoId != null && !"".equals(duoduoId) && !"0".equals(duoduoId)) {
                personddid.setText("姓    名：" + cusName + "\n优选码：" + duoduoId);
            } else {
                personddid.setText("姓    名：" + cusName);
            }
            // Unlike getusermsg, this branch writes empty text when the role or email is missing,
            // so earlier text is not left on screen.
            if (USER_ROLE != null && !"null".equals(USER_ROLE.trim()) && !"".equals(USER_ROLE.trim())) {
                personname.setText(USER_ROLE + "");
            } else {
                personname.setText("");
            }
            if ("普通顾客".equals(USER_ROLE)) {
                personname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (email != null && !"null".equals(email) && !"".equals(email)) {
                personemail.setText(email);
            } else {
                personemail.setText("");
            }
            pwd2 = sp.getString("PWD2", "").trim();//获取SharedPreferences对象中存储有 密码
            if ("1".equals(isDyb)) {
                dybadmincenter.setVisibility(View.VISIBLE);
                dyb_view1.setVisibility(View.GONE);
            } else {
                dybadmincenter.setVisibility(View.GONE);
                dyb_view1.setVisibility(View.GONE);
            }
            Ayuenum.setText("");
            tv_e1.setText("");
            tv_e2.setText("");
            tv_e4.setText("");
            ebisum.setText("");
            tv_e3.setText("");
            if (image_me_photo != null) {
                String img = Utils.getValue(getActivity(), "IMG");
                if (img != null && !"".equals(img.trim())) {
                    final String img1 = img.trim();
                    String pictureUrl = "";
                    if (img1.startsWith("/")) {
                        pictureUrl = "http://www.shop.example" + img1;
                    } else {
                        pictureUrl = img1;
                    }
                    //下面为glide圆形图片使用
                    RequestOptions options = new RequestOptions().centerCrop()
                            .error(R.drawable.personhead1);
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(pictureUrl)
                            .apply(options)
                            .into(new BitmapImageViewTarget(image_me_photo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    image_me_photo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
            // A new unthemed progress dialog replaces the field and is shown here. The getDataABE
            // response dismisses this one.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
            progressDialog.show();
            getDataABE("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", duoduoId);
        }
        //选中限制多选为一张图
        else if (resultCode == 1004 && data != null && requestCode == 100) {

            //添加图片显示到界面
            final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // The picker returns an ArrayList of ImageItem under "extra_result_items", and only
            // the first item is used. An empty list does nothing.
            if (images.size() > 0) {
                // filePath is stored in the field because the upload listener below reads it when
                // the user taps.
                filePath = images.get(0).path;
                new File(filePath);
                // The file is decoded at full size for the preview. If decoding fails the bitmap
                // is null and the preview stays empty.
                Bitmap bm = BitmapFactory.decodeFile(filePath);
                //准备第二个弹框
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
                LayoutInflater factory2 = LayoutInflater.from(getActivity());
                View linearLayout2 = factory2.inflate(R.layout.dialog_upmeimg, null);
                final ImageView meImg = (ImageView) linearLayout2.findViewById(R.id.imageView_me_up);
                // Worked example: with MyApplication.width at 1080, the preview becomes a 972 by
                // 972 pixel square.
                int pxImg = (int) (MyApplication.width * 0.9);
                ViewGroup.LayoutParams layoutImg = meImg.getLayoutParams();
                layoutImg.width = pxImg;
                layoutImg.height = pxImg;
                final ProgressPieView pros = (ProgressPieView) linearLayout2.findViewById(R.id.civ_pross);
                final AlertDialog dilog = alertDialog2.create();
                pros.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checkUp blocks a second upload while one is in flight. It is set true
                        // just before up_img and reset by both its success and error callbacks.
                        if (checkUp) {
                            ToastUtil.toastMsg(getActivity(), "网络忙");
                            return;
                        }
                        if (Utils.ischeckConnection(getActivity())) {
                            checkUp = true;
                            File file = new File(filePath);
                            up_img(file, filePath, pros, dilog);
                        } else {
                            ToastUtil.toastMsg(getActivity(), "网络异常，请重试");
                        }
                    }
                });
                // The dialog is shown first; its window attributes and custom content view are
                // applied afterwards, then the preview bitmap and the upload prompt are set.
                dilog.show();
                Utils.setDialogWindowAttrImg(dilog);
                dilog.setContentView(linearLayout2);
                meImg.setImageBitmap(bm);
                pros.setText("请上传");
            }
        }
    }


    /**
     * 下拉刷新控制代码
     */
    private void initrefresh() {
        // Pull-to-refresh tuning: drag resistance 1.7 and a pull of 1.2 times the header height to
        // trigger, with the header kept visible while loading.
        mrefresh.setLastUpdateTimeRelateObject(this);
        mrefresh.setResistance(1.7f);
        mrefresh.setRatioOfHeaderHeightToRefresh(1.2f);
        mrefresh.setDurationToClose(200);           //回弹时间
        mrefresh.setDurationToCloseHeader(1000);    //刷新返回时间
        mrefresh.setPullToRefresh(false);               //是否能松开刷新
        mrefresh.setKeepHeaderWhenRefresh(true);        //刷新时候是否可以看到刷新的头
        //下拉数据的监听
        mrefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getDataABE("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe", duoduoId);
                getusermsg();
                getSelfInfo(cid);
                initCacheSize();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check allows a pull only when the content is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
    }

    public void closePtrClassicFrameLayout() {
        // Lets the host end the refresh animation; it does nothing before onCreateView has bound
        // mrefresh.
        if (mrefresh != null) {
            mrefresh.refreshComplete();
        }
    }

    private void vcodeCheck() {
        // Routes this version request's reply to the handler field, which expects the bracketed
        // array format and merges its objects before parsing.
        NetUtils.getHttp(null, "http://www.shop.example/mobile/version_mobile.jsp", handler);
    }

    /**
     * Path of the picked avatar, written in onActivityResult and read by the upload click
     * listener.
     */
    private String filePath = "";

    private void up_img(File file, final String filePath, final ProgressPieView pros, final AlertDialog dialog) {

        // This local duoduoId comes from Utils.getdym and hides the field of the same name; it is
        // sent in the query string.
        String duoduoId = Utils.getdym(getActivity());
        // The file goes as a single octet-stream part named "file", carrying its own name as the
        // filename.
        RequestBody req = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)    //一定要设置MultipartBody.FORM
                .setType(MultipartBody.FORM)    //一定要设置MultipartBody.FORM
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""), req)
                .build();
        PostRequest post = OkGo.post("http://www.shop.example/mobile/new/" +
                "basic_mobile_uploadImg.jsp?action=uploadImg&duoduoId=" + duoduoId)
                .requestBody(multipartBody)
                .isMultipart(true);
        post.execute(new JsonCommCallback<ImgResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (pros != null) {
                    pros.setText("等待中");
                }
            }

            @Override
            public void onSuccess(ImgResult result, Call call, Response response) {
                // State "0002" closes the dialog and saves the first returned IMG path with
                // Utils.edit. The avatar is then redrawn from the local picked file, not
                // downloaded from the server.
                if ("0002".equals(result.STATE)) {
                    dialog.dismiss();
                    ArrayList<ImageBean> list = result.root;
                    if (list.size() > 0) {
                        String img = list.get(0).IMG;
                        boolean isSuccess = Utils.edit(getActivity(), "IMG", img);
                        if (isSuccess) {
                            //下面为glide圆形图片使用
                            RequestOptions options = new RequestOptions().centerCrop();
                            Glide.with(getActivity())
                                    .asBitmap()
                                    .load(filePath)
                                    .apply(options)
                                    .into(new BitmapImageViewTarget(image_me_photo) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            image_me_photo.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                            ToastUtil.toastMsg(getActivity(), "设置成功");
                        } else {
                            Utils.edit(getActivity(), "IMG", img);
                        }
                    }
                } else {
                    if (pros != null) {
                        pros.setText("失败");
                    }
                }
                checkUp = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (pros != null) {
                    pros.setText("失败");
                }
                checkUp = false;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                if (pros != null) {
                    pros.setProgress((int) (progress * 100));
                    // Worked example: progress 0.12345 sets the pie to 12 and the label to
                    // "12.35%", because round(1234.5) gives 1235, which divided by 100 is 12.35.
                    pros.setText(Math.round(progress * 10000) * 1.0f / 100 + "%");
                }
            }
        });
    }

    private boolean checkUp = false;

    @AfterPermissionGranted(WRITE_PHONE_STATE)
    public void excuseFun() {
        // Marks the update check as the requester, so a permanent denial shows the storage
        // rationale.
        excusePers = 1;
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Both external-storage permissions must be held before the check runs.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            //判断等待框进度，如果为空，初始化加载
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), R.layout.view_tips_loading2);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            getVersion();
        } else {
            // The fragment's requestPermissions delivers the result to onRequestPermissionsResult.
            // EasyPermissions then re-runs this method on grant, or reports a denial.
            requestPermissions(perms, WRITE_PHONE_STATE);
        }
    }

    private void getVersion() {
        // This endpoint returns a single VersionBean object that JsonCommCallback parses directly,
        // without the bracket merging the older handler needs.
        OkGo.get("http://www.shop.example/mobile/new/version_mobile.jsp")
                .execute(new JsonCommCallback<VersionBean>() {
                    @Override
                    public void onSuccess(VersionBean vbean, Call call, Response response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            String vname = vbean.VERSIONCODE;
                            String version = vbean.VERSIONNAME;
                            PackageManager manager = getActivity().getPackageManager();
                            pin = manager.getPackageInfo(getActivity().getPackageName(), 0);
                            curcode = pin.versionCode;
                            curName = pin.versionName;
                            // Worked example: a VERSIONCODE of "35" against an installed 34 opens
                            // the dialog, showing 35 as the new version. Non-numeric text throws
                            // and ends in the service-error toast.
                            newcode = Integer.valueOf(vname);
                            if (newcode > curcode) {
                                creatDialog(newcode + "", curcode + "");
                            } else {
                                ToastUtil.toastMsg(getActivity(), "当前版本是最新版本");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toastMsg(getActivity(), "服务异常");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure this override only closes the loading dialog.
                        super.onError(call, response, e);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    private void creatDialog(final String newVsersion, final String curVersion) {//此处版本检测
        // The network type is captured once when the dialog is built, and it alone decides the OK
        // button's branch.
        final int type = Utils.checkedNetWorkType(getActivity().getApplicationContext());//获取当前网络类型
        view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.umeng_update_dialog1, null);//自定义布局xml
        content = (TextView) view.findViewById(R.id.umeng_update_content);     //更新内容
        butok = (Button) view.findViewById(R.id.umeng_update_id_ok);           //确定
        cancelButton = (Button) view.findViewById(R.id.umeng_update_id_cancel);//取消
        CheckBox box = (CheckBox) view.findViewById(R.id.umeng_update_id_check);//忽略此版本
        img = (ImageView) view.findViewById(R.id.umeng_update_wifi_indicator); //是否WIFI差图片
        // A type of 2 shows the indicator image in the dialog; any other type hides it.
        if (type == 2) {
            img.setVisibility(View.VISIBLE);
        } else
            img.setVisibility(View.GONE);
        String c = "当前版本:" + curVersion;
        String u = "更新版本:" + newVsersion;
        content.setText(c + "\n" + u + "\n");
        box.setVisibility(View.GONE);
        butok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.checkedNetWorkType(getActivity().getApplicationContext());//获取当前网络类型
                // Type 0 shows a toast and keeps the dialog open. Type 1 closes it and downloads.
                // Type 2 closes it and asks for confirmation first. Any other value does nothing.
                if (type == 0) {
                    ToastUtil.toastMsg(getActivity().getApplicationContext(), "当前没有可用网络");
                } else if (type == 1) {
                    upDialog.dismiss();
                    downFile(newVsersion);
                } else if (type == 2) {
                    upDialog.dismiss();
                    final AlertCommDialog dialog = new AlertCommDialog(getActivity());
                    dialog.setContent("当前网络不是WIFI环境,是否继续下载?");
                    dialog.setEventOk(new AlertCommDialog.OnclickOk() {
                        @Override
                        public void event() {
                            downFile(newVsersion);
                        }
                    });
                    dialog.show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                upDialog.dismiss();
            }
        });
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setView(view);
        upDialog = b.create();
        upDialog.setCanceledOnTouchOutside(false);
        upDialog.show();
    }

    private void downFile(final String versionName) {
        ApkUtils.setContext(getActivity());
        final String path_dir = getActivity().getExternalFilesDir("download").getAbsolutePath();
        // Worked example: a new version of "35" gives youxuan35.apk and the temporary
        // downloading_youxuan35.apk in the app's "download" directory.
        final String fileName = "youxuan" + versionName + ".apk";
        final String tmpName = "downloading_" + fileName;
        final File apkFile = new File(path_dir + "/" + fileName);
        final File tmpFile = new File(path_dir + "/" + tmpName);
        // A leftover partial file is always removed. An existing complete apk is installed
        // straight away only when its signature matches the installed app; otherwise it is deleted
        // and downloaded again.
        if (tmpFile.exists()) tmpFile.delete();
        if (apkFile.exists()) {
            if (isSignedLikeInstalledApp(apkFile)) {
                //直接安装
                ApkUtils.install(apkFile);
                return;
            }
            apkFile.delete();
        }
        // The URL does not depend on the version, so the saved file name is the only link to
        // versionName. The tag allows the download to be cancelled as a group.
        GetRequest request = OkGo.get("http://www.shop.example/download/?info=app.apk")
                .headers("Accept-Encoding", "identity")
                .tag("download");
        request.execute(new FileCallback(path_dir, tmpName) {
            private Button btnCancel;

            @Override
            public void onBefore(BaseRequest request) {
                // The dialog field is built once and reused for later downloads. Its dismiss
                // listener cancels everything tagged "download", so both the cancel button and any
                // other dismissal stop the transfer.
                if (dialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_filedown_pro, null);
                    downloadProgressBar = (ProgressBar) view1.findViewById(R.id.filedown_progress_show);
                    tv_pg = (TextView) view1.findViewById(R.id.tv_filedown_progress);
                    tv_size = (TextView) view1.findViewById(R.id.tv_filedown_size);
                    btnCancel = (Button) view1.findViewById(R.id.btnCancel);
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
                if (downloadProgressBar != null) {
                    downloadProgressBar.setMax(100);
                }
                dialog.show();
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // file 即为文件数据
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The download is written under the temporary name and renamed only on success.
                // Then the signature is checked, and a mismatch deletes the apk instead of
                // installing it.
                file.renameTo(apkFile);
                if (!isSignedLikeInstalledApp(apkFile)) {
                    if (apkFile.exists()) apkFile.delete();
                    ToastUtil.toastMsg(getActivity(), "下载失败");
                    return;
                }
                ApkUtils.setContext(getActivity());
                ApkUtils.install(apkFile);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure the partial temporary file is removed, so the next attempt starts
                // from scratch.
                if (tmpFile.exists()) tmpFile.delete();
                ToastUtil.toastMsg(getActivity(), "下载失败");
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // Sizes are formatted in locale-aware units for the label. Progress 0.5 moves the
                // bar to 50 of its maximum of 100.
                String currentSizeStr = Formatter.formatFileSize(getActivity(), currentSize);
                String totalSizeStr = Formatter.formatFileSize(getActivity(), totalSize);
                tv_size.setText(currentSizeStr + "/" + totalSizeStr);
                downloadProgressBar.setProgress((int) (progress * 100));
            }
        });
    }

    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Returns false when the archive can't be parsed, either side has no signatures, or
            // the archive's package name differs from the installed one.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            // Arrays.equals compares the signatures element by element and in order, so the same
            // certificates must appear in the same order on both sides.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Nothing to do here, because the AfterPermissionGranted annotation re-runs excuseFun when the
     * request completes with every permission granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the rationale dialog; a one-time denial is silent.
        // excusePers picks which rationale strings are joined with the app name.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String app_name = getString(R.string.app_name);
            String rationale_phone_satate = getString(R.string.app_rationale_phone_satate);
            String rationale_phone_satate_dir = getString(R.string.app_rationale_phone_satate_dir);
            String rationale_phone_satate_location = getString(R.string.app_rationale_phone_satate_location);
            if (excusePers == 1) {
                DialogUtils.show(getActivity(), app_name + " " + rationale_phone_satate + "," + rationale_phone_satate_dir);
            } else if (excusePers == 2) {
                DialogUtils.show(getActivity(), app_name + " " + rationale_phone_satate_location + "," + rationale_phone_satate_dir);
            }
        }

    }

    private String sdPath;
    private File outCachePath, outFilePath;

    private void initCacheSize() {
        // The storage paths are recorded in fields, but the displayed number comes from
        // FileCacheUtils alone. A failure only logs and leaves the previous size on screen.
        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        outCachePath = getActivity().getExternalCacheDir();                                         //获取系统管理的sd卡缓存文件
        outFilePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_ALARMS);          //获取系统管理的sd卡中的文件
        try {
            String totalCacheSize = FileCacheUtils.getTotalCacheSize(getContext());
            dysc_filecache_size.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toast appears before clearing starts. The cache is cleared through the application
        // context, and the size is then measured again and shown.
        dysc_filecache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(getActivity(), "已清除缓存", Toast.LENGTH_SHORT).show();
                    app = (MyApplication) getActivity().getApplication();
                    FileCacheUtils.clearAllCache(app);
                    initCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取用户个人信息
    public void getSelfInfo(String cid) {
        String dym;
        SharedPreferences userpassword = getActivity().getSharedPreferences("userpassword", Context.MODE_PRIVATE);
        // The password stored under "userpw" in the "userpassword" preferences must be at least 6
        // characters. Otherwise the user is sent to LoginActivity and no request is made.
        dym = userpassword.getString("userpw", "");
        if (dym == null || dym.length() < 6) {
            ToastUtil.toastshow(getActivity(), "数据不完整，请重新登陆，再操作！");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        // The password is percent-encoded with Uri.encode, while cid is appended as it is.
        String urlstr = "http://www.shop.example/mobile/basic_mobile.jsp?action=tobe&customerId=" + cid + "&password=" + Uri.encode(dym);
        httpHandler = NetUtils.getHttp(null, urlstr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String json = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String stateString = jsonObject.getString("STATE").trim();
                            // Only state "0002" updates the header. The parsed duoduoId is local
                            // and hides the field, so the values used by the balance gate stay
                            // unchanged.
                            if ("0002".equals(stateString)) {
                                JSONArray rootArray = jsonObject.getJSONArray("root");
                                JSONObject rootObject = rootArray.getJSONObject(0);
                                rootObject.getString("CUSTOMER_ID").trim();
                                String duoduoId = rootObject.getString("DUODUO_ID").trim();
                                String cusNames = rootObject.getString("CUS_NAME").trim();
                                String userRoles = rootObject.getString("USER_ROLE").trim();

                                if (duoduoId != null && !"".equals(duoduoId) && !"0".equals(duoduoId)) {
                                    personddid.setText("优选码：" + duoduoId + "\n姓    名：" + cusNames);
                                } else {
                                    personddid.setText("姓    名：" + cusNames);
                                }
                                if (cusName != null && !"null".equals(cusNames.trim()) && !"".equals(cusNames.trim())) {
                                    personname.setText(userRoles + "");
                                }
                                if ("普通顾客".equals(userRoles)) {
                                    personname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                }
                                Log.i("个人页面刷新成功", "姓名 = " + cusNames + "优选码=" + duoduoId + "顾客类型 = " + userRoles);
                            }
                            // Every handled outcome dismisses the progress dialog created in
                            // onViewCreated or in the request-60 branch; this method itself never
                            // shows it.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "加载数据失败,请重新试试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NetUtils.FAIL:
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, String.class);
    }
}
