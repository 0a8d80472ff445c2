/*
 * Runs a merchant sign-up screen. It validates a form, gets an SMS verification code after a
 * captcha check, checks the account and referrer code with the server, and posts the registration.
 * The code button runs the captcha, then cIdState, then hd1, which signs and sends the SMS
 * request; the reply reaches hd2, which starts TimeCount. The register button runs cIdState, hd1,
 * ddidState, hd3, subState and hd4 in that order, and each Handler starts the next call only on
 * state 0002. The shared fields butType, eop, cidTemp and isWork tell hd1 which flow it is serving
 * and block overlapping requests. A separate dialog walks the province, city, area and street
 * lists one level per request, keeping the picked levels in titles, allMap and checkAddress.
 */
package com.dd369.doying.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.RegisterEndActivity;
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

/**
 * Fragment whose fields double as the state of the request chains, so a later handler reads what
 * an earlier click or callback stored in them.
 */
public class Fragment_dybsj extends Fragment {

    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;

    @ViewInject(R.id.tv_customerId)
    private TextView tv_customerId;

    @ViewInject(R.id.tv_ptyh_regist)
    private TextView tv_ptyh_regist;

    @ViewInject(R.id.yzm_regist)
    private TextView yzm_regist;

    @ViewInject(R.id.pwd_regist)
    private TextView pwd_regist;

    @ViewInject(R.id.qpwd_regist)
    private TextView qpwd_regist;

    @ViewInject(R.id.tv_fatherName)
    private TextView tv_fatherName;//介绍人姓名

    @ViewInject(R.id.tv_duoduoId)
    private TextView tv_duoduoId;//介绍人多赢码

    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;//商家名称

    @ViewInject(R.id.tv_customername)
    private TextView tv_customername;//负责人名称

    @ViewInject(R.id.tv_idcard)
    private TextView tv_idcard;//身份证号

    @ViewInject(R.id.spinner_address)
    private TextView spinner_address;//地址

    @ViewInject(R.id.pb_load)
    private ProgressBar pb_load;

    @ViewInject(R.id.tv_address)
    private EditText tv_address;//详细地址

    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;//协议

    @ViewInject(R.id.but_regist)
    private Button but_regist;         //注册按钮

    @ViewInject(R.id.bt_yzm)
    private Button bt_yzm;

    @ViewInject(R.id.cb_agreement)
    private CheckBox cb_agreement;      //是否同意 多赢宝商家注册协议
    private String province = null;
    private String city = null;
    private String area = null;
    private String street = null;
    /**
     * Filled from the form by the register click and read later by subState, so they hold the
     * values of the last submit that passed every check.
     */
    private String customerId, password, sendNumber, duoduoId, fatherName, mobile, shopName, idcard, customerName, address;
    private int iFormIndex = 0;
    /**
     * matches() needs the whole string to fit, so six to twelve letters or digits pass, while a
     * five-character name or one containing a hyphen fails.
     */
    String splitusername = "([a-zA-Z0-9]{6,12})";
    /**
     * Accepts exactly eleven digits whose first digit is 1 and whose second is 3 to 9; ten or
     * twelve digits, or a second digit of 2, are refused.
     */
    String splitMb = "[1][3456789]\\d{9}";
    String splitYZM = "^\\d{6}$";
    String splitEmail = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";

    /**
     * \w covers letters, digits and underscore, so passwords of 6 to 16 such characters pass and
     * any other symbol makes the check fail.
     */
    private String splitPwd = "[\\w]{6,16}";

    private String eop = "";//判断是手机还是邮箱
    private String cidTemp = "";//验证过的手机号、邮箱
    /**
     * Holds either "key" or "sub"; cIdState and hd1 branch on it, so it must be set before
     * cIdState runs.
     */
    private String butType = "";//判断按钮的

    /**
     * Set to "noddid" by the register click; hd1 then routes through ddidState and hd3 (referrer
     * check) before subState instead of going straight to subState.
     */
    private String subddid = "";

    private String ddid = "";

    /**
     * Busy flag read by both buttons; a chain sets it when it starts and whichever handler ends
     * the chain clears it.
     */
    private boolean isWork = false;
    private LoadingDialog ld;
    /**
     * Tabs of the address dialog, one per picked level plus a trailing placeholder; the index
     * equals the level, 0 province up to 3 street.
     */
    private ArrayList<AdrInfoNew> titles = new ArrayList<>();
    /**
     * Level-0 (province) list, kept apart from allMap, which stores levels 1 to 3 keyed by the tab
     * index.
     */
    private ArrayList<AdrInfoNew> addressList = new ArrayList<>();
    private HashMap<Integer, ArrayList<AdrInfoNew>> allMap = new HashMap<>();
    /**
     * Copy of titles made when a pick completes; showaddress reopens the dialog from it so earlier
     * choices reappear.
     */
    private ArrayList<AdrInfoNew> checkAddress = new ArrayList<>();
    /**
     * Index of the level currently shown in the dialog; onSuccess increments it when a deeper
     * level arrives and tab selection sets it directly.
     */
    private int curPos = 0;
    /**
     * Level of the next address request; getAddressData derives it, onSuccess bumps it, and
     * closing the dialog resets it to 0.
     */
    int ii = 0;
    private AddressAdapter addressAdapter;
    ListView lv_data;
    private TitleAdapter titleAdapter;
    ScrollIndicatorView indicatorView;
    ProgressBar pb_load_dialog;
    /**
     * Current address dialog; completed picks and the close icon dismiss it, and its dismiss
     * listener resets ii.
     */
    ListDialog dialogg;
    String urlStr = null;
    private boolean iswork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; view fields are bound later in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_dybsj, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        // Fills every @ViewInject field from the inflated view; ObtainName and all listeners below
        // depend on those fields being set first.
        ViewUtils.inject(this, view);
        ObtainName();
        try {
            // Reads the whole user.json asset in one read, into a buffer sized by available(),
            // parses it with Gson and prefills the referrer code unless it is null, empty or "0".
            // ObtainName already ran, so setting the text fires its watcher and starts the
            // referrer-name lookup.
            InputStream inputStream = getResources().getAssets().open("user.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String s1 = new String(buffer);
            BaseStr baseStr = new Gson().fromJson(s1, BaseStr.class);
            String did = baseStr.duoduoId;
            if (did != null && !"".equals(did) && !"0".equals(did))
            {
                if(tv_duoduoId != null) tv_duoduoId.setText(did);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        tv_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showagreement();
            }
        });

        spinner_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // getAddressData returns once the request is queued, so the field is re-enabled at
                // once; the request callbacks also re-enable it and hide pb_load.
                spinner_address.setEnabled(false);
                pb_load.setVisibility(View.VISIBLE);
                try {
                    // Arguments (0, null, 0) ask for the province list and make onSuccess open a
                    // fresh dialog through showaddress.
                    getAddressData(0, null, 0);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                spinner_address.setEnabled(true);
            }
        });


        bt_yzm.setOnClickListener(new View.OnClickListener() {//验证码

            @Override
            public void onClick(View v) {
                // Taps are ignored while another chain is running.
                if(isWork)return;
                bt_yzm.setEnabled(false);
                String s = ("" + tv_mobile.getText().toString()).trim();
                // Marks this as the code flow, so cIdState checks cidTemp and hd1 sends the SMS
                // request when the check passes.
                butType = "key";
                if (s.matches(splitMb)) {
                    eop = "phone";
                    cidTemp = s;
                    isWork = true;
                    bt_yzm.setEnabled(false);

                    // The listener must exist before the dialog is built because it is passed to
                    // the constructor; a successful captcha calls getKey.
                    getTCaptchaListener();
                    tCaptchaDialog = new TCaptchaDialog(getActivity(), "YOUR_CAPTCHA_APP_ID", listener, null);
                    tCaptchaDialog.show();
                    tCaptchaDialog.show();
                    // The flag is dropped once the dialog is shown; the button stays disabled
                    // until the captcha callback, hd1, hd2 or the timer re-enables it.
                    isWork = false;
                }
                else {
                    // An invalid number clears cidTemp and re-enables the button so the user can
                    // correct it and retry.
                    cidTemp = "";
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    bt_yzm.setEnabled(true);
                }
            }
        });


        but_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to start while a code request or registration is pending.
                if (isWork) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络忙");
                    return;
                }
                // Each check below re-enables the button before returning, so only the first
                // failing field shows its toast.
                but_regist.setEnabled(false);
                butType = "sub";
                customerId = ("" + tv_customerId.getText().toString()).trim();
                if (!customerId.matches(splitusername)){
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名只能为英文和数字");
                    but_regist.setEnabled(true);
                    return;
                }
                mobile = ("" + tv_mobile.getText().toString()).trim();
                if (!mobile.matches(splitMb)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    but_regist.setEnabled(true);
                    return;
                }

                // Taken as typed and sent unchanged to the server by subState.
                sendNumber = ("" + yzm_regist.getText().toString()).trim();

                fatherName = ("" + tv_fatherName.getText().toString()).trim();
                if (fatherName.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }

                duoduoId = ("" + tv_duoduoId.getText().toString()).trim();
                if (duoduoId.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }

                // Only the emptiness test trims this value, so surrounding spaces in the name are
                // kept in what subState sends.
                customerName = "" + tv_customername.getText().toString();
                if (customerName.trim().isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入负责人姓名");
                    but_regist.setEnabled(true);
                    return;
                }

                idcard = ("" + tv_idcard.getText().toString()).trim();
                // isLegalId shows its own toast on failure, so this branch only restores the
                // button.
                if (!isLegalId(idcard)) {
                    but_regist.setEnabled(true);
                    return;
                }
                if (idcard == null) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入负责人身份证号码");
                    but_regist.setEnabled(true);
                    return;
                }

                shopName = ("" + tv_shopname.getText().toString()).trim();
                if (shopName.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入商店名称");
                    but_regist.setEnabled(true);
                    return;
                }

                password = ("" + pwd_regist.getText().toString()).trim();
                if (!password.matches(splitPwd)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6-16位密码");
                    but_regist.setEnabled(true);
                    return;
                }

                String qpwd_s = ("" + qpwd_regist.getText().toString()).trim();
                if (!password.equals(qpwd_s)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "两次密码不一致");
                    but_regist.setEnabled(true);
                    return;
                }
                address = ("" + tv_address.getText().toString()).trim();
                if (address.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入详细地址");
                    but_regist.setEnabled(true);
                    return;
                }
                if (!cb_agreement.isChecked()) {
                    Toast.makeText(getContext().getApplicationContext(), "请同意该协议", Toast.LENGTH_SHORT).show();
                    but_regist.setEnabled(true);
                    return;
                }
                // The loading dialog is created once and reused; outside touches cannot close it,
                // so the handlers dismiss it.
                if (ld == null) {
                    ld = new LoadingDialog(getContext(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();


                // Set before the chain starts; the handler that ends the chain (hd1, hd3 or hd4)
                // clears it.
                isWork = true;
                // duoduoId already passed the non-empty check above, so this sets "noddid" and the
                // chain includes the referrer check in ddidState.
                if (duoduoId != null && !"".equals(duoduoId)) {
                    subddid = "noddid";
                }
                else {
                    subddid = "";
                }
                subNoddid();
            }
        });

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last submitted mobile and responsible-person name; both are null until a
        // register attempt has read them from the form.
        outState.putSerializable("mobile", mobile);
        outState.putSerializable("customerName", customerName);
    }

    /**
     * 检查身份证号格式：15位数字，或17位数字加一位数字或X
     */
    public boolean isLegalId(String id) {

        // Upper-casing lets a trailing lowercase x pass: seventeen digits plus "x" become "...X"
        // and match, while sixteen or eighteen plain digits fail both alternatives.
        if (id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"))
            return true;
        Toast.makeText(getContext().getApplicationContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Register entry point: only runs cIdState, with butType "sub" set by the click handler.
     */
    private void subNoddid() {
        cIdState();
    }

    /**
     * Called from the captcha callback with butType "key", so cIdState checks cidTemp.
     */
    private void getKey() {
        cIdState();
    }

    /**
     * Receives the account check from cIdState. States 0004 and 0005 end either flow with a toast.
     * State 0002 continues to ddidState or subState for "sub", or to the signed SMS request for
     * "key". Any other state or a network error closes the loading dialog and re-enables both
     * buttons.
     */
    private Handler hd1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            switch (code) {
                case NetUtils.SUCESS:
                    BaseList baseList = (BaseList) msg.obj;
                    String state = baseList.STATE;
                    if ("0004".equals(state)) {
                        if (ld != null && ld.isShowing()) ld.dismiss();
                        isWork = false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名不合法");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                        break;
                    }
                    else if ("0005".equals(state)) {
                        if (ld != null && ld.isShowing()) ld.dismiss();
                        isWork = false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "账号已被注册");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                        break;
                    }
                    else if ("0002".equals(state)) {
                        // Register flow: with subddid "noddid", the referrer code is verified by
                        // ddidState and hd3 first; otherwise the form is posted directly.
                        if ("sub".equals(butType)) {//注册
                            if ("noddid".equals(subddid)) {
                                ddidState();
                            }
                            else {
                                subState();
                            }
                        }
                        else if ("key".equals(butType)) {//获取验证码
                            if ("phone".equals(eop)) {


                                // dataStr becomes the current time as a 12-digit yyMMddHHmmss
                                // stamp; getStringDate ignores the value passed in.
                                dataStr = getStringDate(dataStr);
                                // The sign input is number, salt and timestamp joined in that
                                // order. Its MD5 digest is upper-cased and three random characters
                                // are appended, so the same number and second still give a
                                // different sign each time.
                                sign = cidTemp + "SIGN_SALT" + dataStr;
                                sign = MD5.getMessageDigest(sign.getBytes());
                                sign = sign.toUpperCase();
                                String a1 = RandomStr.randomstr(3);//随机生成 3位数 数字 大小写字母
                                sign = sign + a1;
                                // The request carries the timestamp, the sign and the captcha
                                // appid, ticket and randstr stored by the listener; hd2 handles
                                // the reply.
                                phone2emailYZM("http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new&customerId=" + cidTemp + "&code=" + dataStr + "&sign=" + sign + "&isJyz=1&humanCheck_appId=" + appid + "&humanCheck_ticket=" + ticket + "&humanCheck_randstr=" + randstr);
                            }
                            else if ("email".equals(eop)) {
                                phone2emailYZM("http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendEmail&customerId=" + cidTemp);//发送给邮箱 接收验证码用
                            }
                            else {
                                bt_yzm.setEnabled(true);
                                but_regist.setEnabled(true);
                            }
                        }
                    }
                    else {//其他错误
                        bt_yzm.setEnabled(true);
                        if (ld != null && ld.isShowing()) ld.dismiss();
                        isWork = false;
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "操作失败");
                        break;
                    }
                    break;
                // Network failure and server exception are handled the same way; only the toast
                // text differs.
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) ld.dismiss();
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) ld.dismiss();
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };

    /**
     * Posts the whole form to the registration action with the body encoded as GBK; hd4 handles
     * the result. province, city, area and street are written only by TitleAdapter.getView, so
     * they stay null if no address was picked.
     */
    private void subState() {
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("password", password);
        params.addBodyParameter("sendNumber", sendNumber);
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("fatherName", fatherName);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("idcard", idcard);
        params.addBodyParameter("customerName", customerName);
        params.addBodyParameter("address", address);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("street", street);

        NetUtils.postHttp(null, "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=regDyb", params, hd4, RegisterBean.class);
    }

    //验证的id
    String appid;

    //票据
    String ticket;

    //随机串
    String randstr;

    /**
     * Captcha dialog and listener are rebuilt each time the code button passes the number check.
     */
    TCaptchaDialog tCaptchaDialog;

    TCaptchaVerifyListener listener;

    private void getTCaptchaListener() {
        // A fresh listener each press: on success it overwrites ticket, appid and randstr and
        // starts the account check; on any non-zero ret it re-enables the code button.
        listener = new TCaptchaVerifyListener() {
            @Override
            public void onVerifyCallback(JSONObject jsonObject) {
                //ret为0时验证成功，此时返回ticket和randstr
                int ret = 0;
                try {
                    ret = jsonObject.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ret == 0) {
                    //验证成功
                    try {
                        ticket = jsonObject.getString("ticket");
                        appid = jsonObject.getString("appid");
                        randstr = jsonObject.getString("randstr");
                        Log.i("腾讯防水墙验证成功", appid);
                        getKey();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (ret == -1001) {
                    //验证过程出错
                    try {
                        String msg = jsonObject.getString("info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (ret != 0) {
                    bt_yzm.setEnabled(true);
                }
            }
        };
    }


    /**
     * Account check: the register flow sends mobile and the code flow sends cidTemp, and both
     * replies go to hd1; any other butType sends no request.
     */
    private void cIdState() {//用户名验证

        if ("sub".equals(butType)) {

            NetUtils.getHttp(null, "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId=" + mobile, hd1, BaseList.class);

        }
        else if ("key".equals(butType)) {

            NetUtils.getHttp(null, "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId=" + cidTemp, hd1, BaseList.class);

        }
    }

    /**
     * Timestamp sent as the code parameter; it must be the same value that went into sign, so both
     * are computed together in hd1.
     */
    private String dataStr;
    private String sign;//格式：md5(手机号+盐+code)转大写，后接3位随机串

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * callers.
     */
    public static String getStringDate(String dataStr) {
        Date date = new Date();//获取当前系统时间
        SimpleDateFormat date1 = new SimpleDateFormat("yyMMddHHmmss");
        return date1.format(date);
    }


    /**
     * 请求发送验证码
     */

    private void phone2emailYZM(String murl) {

        // The reply goes to hd2, which starts the resend timer or re-enables the button.
        NetUtils.getHttp(null, murl, hd2, BaseList.class);
    }

    /**
     * Closes the loading dialog first and clears isWork last, whatever the outcome. State 0002
     * starts a 90-second countdown with one-second ticks, which keeps the button disabled until
     * onFinish; other states and errors re-enable the button at once.
     */
    private Handler hd2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            if (ld != null && ld.isShowing()) ld.dismiss();
            switch (code) {
                case NetUtils.SUCESS:
                    BaseList baseList = (BaseList) msg.obj;
                    String state = baseList.STATE;
                    if ("0002".equals(state)) {
                        Log.i("找回密码-获取验证码：", "接口访问成功");
                        mTiemTimeCount = new TimeCount(90000, 1000);
                        mTiemTimeCount.start();
                    }
                    else {
                        Log.i("找回密码-获取验证码：", "获取失败!!  返回代码：" + state);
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
            isWork = false;
        }
    };

    /**
     * Handles the referrer-name lookup from delayRun and ddid_name. dybcount gives the number of
     * entries, and each one is written to tv_fatherName in red, so the last entry wins: a count of
     * "2" writes root[0].text, then root[1].text. A count of 0 or a missing count clears the name
     * and toasts that the code is wrong.
     */
    private Handler hd = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            switch (code) {
                case NetUtils.SUCESS:
                    DYMList baseList = (DYMList) msg.obj;
                    String dybcount = baseList.dybcount;
                    int count = dybcount != null ? Integer.valueOf(dybcount) : 0;
                    if (count != 0 && dybcount != null) {
                        for (int i = 0; i < count; i++) {
                            try {
                                DYMInfo dymInfo = baseList.root.get(i);
                                String ddidStudents = dymInfo.text;
                                String forid = dymInfo.val;
                                tv_fatherName.setText(ddidStudents);
                                tv_fatherName.setTextColor(Color.RED);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                    else {
                        tv_fatherName.setText("");
                        ToastUtil.toastshow(getActivity(), "多赢码不正确");

                    }
                    break;
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) ld.dismiss();
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) ld.dismiss();
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };

    /**
     * Result of the referrer-code check. 0002 moves on to subState with the loading dialog still
     * showing and isWork still set. Any other state or error ends the chain and re-enables the
     * register button.
     */
    private Handler hd3 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            switch (code) {
                case NetUtils.SUCESS:
                    BaseList baseList = (BaseList) msg.obj;
                    String state = baseList.STATE;
                    if ("0002".equals(state)) {
                        subState();
                    }
                    else {
                        if (ld != null && ld.isShowing()) ld.dismiss();
                        isWork = false;
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "介绍人多赢码不存在");
                    }
                    break;
                case NetUtils.FAIL:
                    if (ld != null && ld.isShowing()) ld.dismiss();
                    isWork = false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if (ld != null && ld.isShowing()) ld.dismiss();
                    isWork = false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };

    /**
     * Same lookup as delayRun, but for the submitted duoduoId; the reply goes to hd.
     */
    private void ddid_name() {
        NetUtils.getHttp(null, "http://www.shop-portal.example/dyb/duoduoid_cname.jsp?action=check&duoduoId=" + duoduoId, hd, DYMList.class);
    }

    /**
     * Confirms the referrer code exists before registering; the reply goes to hd3.
     */
    private void ddidState() {
        NetUtils.getHttp(null, "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=checkduoduoId&duoduoId=" + duoduoId, hd3, BaseList.class);
    }

    private TimeCount mTiemTimeCount;//计时器

    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {//第一个参数是倒计时的时间，第二个参数是倒计时时间片

        /**
         * Takes the total duration and the tick interval in milliseconds; hd2 passes 90000 and
         * 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows the remaining whole seconds (l = 45500 shows 45) and disables the button again on
         * every tick, so it cannot be pressed mid-countdown.
         */
        @Override
        public void onTick(long l) { //计时过程(验证码按钮正在倒数，不允许用户主动触发)

            if (bt_yzm != null) {
                bt_yzm.setEnabled(false);
                bt_yzm.setText((l / 1000) + "秒");
            }

        }

        /**
         * Restores the button with retry text and enables it once the countdown ends.
         */
        @Override
        public void onFinish() { // 计时完毕时触发

            if (bt_yzm != null) {
                bt_yzm.setText("重新获取");
                bt_yzm.setEnabled(true);
            }
        }
    }

    /**
     * GBK URL-encoded forms of the picked province, city and area, rebuilt on every address
     * request.
     */
    String sProvinceGBK, sCityGBK, sAreaGBK;

    /**
     * Debounce pair: each text change removes any pending delayRun and posts it again, so the
     * lookup runs only 1 s after the last keystroke.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // Reads edit_ddid when it runs, so it uses the text from the latest change.
            NetUtils.getHttp(null, "http://www.shop-portal.example/dyb/duoduoid_cname.jsp?action=check&duoduoId=" + edit_ddid, hd, DYMList.class);

        }
    };
    private String edit_ddid;

    /**
     * Attaches the referrer-code watcher; it must run after view injection because it uses
     * tv_duoduoId.
     */
    private void ObtainName() {

        tv_duoduoId.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                edit_ddid = s.toString();

                if (edit_ddid == null) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }
                handler.postDelayed(delayRun, 1000);//这里的1000是设置输入文字出现延迟的时间，单位为毫秒

            }
        });
    }

    /**
     * Final step of registration: closes the loading dialog and shows the server message. On 0002
     * it opens RegisterEndActivity with the returned code and mobile; otherwise the message is
     * toasted again and the button re-enabled. isWork is cleared on every outcome.
     */
    private Handler hd4 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int code = msg.what;
            if (ld != null && ld.isShowing()) ld.dismiss();
            switch (code) {
                case NetUtils.SUCESS:
                    RegisterBean baseList = (RegisterBean) msg.obj;
                    String message = baseList.MESSAGE;

                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                    String state = baseList.STATE;
                    if ("0002".equals(state)) {
                        String c_ddid = baseList.DUODUO_ID;
                        String c_mobile = baseList.MOBILE;

                        Intent intent = new Intent(getContext(), RegisterEndActivity.class);
                        intent.putExtra("ddid", c_ddid);
                        intent.putExtra("mobile", c_mobile);
                        // Request code 22 is what onActivityResult matches.
                        startActivityForResult(intent, 22);

                    }
                    else {
                        ToastUtil.toastMsg(getContext().getApplicationContext(),message + "");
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 4 for request 22 is passed on: the host activity receives result 4 with the
        // same data and is closed through back navigation.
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

    private void getaddress() {
        // Binds the address field to open the province list, with the same behaviour as the
        // listener set in onViewCreated.
        spinner_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                spinner_address.setEnabled(false);
                pb_load.setVisibility(View.VISIBLE);
                try {
                    getAddressData(0, null, 0);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                spinner_address.setEnabled(true);
            }
        });
    }

    /**
     * Loads one level of the address tree. With isClick 0 it fetches provinces; otherwise the
     * level is mname + 1, and the URL carries the names already picked, GBK-encoded. Example:
     * picking a province on tab 0 gives mname 0, ii 1 and a query with province only. A level
     * above 3 matches no branch, so urlStr keeps its previous value.
     */
    private void getAddressData(final int mname, final AdrInfoNew pA, final int isClick) throws UnsupportedEncodingException {

        String PAvalue = "";
        if (isClick != 0) {
            if (pA != null) {
                PAvalue = pA.value;
            }
        }

        ii = isClick == 0 ? 0 : mname + 1;
        if (ii == 0){
            urlStr = "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=getProvince";
        }
        else if (ii == 1){
            sProvinceGBK = URLEncoder.encode(province, "GBK");
            urlStr = "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" + sProvinceGBK ;
        }
        else if (ii == 2){
            sProvinceGBK = URLEncoder.encode(province, "GBK");
            sCityGBK = URLEncoder.encode(city, "GBK");
            urlStr = "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" + sProvinceGBK + "&city=" + sCityGBK;
        }
        else if (ii == 3){
            sProvinceGBK = URLEncoder.encode(province, "GBK");
            sCityGBK = URLEncoder.encode(city, "GBK");
            sAreaGBK = URLEncoder.encode(area, "GBK");
            urlStr = "http://www.shop-portal.example/mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" + sProvinceGBK + "&city=" + sCityGBK + "&area=" + sAreaGBK;
        }


        // Both callbacks hide the page and dialog progress bars, re-enable the address field and
        // reset iswork.
        OkGo.get(urlStr).execute(new JsonCommCallback<AdrListNew>() {
            @Override
            public void onSuccess(AdrListNew adrInfos, Call call, Response response) {

                ii++;
                ArrayList<AdrInfoNew> list = new ArrayList<>();
                // The reply fills province for the top level and list below it; if neither has
                // entries, the empty list leads to the no-data branch.
                if (adrInfos.province.size() > 0) {
                    list = adrInfos.province;
                }
                else if (adrInfos.list.size() > 0) {
                    list = adrInfos.list;
                }
                pb_load.setVisibility(View.GONE);
                if (pb_load_dialog != null) {
                    pb_load_dialog.setVisibility(View.GONE);
                }
                spinner_address.setEnabled(true);
                if (list != null && list.size() > 0) {
                    // First level: keep it as addressList and build the dialog from scratch.
                    if (isClick == 0) {
                        addressList = list;
                        showaddress();
                    }
                    if (isClick != 0) {
                        // A deeper level arrived, so the view moves to the next tab. Up to level
                        // 3, the list is cached in allMap under the new index and a placeholder
                        // tab is appended; past 3, the pick is treated as complete.
                        curPos++;
                        if (curPos <= 3) {

                            allMap.put(curPos, list);
                            AdrInfoNew adrInfoNew = new AdrInfoNew();
                            adrInfoNew.text = "请选择";
                            titles.add(adrInfoNew);
                            addressAdapter.data = list;
                            titleAdapter.setPccAdressInfos(titles);
                            titleAdapter.notifyDataSetChanged();
                            indicatorView.setCurrentItem(curPos);
                            indicatorView.requestLayout();
                            addressAdapter.notifyDataSetChanged();
                            lv_data.setSelection(0);
                        }
                        else {
                            // Completes a pick: titles are copied into checkAddress, the dialog
                            // closes, and the field shows the picked names joined with no
                            // separator.
                            if (checkAddress == null) checkAddress = new ArrayList();
                            checkAddress.clear();
                            checkAddress.addAll(titles);
                            if (dialogg != null && dialogg.isShowing()) {
                                dialogg.disMiss();
                            }
                            StringBuffer sb = new StringBuffer();
                            for (AdrInfoNew adrInfo : checkAddress) {
                                if (adrInfo != null) {
                                    sb.append(adrInfo.text);
                                }
                            }
                            spinner_address.setText(sb.toString());
                        }
                    }
                }
                else {//没有下一层就取消弹框
                    // No deeper level: after a row click this completes the pick the same way; on
                    // the first request it means no provinces came back.
                    if (isClick != 0) {
                        if (checkAddress == null) checkAddress = new ArrayList();
                        checkAddress.clear();
                        checkAddress.addAll(titles);
                        if (dialogg != null && dialogg.isShowing()) {
                            dialogg.disMiss();
                        }
                        StringBuffer sb = new StringBuffer();
                        for (AdrInfoNew adrInfo : checkAddress) {
                            if (adrInfo != null) {
                                sb.append(adrInfo.text);
                            }
                        }
                        spinner_address.setText(sb.toString());
                    }
                    else {
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "没有数据");
                    }

                }
                iswork = false;
            }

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


    /**
     * Builds the address dialog. If a previous pick exists, the tabs are restored from
     * checkAddress and the list shows the level of the last tab. Otherwise it starts with one
     * placeholder tab and the province list, and clears allMap.
     */
    private void showaddress() {
        curPos = 0;
        ListDialog.Builder builder = new ListDialog.Builder(getContext());

        View view_dialog_address = LayoutInflater.from(getContext()).inflate(R.layout.dialog_address_check, null);
        TextView title_view_text = (TextView) view_dialog_address.findViewById(R.id.title_view_text);
        indicatorView = (ScrollIndicatorView) view_dialog_address.findViewById(R.id.singleTab_scrollIndicatorView);
        lv_data = (ListView) view_dialog_address.findViewById(R.id.lv_data);
        pb_load_dialog = (ProgressBar) view_dialog_address.findViewById(R.id.pb_load_dialog);
        ImageView iv_close = (ImageView) view_dialog_address.findViewById(R.id.iv_close);
        title_view_text.setText("选择地址");
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogg.disMiss();
            }
        });

        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter(new ArrayList<AdrInfoNew>());
        }

        if (titles == null) {
            titles = new ArrayList<AdrInfoNew>();
        }
        if (allMap == null) {
            allMap = new HashMap<Integer, ArrayList<AdrInfoNew>>();
        }
        titles.clear();
        if (checkAddress != null && checkAddress.size() > 0) {
            titles.addAll(checkAddress);
            // One tab means the last level is provinces, which are kept in addressList rather than
            // allMap.
            if (titles.size() - 1 == 0) {
                addressAdapter.data = addressList;
            }
            else {
                // allMap keys equal tab indexes, so the last tab's list is stored under size - 1.
                addressAdapter.data = allMap.get(titles.size() - 1);
            }
        }
        else {
            checkAddress = new ArrayList<AdrInfoNew>();
            AdrInfoNew adrInfoNew = new AdrInfoNew();
            adrInfoNew.text = "请选择";
            titles.add(adrInfoNew);
            allMap.clear();
            addressAdapter.data = addressList;
        }
        lv_data.setAdapter(addressAdapter);

        try {
            // Highlights and scrolls to the row saved for the last tab; any error here is
            // swallowed so the dialog still opens.
            AdrInfoNew adrInfo = titles.get(titles.size() - 1);
            addressAdapter.setAddrId(adrInfo.value);
            lv_data.setSelection(adrInfo.postion);
        }
        catch (Exception e) {
        }

        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Switching tabs shows that level's list and highlights the entry picked there;
                // tab 0 maps to addressList, later tabs to allMap.
                curPos = select;
                AdrInfoNew curObj = titleAdapter.getCurObj(select);
                addressAdapter.setAddrId(curObj.value);
                if (select == 0) {
                    addressAdapter.data = addressList;
                }
                else {
                    ArrayList<AdrInfoNew> adrInfoNews = allMap.get(select);
                    addressAdapter.data = adrInfoNews;
                }
                addressAdapter.notifyDataSetChanged();
                try {
                    lv_data.setSelection(curObj.postion);
                }
                catch (Exception e) {
                }
            }
        });
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row drops every tab after curPos, writes the choice (text, value, row
                // position) into tab curPos and requests the next level, whose reply appends the
                // next tab.
                AdrInfoNew adrInfo = addressAdapter.data.get(position);
                addressAdapter.setAddrId(adrInfo.value);
                addressAdapter.notifyDataSetChanged();
                ArrayList<AdrInfoNew> mList = new ArrayList<>();

                // Example: with tabs [province, city, area] and curPos 1, a new city keeps
                // [province, city] and discards the old area.
                for (int i = 0; i <= curPos; i++) {
                    AdrInfoNew tempTitle = titles.get(i);
                    mList.add(tempTitle);
                }
                titles.clear();
                titles.addAll(mList);
                AdrInfoNew adrInfoNew = titles.get(curPos);
                adrInfoNew.text = adrInfo.text;

                adrInfoNew.value = adrInfo.value;
                adrInfoNew.postion = position;
                titleAdapter.setPccAdressInfos(titles);
                titleAdapter.notifyDataSetChanged();

                pb_load_dialog.setVisibility(View.VISIBLE);
                try {
                    getAddressData(curPos, adrInfo, 1);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        set(indicatorView, titles);
        // The dialog is shown, then sized to three-fifths of MyApplication.height with the
        // dialog_shop animation; dismissing it resets ii to 0.
        dialogg = builder.listDialog1(view_dialog_address);
        dialogg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ii = 0;

            }
        });
        dialogg.show();
        int height = MyApplication.height;
        // Example: a height of 1920 gives 1920 * 3 / 5 = 1152 pixels.
        final int cFinalHeight = height * 3 / 5;
        WindowManager.LayoutParams layoutParams = dialogg.getWindow().getAttributes();
        layoutParams.height = cFinalHeight;
        dialogg.getWindow().setAttributes(layoutParams);
        dialogg.getWindow().setWindowAnimations(R.style.dialog_shop);
    }

    /**
     * Creates the tab adapter only on the first call, bound to the list given then, then selects
     * the last tab and sets curPos to it, so a restored pick opens on its deepest level.
     */
    private void set(Indicator mIndicator, ArrayList<AdrInfoNew> list) {
        if (titleAdapter == null) {
            titleAdapter = new TitleAdapter(list);
        }

        mIndicator.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        mIndicator.setScrollBar(new ColorBar(getContext().getApplicationContext(), Color.RED, 5));
        final int selectColor = Color.RED;
        final int unSelectColor = Color.BLACK;
        // Selected and unselected sizes are equal, so selection changes only the colour (red or
        // black).
        final float selectSize = 12;
        final float unSelectSize = 12;
        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        int size = list.size();
        int position = size - 1;
        mIndicator.setCurrentItem(position, true);
        curPos = position;
    }

    /**
     * Rows for one address level; the row whose value equals addrId shows the check icon and red
     * text.
     */
    class AddressAdapter extends BaseAdapter<AdrInfoNew> {


        public AddressAdapter(List<AdrInfoNew> data) {
            super(data);
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            View view = null;
            final HodlerView hodlerView;
            // View-holder reuse: a recycled row carries its HodlerView in the tag, so findViewById
            // runs only for new rows.
            if (convertView == null) {
                hodlerView = new HodlerView();
                view = View.inflate(getActivity().getApplication(), R.layout.item_address_name, null);
                hodlerView.tv_name = (TextView) view.findViewById(R.id.tv_name);
                hodlerView.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                view.setTag(hodlerView);
            }
            else {
                view = convertView;
                hodlerView = (HodlerView) view.getTag();
            }

            AdrInfoNew addressInfo = data.get(postion);
            String value = addressInfo.value;
            final String text = addressInfo.text;
            // Calls equals on value, so each entry needs a non-null value; addrId starts as an
            // empty string, so nothing is marked until setAddrId runs.
            if (value.equals(addrId)) {
                hodlerView.iv_check.setVisibility(View.VISIBLE);
                hodlerView.tv_name.setTextColor(Color.RED);

            }
            else {
                hodlerView.iv_check.setVisibility(View.GONE);
                hodlerView.tv_name.setTextColor(Color.BLACK);
            }
            hodlerView.tv_name.setText(text);
            return view;
        }

        private String addrId = "";

        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }

        class HodlerView {
            ImageView iv_check;
            TextView tv_name;
        }
    }

    /**
     * Supplies one tab per entry in adrInfoNews; it holds the same list object as titles, so edits
     * to titles appear after notifyDataSetChanged.
     */
    private class TitleAdapter extends Indicator.IndicatorAdapter {
        private ArrayList<AdrInfoNew> adrInfoNews = new ArrayList<>();

        public TitleAdapter(ArrayList<AdrInfoNew> adrInfoNews) {
            this.adrInfoNews = adrInfoNews;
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
            String text = adrInfoNew.text;

            TextView textView = (TextView) convertView;
            textView.setText(text);
            // The field written depends on the total tab count, not the position: one tab writes
            // province, two city, three area, more street. So in one drawing pass every tab writes
            // the same field, and the last tab drawn sets it. getAddressData and subState read
            // these fields.
            int size = adrInfoNews.size();

            if (size == 1) {
                province = text;
            }
            else if (size == 2) {
                city = text;
            }
            else if (size == 3) {
                area = text;
            }
            else {
                street = text;
            }
            // Tab width is 1.2 times the measured text width; 50 px of text gives a 60 px tab.
            int width = (int) (1.2f * getTextWidth(textView));
            textView.setWidth(width);

            return convertView;
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            TextPaint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Adds bounds.left to the width, which gives the right edge of the glyph box,
            // including any left offset.
            int width = bounds.left + bounds.width();
            return width;
        }

        public void setPccAdressInfos(ArrayList<AdrInfoNew> adrInfoNews) {
            this.adrInfoNews = adrInfoNews;
        }

        /**
         * Throws IndexOutOfBoundsException for a tab index beyond the list.
         */
        public AdrInfoNew getCurObj(int postion) {
            AdrInfoNew adrInfoNew = adrInfoNews.get(postion);
            return adrInfoNew;
        }
    }


    /**
     * 用户协议
     */
    private void showagreement() {

        // Builds the agreement dialog from the dy_agreement layout; the second setView replaces
        // the first and adds 10 px spacing on each side.
        AlertDialog dial = new AlertDialog.Builder(getContext()).create();//创建对话框
        View view = View.inflate(getContext(), R.layout.dy_agreement, null);//将agreement布局文件 作为View
        dial.setView(view);
        dial.setView(view, 10, 10, 10, 10);
        /**
         * 找到组件
         */
        TextView arg_title = (TextView) view.findViewById(R.id.arg_title);
        TextView tv_agr = (TextView) view.findViewById(R.id.tv_agr);


        dial.show();//显示对话框
        // Looked up on the dialog after show(), once its content holds the custom view; the button
        // only closes the dialog.
        Button btn_arg = (Button) dial.findViewById(R.id.btn_arg);
        btn_arg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });

    }
}
