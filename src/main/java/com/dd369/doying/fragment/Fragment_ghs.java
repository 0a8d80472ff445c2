/*
 * Runs a seller sign-up form: it checks the typed fields, puts up a captcha before asking the
 * server to send a six-digit code, checks the account and the introducer code, then posts the form
 * and opens RegisterEndActivity with the reply. Each server call goes through NetUtils or OkGo and
 * answers on one of the Handler fields below, which picks the next step from the returned STATE;
 * "0002" is read as the go-ahead everywhere. butType, verifyType, subddid and cidTemp record which
 * button started a chain, so the shared checkIdHandler knows whether to send a code or carry on
 * with registration. isWork blocks overlapping requests and has to be cleared, with the buttons
 * enabled again, on each path that ends a chain. A separate dialog walks province, city, area and
 * street lists, and its callbacks share titles, allMap, curPos and addressLevel.
 */
package com.dd369.doying.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.RegisterEndActivity;
import com.dd369.doying.activity.ZxType;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.AdrInfoNew;
import com.dd369.doying.domain.AdrListNew;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.BaseStr;
import com.dd369.doying.domain.DYMInfo;
import com.dd369.doying.domain.DYMList;
import com.dd369.doying.domain.RegisterBean;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.MD5;
import com.dd369.doying.utils.RandomStr;
import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ghs extends Fragment{
    @ViewInject(R.id.tv_customerId)
    private TextView tv_customerId;               //用户名
    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;                   //手机
    @ViewInject(R.id.yzm_regist)
    private TextView yzm_regist;                  //验证码
    @ViewInject(R.id.pwd_regist)
    private TextView pwd_regist;                  //密码
    @ViewInject(R.id.qpwd_regist)
    private TextView qpwd_regist;               //确认密码
    @ViewInject(R.id.tv_duoduoId)
    private TextView tv_duoduoId;               //介绍人多赢码
    @ViewInject(R.id.tv_fatherName)
    private TextView tv_fatherName;             //介绍人姓名
    @ViewInject(R.id.tv_linkman)
    private TextView tv_linkman;                //联系人
    @ViewInject(R.id.tv_idcard)
    private TextView tv_idcard;                 //负责人身份证
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;               //商店名称
    @ViewInject(R.id.tv_address)
    private EditText tv_address;               //详细地址
    @ViewInject(R.id.tv_companyname)
    private TextView tv_companyname;            //公司名称
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;                  //公司电话 （001-12345678）
    /**
     * Cleared only by the address callbacks in getAddressData; it is a separate flag from isWork,
     * which guards the code and registration chains.
     */
    private boolean iswork;                      //网络忙
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;              //协议文本信息
    @ViewInject(R.id.pb_load)
    private ProgressBar pb_load;
    @ViewInject(R.id.but_regist)
    private Button but_regist;
    @ViewInject(R.id.bt_yzm)
    private Button bt_yzm;
    @ViewInject(R.id.cb_agreement)
    private CheckBox cb_agreement;
    @ViewInject(R.id.tv_ptyh_regist)
    private TextView tv_ptyh_regist;
    /**
     * Progress spinner inside the address dialog; it stays null until showaddress() inflates the
     * dialog, which is why the address callbacks check it before hiding it.
     */
    ProgressBar pb_load_dialog;
    private LoadingDialog loadingDialog;        //小菊花
    /**
     * Built once by set() and kept across dialog openings; later openings swap its list through
     * setPccAdressInfos instead of making a new adapter.
     */
    private TitleAdapter titleAdapter;
    ListView lv_data;
    /**
     * Trimmed copies of the form, filled by the register click handler before any request starts;
     * subState posts these copies, so edits made while the chain is running do not reach the
     * server.
     */
    private String customerId;          //用户名
    private String mobile;              //手机
    private String sendNumber;          //验证码
    private String password;            //密码
    private String types;
    private String duoduoId;
    private String fatherName;
    private String shopTitle;
    private String companyName;
    private String phone;
    private String linkman;
    private String idcard;
    private String address;
    /**
     * A new instance is made and started each time the server confirms a code was sent.
     */
    private TimeCount mTiemTimeCount;
    /**
     * Used with String.matches, so the whole string must fit: 6 to 12 ASCII letters or digits,
     * e.g. "abc123" passes and "abc12" or "abc_123" fail.
     */
    String splitusername = "([a-zA-Z0-9]{6,12})";
    /**
     * The digit 1 followed by exactly ten more digits, eleven in all; the input is trimmed before
     * the match.
     */
    String splitMb = "^1[0-9]{10}$";
    /**
     * Exactly six digits, the length of the code the server sends.
     */
    String splitYZM = "^\\d{6}$";
    String splitEmail = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
    /**
     * \w takes letters, digits and underscore, 6 to 16 of them; trimming happens first, so spaces
     * at either end are dropped rather than rejected.
     */
    private String splitPwd = "[\\w]{6,16}";
    /**
     * Set by the code button; checkIdHandler builds the SMS URL for "phone", the email URL for
     * "email", and otherwise just enables the buttons again.
     */
    private String verifyType = "";
    /**
     * Holds the yyMMddHHmmss stamp from getStringDate; it is sent as the code parameter and also
     * mixed into sign, so the server can rebuild the same digest.
     */
    private String dataStr;
    /**
     * Mobile number taken by the code button; cIdState uses it as customerId for the "key" check
     * and the send-code URLs reuse it.
     */
    private String cidTemp = "";
    private String sign;
    /**
     * "key" after the code button, "sub" after the register button; cIdState and checkIdHandler
     * branch on this to decide what follows the account check.
     */
    private String butType = "";
    /**
     * "noddid" tells checkIdHandler to verify the introducer code through ddidState before posting
     * the form; any other value posts straight away.
     */
    private String subddid = "";
    private String ddid = "";
    /**
     * True while a code or registration chain is in flight; both buttons refuse to start while it
     * is set and show a "network busy" toast instead.
     */
    private boolean isWork = false;
    private Spinner spZxzxType = null;
    private ArrayAdapter<ZxType> adapter = null;
    private ZxType[] zxTypeArr = null;
    /**
     * Code of the selected business category from zxTypeArr, e.g. "jk" for index 0; subState posts
     * it as the type parameter.
     */
    private String value;
    ScrollIndicatorView indicatorView;
    ListDialog dialogg;
    /**
     * Shared list adapter of the address dialog; its data field is swapped between levels rather
     * than the adapter being rebuilt.
     */
    private AddressAdapter addressAdapter;
    @ViewInject(R.id.spinner_address)
    private TextView spinner_address;
    /**
     * Plain-text names written by TitleAdapter.getView from the tab texts; getAddressData reads
     * them to ask for the next level.
     */
    private String province = null;
    private String city = null;
    private String area = null;
    private String street = null;
    /**
     * GBK URL-encoded copies of area, city and province, rebuilt on each address request.
     */
    String sAreaGBK;
    String sCityGBK;
    String sProvinceGBK;
    /**
     * Keeps value in step with the category spinner; the selected ZxType is read back from the
     * spinner, not from position.
     */
    private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ZxType item = (ZxType) spZxzxType.getSelectedItem();
            value = item.value;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Answers the introducer name lookup started by delayRun or ddid_name and shows the name in
     * tv_fatherName.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int stauts = msg.what;
            switch (stauts) {
                case NetUtils.SUCESS:
                    DYMList dymList = (DYMList) msg.obj;
                    String dybcount = dymList.dybcount;
                    // A missing count is read as zero, so a null dybcount and "0" take the same
                    // path: clear the name and toast that the code is wrong.
                    int a = dybcount == null ? 0 : Integer.valueOf(dybcount);
                    if (a == 0 || dybcount == null) {
                        tv_fatherName.setText("");
                        ToastUtil.toastshow(getActivity(), "多赢码不正确");
                        break;
                    }
                    // Writes each entry's text in turn, so with several entries the last one stays
                    // on screen; an entry that cannot be read ends the loop early.
                    for (int i = 0; i < a; i++) {
                        try {
                            DYMInfo dymInfo = dymList.root.get(i);
                            String text = dymInfo.text;
                            String val = dymInfo.val;
                            tv_fatherName.setText(text);
                            tv_fatherName.setTextColor(android.graphics.Color.RED);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                // A failed lookup also clears isWork and enables both buttons again, so a lookup
                // that fails during registration cannot leave the form locked.
                case NetUtils.FAIL:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Posted with a one-second delay by the introducer-code watcher; it reads edit_ddid when it
     * runs, so only the last text typed is looked up.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // edit_ddid is appended to the query as typed, with no URL encoding.
            String path = "http://www.merchant-portal.example/dyb/duoduoid_cname.jsp?action=check&duoduoId=" + edit_ddid;
            NetUtils.getHttp(null, path, resultHandler, DYMList.class);
        }
    };
    private String edit_ddid;
    /**
     * Answers the account check from cIdState; for both buttons it is the first server reply, and
     * "0002" lets the chain continue.
     */
    private Handler checkIdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            switch (status) {
                case NetUtils.SUCESS:
                    BaseList obj = (BaseList) msg.obj;
                    String state = obj.STATE;
                    // "0004" and "0005" end the chain with a message about an invalid user name or
                    // an already registered account; both clear isWork and enable the buttons
                    // again.
                    if ("0004".equals(state)) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isWork = false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名不合法");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                    } else if ("0005".equals(state)) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isWork = false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "账号已被注册");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                    } else if ("0002".equals(state)) {
                        // Register path: with subddid "noddid" the introducer code is checked
                        // first and introducerHandler then calls subState; otherwise the form is
                        // posted right away.
                        if ("sub".equals(butType)) {
                            //提交数据
                            if ("noddid".equals(subddid)) {
                                //先校验介绍人多赢码
                                ddidState();
                            } else {
                                //提交数据
                                subState();
                            }
                        } else if ("key".equals(butType)) {
                            //发送手机验证码
                            if ("phone".equals(verifyType)) {
                                // The sign is MD5 of cidTemp, a fixed string and the time stamp,
                                // upper-cased, with three random characters from RandomStr added
                                // after it; dataStr must be refreshed before the digest so that
                                // the code parameter and the signed stamp match.
                                dataStr = getStringDate(dataStr);
                                sign = cidTemp + "SIGN_SALT_PLACEHOLDER" + dataStr;
                                sign = MD5.getMessageDigest(sign.getBytes());
                                sign = sign.toUpperCase();
                                String s = RandomStr.randomstr(3);
                                sign = sign + s;
                                String url2 = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new&customerId=" + cidTemp + "&code=" + dataStr + "&sign=" + sign;
                                // Adds the captcha results saved by TClistener, so this URL should
                                // only be built after the captcha has passed and ticket, appid and
                                // randstr are set.
                                url2 = url2 + "&isJyz=1&humanCheck_appId=" + appid + "&humanCheck_ticket=" + ticket + "&humanCheck_randstr=" + randstr;
                                phone2emailYZM(url2);

                            } else if ("email".equals(verifyType)) {
                                // The email variant sends only customerId, with no sign, stamp or
                                // captcha fields.
                                String url2 = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=checkSendEmail&customerId=" + cidTemp;
                                phone2emailYZM(url2);
                            } else {
                                bt_yzm.setEnabled(true);
                                //按钮是否可以点击
                                but_regist.setEnabled(true);
                            }
                        }
                    } else {
                        // Any other STATE stops the chain, clears isWork and enables both buttons
                        // again with an "operation failed" toast.
                        bt_yzm.setEnabled(true);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isWork = false;
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "操作失败");
                    }
                    break;
                case NetUtils.FAIL:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);   //按钮是否可以点击
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };
    /**
     * Answers the send-code request; the loading dialog is closed before the switch so every
     * outcome hides it.
     */
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (status) {
                case NetUtils.SUCESS:
                    BaseList obj = (BaseList) msg.obj;
                    String state = obj.STATE;
                    if ("0002".equals(state)) {
                        // 90000 ms counted down in 1000 ms ticks, so the code button shows about
                        // 90 seconds before it can be used again.
                        mTiemTimeCount = new TimeCount(90000, 1000);
                        mTiemTimeCount.start();
                    } else {
                        bt_yzm.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "获取失败,重试");
                    }
                    break;
                case NetUtils.FAIL:
                    bt_yzm.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    bt_yzm.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
            // Cleared after the switch so that success, failure and exception paths all release
            // the lock.
            isWork = false;
        }
    };
    /**
     * Answers ddidState during registration; only "0002" moves on to posting the form, any other
     * reply stops with an "introducer code does not exist" toast.
     */
    private Handler introducerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            switch (status) {
                case NetUtils.SUCESS:
                    BaseList obj = (BaseList) msg.obj;
                    String state = obj.STATE;
                    if ("0002".equals(state)) {
                        //提交注册数据
                        subState();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isWork = false;
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "介绍人多赢码不存在");
                    }
                    break;
                case NetUtils.FAIL:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isWork = false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };
    /**
     * Answers the form post from subState; the loading dialog is closed first so every outcome
     * hides it, and isWork is cleared after the switch.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (status) {
                case NetUtils.SUCESS:
                    RegisterBean obj = (RegisterBean) msg.obj;
                    if ("0002".equals(obj.STATE)) {
                        // The new account's DUODUO_ID and MOBILE from the reply are passed on to
                        // RegisterEndActivity.
                        String ddid = obj.DUODUO_ID;
                        String mobile = obj.MOBILE;
                        Intent intent = new Intent(getContext(), RegisterEndActivity.class);
                        intent.putExtra("ddid", ddid);
                        intent.putExtra("mobile", mobile);
                        // Request code 22 is what onActivityResult checks before closing this
                        // screen.
                        startActivityForResult(intent, 22);
                    } else {
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "注册失败");
                        // A second toast shows msg.obj as a string, turning the whole reply object
                        // into text.
                        ToastUtil.toastMsg(getContext().getApplicationContext(), msg.obj + "");
                        but_regist.setEnabled(true);
                    }
                    break;
                case NetUtils.FAIL:
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
            isWork = false;
        }
    };
    /**
     * Tab titles of the address dialog, one per level; the last one is the level being chosen, and
     * its text is "请选择" until an item is picked.
     */
    private ArrayList<AdrInfoNew> titles = new ArrayList<>();                   //地址选择数据titles
    private ArrayList<AdrInfoNew> addressList = new ArrayList<>();          //省
    /**
     * Lists of each level after provinces, keyed by tab index 1 to 3; provinces themselves stay in
     * addressList.
     */
    private HashMap<Integer, ArrayList<AdrInfoNew>> allMap = new HashMap<>();                    //所有的四级数据
    /**
     * Final choice, copied from titles when a selection completes; showaddress rebuilds the tabs
     * from it when the dialog opens again.
     */
    private ArrayList<AdrInfoNew> checkAddress = new ArrayList<>();  //选择的地址
    /**
     * Index of the tab being filled; an item click keeps tabs 0..curPos and the next successful
     * load moves it one step on.
     */
    private int curPos = 0;                        //标题position
    /**
     * Level of the next request: 0 provinces, 1 cities, 2 areas, 3 streets; each successful load
     * adds one and closing the dialog sets it back to 0.
     */
    int addressLevel = 0;              //地址层级
    /**
     * Kept as a field, so a call with addressLevel above 3 reuses the URL of the last request.
     */
    String urlStr = null;
    /**
     * Captcha results stored by TClistener and appended to the SMS send-code URL.
     */
    String ticket;
    String randstr;
    String appid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ghs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields; everything below uses them, so this must run first.
        ViewUtils.inject(this, view);
        // The watcher is added before the asset prefill below, so a prefilled introducer code also
        // starts a name lookup.
        ObtainName();
        spZxzxType = (Spinner) getView().findViewById(R.id.mspZxzxType);
        getZxTypeArr();
        adapter = new ArrayAdapter<ZxType>(getContext(),
                android.R.layout.simple_spinner_item, zxTypeArr);
        spZxzxType.setAdapter(adapter);
        spZxzxType.setOnItemSelectedListener(listener);

        InputStream ins = null;
        String duoduoId = "";
        try {
            //默认多赢码从 assets 中的 user.json 读取
            AssetManager assetManager = getResources().getAssets();
            ins = assetManager.open("user.json");
            int size = ins.available();
            byte[] buffer = new byte[size];
            ins.read(buffer);
            String res = new String(buffer);
            Gson gson = new Gson();
            BaseStr baseStr = gson.fromJson(res, BaseStr.class);
            duoduoId = baseStr.duoduoId;
            // Only a non-empty code other than "0" is put in the field; setting it fires the
            // watcher from ObtainName.
            if (duoduoId != null && !"".equals(duoduoId) && !"0".equals(duoduoId)) {
                //判断是否有多赢码，设置多赢码
                if (tv_duoduoId != null) {
                    tv_duoduoId.setText(duoduoId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        spinner_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load runs asynchronously, so the view is enabled again straight after the
                // call; pb_load is hidden by the callback.
                spinner_address.setEnabled(false);
                pb_load.setVisibility(View.VISIBLE);
                try {
                    // Starts with state 0, so a successful reply opens the dialog through
                    // showaddress; the level comes from addressLevel, which is 0 unless a dialog
                    // is still open.
                    getAddressData(0, null, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                spinner_address.setEnabled(true);
            }
        });

        // Send-code button: it checks the mobile number, then shows a captcha; the server work
        // only starts when the captcha passes, through TClistener, getKey and cIdState.
        bt_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWork == true) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络忙");
                    return;
                }
                bt_yzm.setEnabled(false);
                String mobile = "" + tv_mobile.getText().toString();
                mobile = mobile.trim();
                butType = "key";
                //手机验证码
                if (mobile.matches(splitMb)) {
                    verifyType = "phone";
                    cidTemp = mobile;
                    isWork = true;
                    bt_yzm.setEnabled(false);
                    // The listener has to exist before the dialog is built because it is passed
                    // into the TCaptchaDialog constructor.
                    getTCaptchaListener();
                    tCaptchaDialog = new TCaptchaDialog(getActivity(), "YOUR_CAPTCHA_APP_ID", TClistener, null);
                    tCaptchaDialog.show();
                    tCaptchaDialog.show();
                    // show() does not wait for the user, so isWork is cleared as soon as the
                    // dialog is up and the captcha result comes back later through TClistener.
                    isWork = false;
                } else {
                    cidTemp = "";
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    bt_yzm.setEnabled(true);
                }
            }
        });

        //查看协议
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showagreement();
            }
        });

        //注册按钮
        but_regist.setOnClickListener(new View.OnClickListener() {
            // Register button: checks run in the order of the toasts the user sees, and each
            // failure enables the button again and returns before any request or loading dialog
            // starts.
            @Override
            public void onClick(View v) {
                if (isWork == true) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络忙");
                    return;
                }
                but_regist.setEnabled(false);
                butType = "sub";
                //注册按钮
                customerId = "" + tv_customerId.getText().toString();
                customerId = customerId.trim();
                if (!customerId.matches(splitusername)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名只能为英文和数字");
                    but_regist.setEnabled(true);
                    return;
                }
                mobile = "" + tv_mobile.getText().toString();
                mobile = mobile.trim();
                if (!mobile.matches(splitMb)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    but_regist.setEnabled(true);
                    return;
                }
                sendNumber = "" + yzm_regist.getText().toString();
                sendNumber = sendNumber.trim();
                if (!sendNumber.matches(splitYZM)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6位验证码");
                    but_regist.setEnabled(true);
                    return;
                }
                fatherName = "" + tv_fatherName.getText().toString();
                fatherName = fatherName.trim();
                if (fatherName.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }
                // Written through Fragment_ghs.this because duoduoId is a field that subState and
                // ddidState read later.
                Fragment_ghs.this.duoduoId = "" + tv_duoduoId.getText().toString();
                Fragment_ghs.this.duoduoId = Fragment_ghs.this.duoduoId.trim();
                if (Fragment_ghs.this.duoduoId.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人多赢码");
                    but_regist.setEnabled(true);
                    return;
                }
                linkman = "" + tv_linkman.getText().toString();
                // Only the check uses the trimmed text; linkman itself is posted with any spaces
                // at either end.
                if (linkman.trim().isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入联系人");
                    but_regist.setEnabled(true);
                    return;
                }
                idcard = "" + tv_idcard.getText().toString();
                idcard = idcard.trim();
                // isLegalId shows its own toast, so this branch only enables the button again.
                if (!isLegalId(idcard)) {
                    but_regist.setEnabled(true);
                    return;
                }
                if (idcard == null) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入负责人身份证号码");
                    but_regist.setEnabled(true);
                    return;
                }
                shopTitle = "" + tv_shopname.getText().toString();
                shopTitle = shopTitle.trim();
                if (shopTitle.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入商店名称");
                    but_regist.setEnabled(true);
                    return;
                }
                address = "" + tv_address.getText().toString();
                address = address.trim();
                if (address.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入详细地址");
                    but_regist.setEnabled(true);
                    return;
                }
                password = "" + pwd_regist.getText().toString();
                password = password.trim();
                if (!password.matches(splitPwd)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6-16位密码");
                    but_regist.setEnabled(true);
                    return;
                }
                String qpassword = "" + qpwd_regist.getText().toString();
                qpassword = qpassword.trim();
                if (!password.equals(qpassword)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "两次密码不一致");
                    but_regist.setEnabled(true);
                    return;
                }
                companyName = "" + tv_companyname.getText().toString();
                companyName = companyName.trim();
                if (companyName.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入公司名称");
                    but_regist.setEnabled(true);
                    return;
                }
                phone = "" + tv_phone.getText().toString();
                phone = phone.trim();
                if (phone.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入公司电话");
                    but_regist.setEnabled(true);
                    return;
                }
                if (!cb_agreement.isChecked()) {
                    Toast.makeText(getContext().getApplicationContext(), "请同意该协议", Toast.LENGTH_SHORT).show();
                    but_regist.setEnabled(true);
                    return;
                }
                // The loading dialog is made once and reused; the handlers dismiss it on each path
                // that ends the chain.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.layout.view_tips_loading2);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
                isWork = true;
                // The empty check above has already returned for a blank code, so at this point
                // the introducer code has text.
                if (Fragment_ghs.this.duoduoId != null && !"".equals(Fragment_ghs.this.duoduoId)) {
                    subddid = "noddid";
                } else {
                    subddid = "";
                }
                // Starts the register chain: cIdState, then checkIdHandler, then ddidState or
                // subState.
                subNoddid();
            }
        });
    }

    /**
     * Shows the agreement layout in a plain AlertDialog; its button only closes the dialog.
     */
    private void showagreement() {
        final AlertDialog dial = new AlertDialog.Builder(getContext()).create();
        View partnerView = View.inflate(getContext(), R.layout.dy_agreement, null);
        dial.setView(partnerView);
        dial.setView(partnerView, 10, 10, 10, 10);
        TextView arg_title = (TextView) partnerView.findViewById(R.id.arg_title);
        TextView tv_agr = (TextView) partnerView.findViewById(R.id.tv_agr);

        dial.show();

        // The button is looked up on the dialog after show(), when the dialog content has been
        // installed.
        Button btn_arg = (Button) dial.findViewById(R.id.btn_arg);
        btn_arg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Eleven categories in spinner order; each pairs a shown label with the short code that
     * subState posts as type.
     */
    private void getZxTypeArr() {
        zxTypeArr = new ZxType[11];
        zxTypeArr[0] = new ZxType("健康保健类", "jk");
        zxTypeArr[1] = new ZxType("食品类", "fd");
        zxTypeArr[2] = new ZxType("家电数码类", "jd");
        zxTypeArr[3] = new ZxType("母婴儿童类", "my");
        zxTypeArr[4] = new ZxType("美容护理类", "mr");
        zxTypeArr[5] = new ZxType("箱包配饰类", "xb");
        zxTypeArr[6] = new ZxType("服装鞋帽类", "fz");
        zxTypeArr[7] = new ZxType("居家日用类", "jj");
        zxTypeArr[8] = new ZxType("家具类", "jl");
        zxTypeArr[9] = new ZxType("运动户外类", "fw");
        zxTypeArr[10] = new ZxType("其他类", "qt");
    }

    TCaptchaDialog tCaptchaDialog;
    TCaptchaVerifyListener TClistener;

    /**
     * Builds the captcha callback; a ret of 0 means the captcha passed, and any other ret lets the
     * user press the code button again.
     */
    private void getTCaptchaListener() {
        //初始化腾讯验证码回调,回调函数中验证结果
        TClistener = new TCaptchaVerifyListener() {
            @Override
            public void onVerifyCallback(JSONObject jsonObject) {
                int ret = 0;
                try {
                    ret = jsonObject.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ret == 0) {
                    //验证成功，带着票据去请求发送验证码
                    try {
                        // ticket, appid and randstr are kept in fields because checkIdHandler adds
                        // them to the send-code URL later in the chain.
                        ticket = jsonObject.getString("ticket");
                        appid = jsonObject.getString("appid");
                        randstr = jsonObject.getString("randstr");
                        Log.i("腾讯防水墙验证成功", appid + "    " + randstr + "    " + ticket);
                        getKey();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret == -1001) {
                    try {
                        jsonObject.getString("info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Covers -1001 and every other failure code, since the ret == -1001 branch only
                // reads info.
                if (ret != 0) {
                    bt_yzm.setEnabled(true);
                }
            }
        };
    }

    /**
     * Entry point of the register chain; the account check in cIdState is the first request.
     */
    private void subNoddid() {
        cIdState();
    }

    /**
     * Entry point of the send-code chain after the captcha; butType is already "key", so cIdState
     * checks cidTemp.
     */
    private void getKey() {
        cIdState();
    }

    /**
     * Posts the copied form fields as a GBK-encoded form to the regSeller action; registerHandler
     * handles the reply.
     */
    private void subState() {
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("sendNumber", sendNumber);
        params.addBodyParameter("password", password);
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("fatherName", fatherName);
        params.addBodyParameter("type", value);
        params.addBodyParameter("shopTitle", shopTitle);
        params.addBodyParameter("companyName", companyName);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("linkMan", linkman);    //联系人
        params.addBodyParameter("idcard", idcard);    //身份证
        params.addBodyParameter("address", address);   //详细地址
        String path = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=regSeller";
        NetUtils.postHttp(null, path, params, registerHandler, RegisterBean.class);
    }

    /**
     * Same introducer lookup as delayRun but for the duoduoId field; the reply goes to
     * resultHandler.
     */
    private void ddid_name() {
        String path = "http://www.merchant-portal.example/dyb/duoduoid_cname.jsp?action=check&duoduoId=" + duoduoId;
        NetUtils.getHttp(null, path, resultHandler, DYMList.class);
    }

    //介绍人多赢码输入监听
    private void ObtainName() {
        // Looks up the introducer's name while the code is typed, sending a request only after a
        // one-second pause with no new input.
        tv_duoduoId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dropping the pending run on every change is what makes the lookup wait for the
                // pause; without it each keystroke would send a request.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Editable.toString() gives a string here, so the null branch below is not reached
                // by normal typing.
                edit_ddid = s.toString();
                if (edit_ddid == null) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }
                //延迟1000ms，如果不再输入字符，则执行该线程的run方法,发送请求
                handler.postDelayed(delayRun, 1000);
            }
        });
    }

    /**
     * Upper-cases first so a trailing lowercase x is accepted; valid forms are 15 digits, or 17
     * digits followed by a digit or X, e.g. 17 digits plus "x" passes. A failure shows its own
     * toast.
     */
    public boolean isLegalId(String id) {
        if (id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
        } else {
            Toast.makeText(getContext().getApplicationContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks the server whether the account is available; for "sub" the mobile number is sent as
     * customerId, for "key" cidTemp is sent, and any other butType sends nothing.
     */
    private void cIdState() {
        String cidTmp = "";
        if ("sub".equals(butType)) {
            cidTmp = mobile;
            String path = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId=" + cidTmp;
            NetUtils.getHttp(null, path, checkIdHandler, BaseList.class);
        } else if ("key".equals(butType)) {
            cidTmp = cidTemp;
            String path = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId=" + cidTmp;
            NetUtils.getHttp(null, path, checkIdHandler, BaseList.class);
        }
    }

    /**
     * The argument is not read; the result is the current local time as twelve digits: two-digit
     * year, month, day, hour, minute and second.
     */
    public static String getStringDate(String current) {
        Date date = new Date();
        String format = new SimpleDateFormat("yyMMddHHmmss").format(date);
        return format;
    }

    /**
     * Shared by the SMS and email variants; both answer on codeHandler.
     */
    private void phone2emailYZM(String url2) {
        NetUtils.getHttp(null, url2, codeHandler, BaseList.class);
    }

    /**
     * 建立自定义倒计时类
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Drives the code button's countdown; both callbacks check bt_yzm for null before touching
         * it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //参数依次为总时长,和计时的时间间隔
        }

        /**
         * At the end the button is enabled again and relabelled so the user can ask for another
         * code.
         */
        @Override
        public void onFinish() {
            if (bt_yzm != null) {
                bt_yzm.setText("重新获取");
                bt_yzm.setEnabled(true); //重新获得点击
            }
        }

        /**
         * Shows the whole seconds left, e.g. 45500 ms left shows "45秒"; the button is disabled
         * again on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (bt_yzm != null) {
                bt_yzm.setEnabled(false); //防止重复点击
                bt_yzm.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    /**
     * Checks the introducer code during registration; the reply goes to introducerHandler, which
     * posts the form on "0002".
     */
    private void ddidState() {
        String path = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=checkduoduoId&duoduoId=" + duoduoId;
        NetUtils.getHttp(null, path, introducerHandler, BaseList.class);
    }

    /**
     * When RegisterEndActivity started with request 22 returns result 4, that result and its data
     * are passed to the host activity and this screen is closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 4 && requestCode == 22) {
            getActivity().setResult(4, data);
            getActivity().onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //地址相关
    private void getaddress() {
        // Installs the same address click listener as onViewCreated.
        spinner_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_address.setEnabled(false);
                pb_load.setVisibility(View.VISIBLE);
                try {
                    getAddressData(0, null, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                spinner_address.setEnabled(true);
            }
        });
    }

    /**
     * Loads one level of the address tree: state 0 is the first load that opens the dialog, state
     * 1 follows an item click; the level requested depends on addressLevel, not on index.
     */
    private void getAddressData(int index, AdrInfoNew baseObj, int state) throws UnsupportedEncodingException {
        //state : 0 初始化地址，1点击地址
        String cname = null;
        // cname is taken from the clicked item but not used in the URL; the names come from the
        // province, city and area fields.
        if (state != 0) {
            if (baseObj != null) {
                cname = baseObj.value;
            }
        }
        // Each deeper level repeats the higher names, e.g. level 2 sends province and city, both
        // GBK URL-encoded.
        if (addressLevel == 0) {    //省
            urlStr = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=getProvince";
        } else if (addressLevel == 1) {  //市
            sProvinceGBK = URLEncoder.encode(province, "GBK");
            urlStr = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" + sProvinceGBK;
        } else if (addressLevel == 2) {    //区
            sProvinceGBK = URLEncoder.encode(province, "GBK");
            sCityGBK = URLEncoder.encode(city, "GBK");
            urlStr = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" + sProvinceGBK + "&city=" + sCityGBK;
        } else if (addressLevel == 3) {    //街道
            sProvinceGBK = URLEncoder.encode(province, "GBK");
            sCityGBK = URLEncoder.encode(city, "GBK");
            sAreaGBK = URLEncoder.encode(area, "GBK");
            urlStr = "http://www.merchant-portal.example/shopmobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" + sProvinceGBK + "&city=" + sCityGBK + "&area=" + sAreaGBK;
        }


        // Trace: provinces load at level 0 and the dialog opens; picking a province, city and area
        // loads the next list each time and moves curPos to 1, 2 and 3; picking a street runs with
        // addressLevel 4, which reuses the street URL, and the reply moves curPos to 4, which
        // completes the choice.
        OkGo.get(urlStr).execute(new JsonCommCallback<AdrListNew>() {
            @Override
            public void onSuccess(AdrListNew adrListNew, Call call, Response response) {
                System.out.println(response);
                System.out.println(response);
                System.out.println(response);
                System.out.println(response);
                // Added on every successful reply, so the next request asks for one level deeper.
                addressLevel++;
                ArrayList<AdrInfoNew> addressList = new ArrayList<>();
                // Province replies fill province and other levels fill list; if both are empty the
                // new empty list is kept and the no-data branch below runs.
                if (adrListNew.province.size() > 0) {
                    addressList = adrListNew.province;
                } else {
                    if (adrListNew.list.size() > 0) {
                        addressList = adrListNew.list;
                    }
                }
                System.out.println(addressList);
                System.out.println(addressList);
                System.out.println(addressList);
                System.out.println(addressList);
                System.out.println(addressList);
                pb_load.setVisibility(View.GONE);
                if (pb_load_dialog != null) {
                    pb_load_dialog.setVisibility(View.GONE);
                }
                spinner_address.setEnabled(true);
                if (addressList != null && addressList.size() > 0) {
                    //符合条件的数据
                    if (state == 0) {   //省
                        // The first load keeps the provinces in the field addressList, which is
                        // what tab 0 shows.
                        Fragment_ghs.this.addressList = addressList;
                        showaddress();
                    }
                    if (state != 0) {
                        // curPos is moved one step on before the bound test, so it reaches 4 only
                        // after a street has been picked.
                        curPos += 1;  //设置indi选中item
                        if (curPos <= 3) {    //未选中第4级地址
                            // Keeps this level under its tab index, so clicking the tab later
                            // shows the list again without a request.
                            allMap.put(curPos, addressList);  //所有层级
                            AdrInfoNew adrInfoNew = new AdrInfoNew();
                            adrInfoNew.text = "请选择";
                            // A fresh "请选择" tab is the one the user fills next; the lines after it
                            // point the indicator and list at that tab.
                            titles.add(adrInfoNew);
                            //更新列表数据
                            addressAdapter.data = addressList;
                            titleAdapter.setPccAdressInfos(titles);
                            titleAdapter.notifyDataSetChanged();
                            indicatorView.setCurrentItem(curPos);
                            indicatorView.requestLayout();
                            addressAdapter.notifyDataSetChanged();
                            lv_data.setSelection(0);
                        } else {
                            //省市区街道都已选好，完成选择
                            if (checkAddress == null) {
                                checkAddress = new ArrayList<>();
                            }
                            // Finishing copies all tab texts into checkAddress, closes the dialog,
                            // and joins the texts into spinner_address with no separator.
                            checkAddress.clear();
                            checkAddress.addAll(titles);
                            if (dialogg != null && dialogg.isShowing()) {
                                dialogg.disMiss();
                            }
                            StringBuffer s = new StringBuffer();
                            for (AdrInfoNew o : checkAddress) {
                                if (o != null) {
                                    s.append(o.text);
                                }
                            }
                            spinner_address.setText(s.toString());
                        }
                    }
                } else {
                    //没有数据，
                    if (state != 0) {
                        // A level with no entries also ends the choice with the tabs filled so
                        // far, e.g. an area with no street list.
                        if (checkAddress == null) {
                            checkAddress = new ArrayList<>();
                        }
                        checkAddress.clear();
                        checkAddress.addAll(titles);
                        if (dialogg != null && dialogg.isShowing()) {
                            dialogg.disMiss();
                        }
                        StringBuffer s = new StringBuffer();
                        for (AdrInfoNew o : checkAddress) {
                            if (o != null) {
                                s.append(o.text);
                            }
                        }
                        spinner_address.setText(s.toString());
                    } else {
                        // Only the first load reports an empty reply; later empty replies are
                        // treated as a completed choice.
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "没有数据");
                    }
                }
                iswork = false;
            }

            // On error only the spinners are hidden and the view enabled again; curPos, titles and
            // addressLevel keep their values.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pb_load.setVisibility(View.GONE);
                iswork = false;
                spinner_address.setEnabled(true);
                if (pb_load_dialog != null) {
                    pb_load_dialog.setVisibility(View.GONE);
                }
            }
        });
    }

    //地址选择
    private void showaddress() {
        // Builds the address dialog; curPos starts at 0 and set() below moves it to the last tab.
        curPos = 0;
        ListDialog.Builder builder = new ListDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_address_check, null);
        //设置view
        TextView tv_pop_title = (TextView) view.findViewById(R.id.title_view_text);
        indicatorView = (ScrollIndicatorView) view.findViewById(R.id.singleTab_scrollIndicatorView);
        lv_data = (ListView) view.findViewById(R.id.lv_data);
        pb_load_dialog = (ProgressBar) view.findViewById(R.id.pb_load_dialog);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_pop_title.setText("选择地址");
        //各控件赋值
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogg.disMiss();
            }
        });
        //地址数据
        if (addressAdapter == null) {
            // Made once and reused across openings; only its data and selected id change.
            addressAdapter = new AddressAdapter(new ArrayList<AdrInfoNew>());
        }
        if (titles == null) {
            titles = new ArrayList<>();
        }
        if (allMap == null) {
            allMap = new HashMap<>();
        }
        //indicator标题
        titles.clear();
        // Reopening after a choice rebuilds the tabs from checkAddress and shows the list of the
        // last tab, e.g. with four tabs it shows allMap.get(3).
        if (checkAddress != null && checkAddress.size() > 0) {
            titles.addAll(checkAddress); //data currentItem
            if (titles.size() - 1 == 0) {
                addressAdapter.data = addressList;
            } else {
                addressAdapter.data = allMap.get(titles.size() - 1);
            }
        } else {
            // First opening: one "请选择" tab, an empty level map and the province list.
            checkAddress = new ArrayList<>();
            AdrInfoNew first = new AdrInfoNew();
            first.text = "请选择";
            titles.add(first);
            allMap.clear();
            addressAdapter.data = addressList;
        }
        lv_data.setAdapter(addressAdapter);

        // Marks the item chosen on the last tab and scrolls to it; failures from an unchosen "请选择"
        // tab are ignored.
        try {  //选中item
            AdrInfoNew adrInfoNew = titles.get(titles.size() - 1);
            addressAdapter.setAddrId(adrInfoNew.value);
            lv_data.setSelection(adrInfoNew.postion);
        } catch (Exception e) {
        }
        //indicator标题点击，显示该标题数据
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            // Going back to a tab shows its saved list without a request and sets addressLevel one
            // above it, so the next item click loads the level under that tab.
            @Override
            public void onItemSelected(View view, int position, int preposition) {
                curPos = position;
                addressLevel = position + 1;
                AdrInfoNew adrInfoNew = titleAdapter.getCurObj(position);
                addressAdapter.setAddrId(adrInfoNew.value);
                if (position == 0) {
                    addressAdapter.data = addressList;
                } else {
                    ArrayList<AdrInfoNew> itemData = allMap.get(position);
                    addressAdapter.data = itemData;
                }
                addressAdapter.notifyDataSetChanged();
                try {
                    lv_data.setSelection(adrInfoNew.postion);
                } catch (Exception e) {
                    //防止数组越界
                }
            }
        });
        //数据item点击
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picking an item drops every tab after curPos, writes the item into the current tab,
            // and asks for the next level; e.g. with curPos 1, tabs 2 and 3 are removed before the
            // city is replaced.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

                AdrInfoNew adrInfoNew = addressAdapter.data.get(postion);
                Fragment_ghs.this.addressAdapter.setAddrId(adrInfoNew.value);
                Fragment_ghs.this.addressAdapter.notifyDataSetChanged();

                ArrayList<AdrInfoNew> temps = new ArrayList<>();
                for (int i = 0; i <= curPos; i++) {
                    temps.add(titles.get(i));
                }
                titles.clear();
                titles.addAll(temps);

                AdrInfoNew adrInfoNew1 = titles.get(curPos);
                adrInfoNew1.text = adrInfoNew.text;
                adrInfoNew1.value = adrInfoNew.value;
                // The list position is kept on the tab so reopening or going back to this tab can
                // scroll to it.
                adrInfoNew1.postion = postion;
                titleAdapter.setPccAdressInfos(titles);
                titleAdapter.notifyDataSetChanged();
                pb_load_dialog.setVisibility(View.VISIBLE);
                try {
                    // state 1 makes the callback add a tab or finish instead of opening a new
                    // dialog.
                    getAddressData(curPos, adrInfoNew, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        set(indicatorView, titles);

        // Closing the dialog in any way sets addressLevel back to 0, so the next click on
        // spinner_address starts again from provinces.
        dialogg = builder.listDialog1(view);
        dialogg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                addressLevel = 0;
            }
        });
        dialogg.show();
        // The dialog takes three fifths of MyApplication.height, e.g. 1200 px for 2000.
        int height = MyApplication.height * 3 / 5;
        WindowManager.LayoutParams attributes = dialogg.getWindow().getAttributes();
        attributes.height = height;
        dialogg.getWindow().setAttributes(attributes);
        dialogg.getWindow().setWindowAnimations(R.style.dialog_shop);
    }

    /**
     * Draws one text tab per chosen level and, while drawing, records the tab text into province,
     * city, area or street.
     */
    private class TitleAdapter extends Indicator.IndicatorAdapter {
        private ArrayList<AdrInfoNew> adrInfoNews = new ArrayList<>();

        public TitleAdapter(ArrayList<AdrInfoNew> arrayList) {
            adrInfoNews = arrayList;
        }

        @Override
        public int getCount() {
            return adrInfoNews.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.tab_top_address, parent, false);
            }
            AdrInfoNew adrInfoNew = adrInfoNews.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(adrInfoNew.text);
            // Which field is written depends on how many tabs there are, not on the position
            // drawn: one tab writes province, two city, three area, more street.
            if (adrInfoNews.size() == 1) {
                province = adrInfoNew.text;
            } else {
                if (adrInfoNews.size() == 2) {
                    city = adrInfoNew.text;
                } else if (adrInfoNews.size() == 3) {
                    area = adrInfoNew.text;
                } else {
                    street = adrInfoNew.text;
                }
            }
            // Widens each tab to 1.2 times its text, e.g. text 100 px wide gives a 120 px tab,
            // leaving room round the label.
            int width = getTextWidth(textView);
            textView.setWidth((int) (width * 1.2f));
            return convertView;
        }

        private int getTextWidth(TextView tv) {
            if (tv == null)
                return 0;
            Rect bounds = new Rect();
            String text = tv.getText().toString();
            Paint paint = tv.getPaint();
            // 获得文字串的长宽
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Adds the left bearing to the measured width so text that starts right of its origin
            // is not clipped.
            int width = bounds.left + bounds.width();
            return width;
        }

        public void setPccAdressInfos(ArrayList<AdrInfoNew> titles) {
            this.adrInfoNews = titles;
        }

        public AdrInfoNew getCurObj(int postion) {
            return adrInfoNews.get(postion);
        }
    }

    /**
     * Binds the tab adapter and red underline to the indicator and selects the last tab; the
     * adapter is only created on the first call, so obj sets its list only then.
     */
    private void set(Indicator indicator, ArrayList<AdrInfoNew> obj) {
        if (titleAdapter == null) {
            titleAdapter = new TitleAdapter(obj);
        }
        indicator.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        indicator.setScrollBar(new ColorBar(getContext().getApplicationContext(), android.graphics.Color.RED, 5));
        OnTransitionTextListener colortransitionList = new OnTransitionTextListener()
                .setColor(android.graphics.Color.RED, android.graphics.Color.BLACK)
                .setSize(12, 12);
        indicator.setOnTransitionListener(colortransitionList);
        // The last tab is the one to fill, e.g. one "请选择" tab gives index 0; curPos follows so
        // item clicks act on that tab.
        int currentItem = obj.size() - 1;
        indicator.setCurrentItem(currentItem, true);
        curPos = currentItem;
    }

    /**
     * Lists the names of one address level and highlights the row whose value equals addrId.
     */
    class AddressAdapter extends BaseAdapter<AdrInfoNew> {
        private String addrId = "";

        class HodlerView {
            TextView tv_name;
            ImageView iv_check;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HodlerView holderView;
            View view;
            // Rows are reused through the HodlerView tag so each name and check view is looked up
            // only once per row view.
            if (convertView == null) {
                holderView = new HodlerView();
                view = View.inflate(getActivity().getApplication(), R.layout.item_address_name, null);
                holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holderView.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                view.setTag(holderView);
            } else {
                view = convertView;
                holderView = (HodlerView) view.getTag();
            }
            AdrInfoNew adrInfoNew = data.get(position);
            String value = adrInfoNew.value;
            String text = adrInfoNew.text;

            // The chosen row is red with its check mark showing; every other row is reset to black
            // with the mark hidden, so reused rows do not keep an old highlight.
            if (value.equals(addrId)) {
                holderView.iv_check.setVisibility(View.VISIBLE);
                holderView.tv_name.setTextColor(android.graphics.Color.RED);
            } else {
                holderView.iv_check.setVisibility(View.GONE);
                holderView.tv_name.setTextColor(android.graphics.Color.BLACK);
            }
            holderView.tv_name.setText(text);
            return view;
        }

        public AddressAdapter(List<AdrInfoNew> list) {
            super(list);
        }

        /**
         * Takes effect on the next redraw; callers call notifyDataSetChanged or set data before
         * the list draws.
         */
        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }
    }
}
