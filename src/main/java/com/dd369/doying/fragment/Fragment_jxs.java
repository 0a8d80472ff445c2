/*
 * Runs a sign-up form inside a support Fragment and drives its server calls through several
 * Handlers that share the form's fields and flags. The code button checks the phone number, shows
 * a captcha dialog, and on success queries checkCustomerId through hd1; hd1 then asks for a signed
 * SMS code, and hd2 starts a countdown on the button. The register button validates every field in
 * order, then chains checkCustomerId (hd1), the duoduoId check (hd3) and the final regJxs post
 * (hd4), which opens RegisterEndActivity. A separate dialog walks through up to four address
 * levels, fetching each level over OkGo, and writes the chosen names into province, city, area and
 * street for the final post. Typing in tv_duoduoId triggers a debounced lookup whose result fills
 * tv_fatherName.
 */
package com.dd369.doying.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class Fragment_jxs extends Fragment{

    /**
     * Filled from the form by the register click handler after each field passes its check, then
     * sent unchanged as body parameters by subState; they stay at their last values if a later
     * check fails.
     */
    private String customerId;
    private String mobile;
    private String sendNumber;
    private String password;
    private String duoduoId;
    private String fatherName;
    private String customerName;
    private String idcard;
    private String address;
    /**
     * Stay null until the address picker runs; TitleAdapter.getView writes them from the tab
     * texts, getAddressData URL-encodes them to query the next level, and subState posts them with
     * the form.
     */
    private String province =null;
    private String city = null;
    private String area = null;
    private String street = null;
    /**
     * Used with String.matches, so the whole trimmed input must be 6 to 12 ASCII letters or
     * digits: "abc123" passes, while "abc12" (5 chars) and "abc_123" (underscore) fail.
     */
    String splitusername="([a-zA-Z0-9]{6,12})";
    /**
     * Accepts exactly 11 digits with a leading 1 and nothing else, so spaces or a country prefix
     * fail; both buttons check the trimmed text against this.
     */
    String splitMb="^1[0-9]{10}$";
    /**
     * The SMS code must be exactly six digits; "12345" or "12345a" is rejected before any request
     * is made.
     */
    String splitYZM="^\\d{6}$";
    String splitEmail="^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
    /**
     * Word characters only (letters, digits, underscore), 6 to 16 long, matched against the
     * trimmed password; "abc12" fails on length, "abc 123" fails on the space.
     */
    private String splitPwd="[\\w]{6,16}";
    @ViewInject(R.id.tv_customerId)
    private TextView tv_customerId;
    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;
    @ViewInject(R.id.yzm_regist)
    private TextView yzm_regist;
    @ViewInject(R.id.pwd_regist)
    private TextView pwd_regist;
    @ViewInject(R.id.qpwd_regist)
    private TextView qpwd_regist;
    @ViewInject(R.id.tv_duoduoId)
    private TextView tv_duoduoId;
    @ViewInject(R.id.tv_fatherName)
    private TextView tv_fatherName;
    @ViewInject(R.id.tv_customername)
    private TextView tv_customername;
    @ViewInject(R.id.tv_idcard)
    private TextView tv_idcard;
    @ViewInject(R.id.spinner_address)
    private TextView spinner_address;
    @ViewInject(R.id.tv_address)
    private EditText tv_address;
    @ViewInject(R.id.but_regist)
    private Button but_regist;
    @ViewInject(R.id.bt_yzm)
    private Button bt_yzm;
    @ViewInject(R.id.cb_agreement)
    private CheckBox cb_agreement;
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;
    @ViewInject(R.id.pb_load)
    private ProgressBar pb_load;
    @ViewInject(R.id.tv_ptyh_regist)
    private TextView tv_ptyh_regist;

    /**
     * A new timer is created and started by hd2 each time the server accepts a code request, so
     * every successful send restarts the button countdown.
     */
    private TimeCount mTiemTimeCount;
    /**
     * Created lazily on the first register tap that passes validation and reused afterwards; every
     * handler checks isShowing before dismissing it, since some flows (the code button) never show
     * it.
     */
    private LoadingDialog ld;
    /**
     * eop is set to "phone" by the code button and read by hd1 to choose which send URL to build;
     * cidTemp holds the phone number that passed validation there and is both the checked
     * customerId and the value signed for the SMS request.
     */
    private String eop="";
    private String cidTemp="";
    /**
     * Set to "key" by the code button and "sub" by the register button; cIdState and hd1 branch on
     * it to decide which number to check and which step to run next, so a tap on the other button
     * changes where the pending hd1 reply goes.
     */
    private String butType = "";
    /**
     * Read only by hd1 in the "sub" branch: "noddid" sends the flow through ddidState and hd3
     * before subState, any other value goes straight to subState.
     */
    private String subddid="";
    /**
     * The latest text of tv_duoduoId, captured in afterTextChanged and read by delayRun when the
     * one-second delay ends, so only the value present at that moment is looked up.
     */
    private String edit_ddid;
    /**
     * dataStr holds the timestamp sent as code in the SMS request and sign the value built from it
     * in hd1; both are overwritten on each send.
     */
    private String dataStr;
    private String sign;

    private String ddid="";
    /**
     * Guards against starting a second request chain while one is running; set true when a chain
     * starts and cleared by every terminal branch of hd1 to hd4 and by the code button right after
     * the captcha dialog opens.
     */
    private boolean isWork =false;
    /**
     * TClistener is rebuilt before each captcha dialog; appid, ticket and randstr are copied from
     * a successful verify callback and appended to the send-code URL in hd1.
     */
    TCaptchaVerifyListener TClistener;
    TCaptchaDialog tCaptchaDialog;
    String appid;
    String ticket;
    String randstr;

    /**
     * Receives the result of the tv_duoduoId lookup (delayRun or ddid_name) as a DYMList and
     * writes the returned name into tv_fatherName, clearing it when the count is zero or the
     * request fails.
     */
    private Handler hd = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    DYMList dymList = (DYMList)msg.obj;
                    String dybcount = dymList.dybcount;
                    // A null count becomes 0; otherwise the string is parsed, so "2" gives 2 and
                    // drives the loop below, and "0" clears the name field and shows a toast.
                    int dybcount_number = dybcount == null ? 0 : Integer.valueOf(dybcount);
                    if (dybcount_number == 0||dybcount == null){
                        tv_fatherName.setText("");
                        ToastUtil.toastshow(getActivity(),"多赢码不正确");
                    }else {
                        int i = 0;
                        try{
                            // Each entry overwrites the same TextView, so with dybcount "2" the
                            // field ends showing the text of root[1] in red; an exception (for
                            // example fewer entries than the count) is caught, leaving the last
                            // text set.
                            while (i <dybcount_number){
                                DYMInfo info = dymList.root.get(i);
                                String text = info.text;
                                String val = info.val;
                                tv_fatherName.setText(text);
                                tv_fatherName.setTextColor(Color.RED);
                                i++;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                // Both failure kinds end any running chain: hide the loading dialog, clear isWork,
                // re-enable both buttons and empty the name field so a stale name is not
                // submitted.
                case NetUtils.FAIL:
                    if(ld!=null && ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if(ld!=null && ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;

            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Posted with a one-second delay by the tv_duoduoId watcher and removed on each new keystroke,
     * so only a pause in typing sends a lookup.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            String url = "http://api.shop.example/dyb/duoduoid_cname.jsp?action=check&duoduoId=" + edit_ddid;
            NetUtils.getHttp(null, url, hd, DYMList.class);
        }
    };
    /**
     * Handles the checkCustomerId reply for both buttons; states 0004 and 0005 stop the chain with
     * a toast, 0002 continues according to butType, and any other state stops with a generic
     * failure toast.
     */
    private Handler hd1 = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    BaseList beas = (BaseList)msg.obj;
                    String states = beas.STATE;
                    // 0004 and 0005 both end the chain the same way, differing only in the toast
                    // text; the buttons are re-enabled so the user can edit and retry.
                    if("0004".equals(states)){
                        if(ld!=null && ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork = false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名不合法");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                    }else if("0005".equals(states)){
                        if(ld!=null && ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork = false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "账号已被注册");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                    }else if("0002".equals(states)){

                        // Only 0002 lets the flow go on; for "sub" the loading dialog stays up and
                        // isWork stays true until hd3 or hd4 finishes.
                        if("sub".equals(butType)) {
                            if ("noddid".equals(subddid)) {
                                ddidState();
                            }else {
                                subState();
                            }
                        }else if("key".equals(butType)){
                           // Only the phone path is taken from the code button; any other eop just
                           // re-enables the buttons without clearing isWork.
                           if("phone".equals(eop)){
                                //发送验证码
                               dataStr = getStringDate(dataStr);
                                //sign=cidTemp+密钥+code
                              sign = cidTemp+"SIGN_SALT_PLACEHOLDER"+dataStr;
                              // The string signed is phone + a fixed key + the twelve-digit
                              // timestamp; its MD5 digest is upper-cased and three random
                              // characters from RandomStr are appended, and this result together
                              // with the timestamp and the three captcha values goes into the
                              // send-code request.
                              String  sigh = MD5.getMessageDigest(sign.getBytes());
                                sigh= sigh.toUpperCase();
                                String randomstr = RandomStr.randomstr(3);
                                sign = sigh + randomstr;
                                String url = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new&customerId="+cidTemp+"&code="+dataStr+"&sign="+sign+"&isJyz=1"+"&humanCheck_appId=" + appid + "&humanCheck_ticket=" + ticket+"&humanCheck_randstr=" + randstr;
                                phone2emailYZM(url);
                            }else if("email".equals(eop)){
                                //发送验证码
                               String url="http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkSendEmail&customerId="+cidTemp;
                               phone2emailYZM(url);
                            }else {
                                bt_yzm.setEnabled(true);
                                but_regist.setEnabled(true);
                            }
                        }

                    }else{
                        bt_yzm.setEnabled(true);
                        if(ld!=null && ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork = false;
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "操作失败");
                    }
                    break;
                case NetUtils.FAIL:
                    if(ld!=null && ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork = false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if(ld!=null && ld.isShowing()){
                        ld.dismiss();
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
     * Handles the send-code reply; the loading dialog is dismissed and isWork cleared for every
     * outcome, and the button is only left disabled when the countdown starts.
     */
    private Handler hd2 = new Handler(){
        public void handleMessage(Message msg) {
            if(ld!=null && ld.isShowing()){
                ld.dismiss();
            }
            switch (msg.what) {
                case NetUtils.SUCESS:
                    BaseList ble = (BaseList)msg.obj;
                    String state = ble.STATE;
                    if("0002".equals(state)){
                        // 90000 ms total with 1000 ms ticks, so the button shows a falling seconds
                        // count for about 90 seconds and is re-enabled by onFinish.
                        mTiemTimeCount = new TimeCount(90000, 1000);
                        mTiemTimeCount.start();
                    }else{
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
     * Handles the duoduoId existence check from ddidState; 0002 moves on to the final registration
     * post, anything else stops the chain and re-enables only the register button.
     */
    private Handler hd3 = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetUtils.SUCESS:
                    BaseList bleb = (BaseList)msg.obj;
                    String states = bleb.STATE;
                    if("0002".equals(states)) {
                        subState();
                    }else {
                        if(ld!=null && ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork = false;
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "介绍人多赢码不存在");
                    }
                    break;
                case NetUtils.FAIL:
                    if(ld!=null && ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork = false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络异常");
                    break;
                case NetUtils.EXCEP:
                    if(ld!=null && ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork = false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "服务异常");
                    break;
            }
        }
    };

    /**
     * Handles the regJxs post; the loading dialog is dismissed and isWork cleared on every
     * outcome, and only state 0002 leaves the register button disabled while the next screen
     * opens.
     */
    private Handler hd4 = new Handler(){
        public void handleMessage(Message msg) {
            String resultDdid;
            String  resultMobile;
            if(ld!=null && ld.isShowing()){
                ld.dismiss();
            }
            switch (msg.what) {
                case NetUtils.SUCESS:
                    RegisterBean regrb = (RegisterBean)msg.obj;
                    String state = regrb.STATE;
                    if ("0002".equals(state)) {
                        resultDdid = regrb.DUODUO_ID;
                        resultMobile = regrb.MOBILE;
                        Intent in = new Intent(getContext(), RegisterEndActivity.class);
                        in.putExtra("ddid", resultDdid);
                        in.putExtra("mobile", resultMobile);
                        // Request code 22 is matched in onActivityResult, which forwards result
                        // code 4 from that screen to the host activity.
                        startActivityForResult(in, 22);

                    } else {
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "注册失败");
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

    public Fragment_jxs(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; view injection and listeners are set up in onViewCreated, after the view
        // exists.
        View view = inflater.inflate(R.layout.fragment_jxs, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills every @ViewInject field from this view; all later code, including ObtainName on
        // the next line, depends on these fields being set first.
        ViewUtils.inject(this, view);
        ObtainName();
        try {
            // Reads an optional user.json from assets to prefill the duoduoId field; an
            // IOException (for example a missing asset) is only printed and the field stays empty.
            InputStream inputStream = getResources().getAssets().open("user.json");
            byte[] buffers;
            try {
                // The buffer is sized by available() and filled with one read, which fits a small
                // asset file; the bytes are decoded with the platform default charset.
                int size = inputStream.available();
                buffers = new byte[size];
                inputStream.read(buffers);
            } finally {
                inputStream.close();
            }
            String json = new String(buffers);
            Gson gson = new Gson();
            BaseStr baseStr = gson.fromJson(json, BaseStr.class);
            String duoduoId = baseStr.duoduoId;
            // Empty and "0" ids are skipped. Because ObtainName already attached the watcher,
            // setting the text here starts the delayed lookup that fills tv_fatherName.
            if (duoduoId != null && !"".equals(duoduoId) && !"0".equals(duoduoId)) {
                if (tv_duoduoId != null) {
                    tv_duoduoId.setText(duoduoId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
           // Opens the address picker by loading the top level (type 0); the request is
           // asynchronous, so the listener re-enables itself at once and the callback later hides
           // pb_load and shows the dialog.
           spinner_address.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   spinner_address.setEnabled(false);
                   pb_load.setVisibility(View.VISIBLE);
                   try {
                       getAddressData(0,null,0);
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                   }
                   spinner_address.setEnabled(true);
               }
           });
        // Validates the phone, stores it in cidTemp and opens the captcha; the actual code request
        // only starts from the captcha callback via getKey.
        bt_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWork) {
                    return;
                }
                bt_yzm.setEnabled(false);
                String phone = "" + tv_mobile.getText().toString();
                phone = phone.trim();
                butType = "key";
                // On a bad number cidTemp is cleared and the handler returns before isWork is set,
                // so nothing else runs.
                if (phone.matches(splitMb)) {
                    eop = "phone";
                    cidTemp = phone;
                } else {
                    cidTemp = "";
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    bt_yzm.setEnabled(true);
                    return;
                }
                isWork = true;
                bt_yzm.setEnabled(false);
                //防水墙
                getTCaptchaListener();
                // TClistener must be built by getTCaptchaListener immediately before this, because
                // the dialog keeps the listener reference it is given.
                tCaptchaDialog = new TCaptchaDialog(getActivity(), "CAPTCHA_APP_ID_PLACEHOLDER", TClistener, null);
                tCaptchaDialog.show();
                tCaptchaDialog.show();
                // isWork is cleared right after the dialog opens, so it only covers this handler's
                // own run; the button stays disabled until the callback or a later handler
                // re-enables it.
                isWork = false;
            }
        });
        // Checks fields in a fixed order and stops at the first failure with a toast and the
        // button re-enabled; only when all pass does it show the loading dialog and start the
        // server chain.
        but_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWork) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "网络忙");
                    return;
                }
                but_regist.setEnabled(false);
                butType = "sub";
                // Each field is prefixed with "" and trimmed before checking, so the stored values
                // never carry surrounding spaces (customerName is checked trimmed but stored
                // untrimmed).
                customerId = "" + tv_customerId.getText().toString();
                customerId = customerId.trim();
                if (!customerId.matches(splitusername)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名只能为英文和数字");
                    but_regist.setEnabled(true);
                    return;
                }
                //手机号
                mobile = "" + tv_mobile.getText().toString();
                mobile = mobile.trim();
                if (!mobile.matches(splitMb)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    but_regist.setEnabled(true);
                    return;
                }
                //验证码
                sendNumber = "" + yzm_regist.getText().toString();
                sendNumber = sendNumber.trim();
                if (!sendNumber.matches(splitYZM)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6位验证码");
                    but_regist.setEnabled(true);
                    return;
                }
                //介绍人姓名
                fatherName = "" + tv_fatherName.getText().toString();
                fatherName = fatherName.trim();
                if (fatherName.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }
                //多赢码
                duoduoId = "" + tv_duoduoId.getText().toString();
                duoduoId = duoduoId.trim();
                if (duoduoId.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人多赢码");
                    but_regist.setEnabled(true);
                    return;
                }
                //负责人姓名
                customerName = "" + tv_customername.getText().toString();
                if (customerName.trim().isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入负责人姓名");
                    but_regist.setEnabled(true);
                    return;
                }
                //身份证号码
                idcard = "" + tv_idcard.getText().toString();
                idcard = idcard.trim();
                // isLegalId shows its own toast on failure, so this branch only re-enables the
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
                // 密码
                password = "" + pwd_regist.getText().toString();
                password = password.trim();
                if (!password.matches(splitPwd)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6-16位密码");
                    but_regist.setEnabled(true);
                    return;
                }
                // 密码再次输入
                String qpassword = "" + qpwd_regist.getText().toString();
                qpassword = qpassword.trim();
                // Both passwords are trimmed before comparing, so "abc123 " and "abc123" count as
                // equal.
                if (!password.equals(qpassword)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "两次密码不一致");
                    but_regist.setEnabled(true);
                    return;
                }
                //详细地址
                address = "" + tv_address.getText().toString();
                address = address.trim();
                if (address.isEmpty()) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入详细地址");
                    but_regist.setEnabled(true);
                    return;
                }
                // The agreement checkbox is the last check; its toast uses Toast directly rather
                // than ToastUtil.
                if (!cb_agreement.isChecked()) {
                    Toast.makeText(getContext().getApplicationContext(), "请同意该协议", Toast.LENGTH_SHORT).show();
                    but_regist.setEnabled(true);
                    return;
                }
                if (ld == null) {
                    ld = new LoadingDialog(getContext(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                isWork = true;
                // The code was already required to be non-empty above, so this reaches the else
                // branch, and hd1 will route through ddidState and hd3 before the final post.
                if (duoduoId == null || "".equals(duoduoId)) {
                    subddid = "";
                }else{
                    subddid="noddid";
                }
                // Starts the chain with checkCustomerId; butType "sub" makes cIdState send the
                // mobile number.
                subNoddid();
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showagreement();
            }
        });
    }

    /**
     * Builds the agreement dialog from dy_agreement and wires its button to close it.
     */
    private void showagreement() {
        AlertDialog dial = new AlertDialog.Builder(getContext()).create();
        View inflate = View.inflate(getContext(), R.layout.dy_agreement, null);
        dial.setView(inflate);
        // The second setView replaces the first and adds 10 px spacing on each side.
        dial.setView(inflate, 10, 10, 10, 10);
        TextView arg_title = (TextView) inflate.findViewById(R.id.arg_title);
        TextView tv_dy_argemetn = (TextView) inflate.findViewById(R.id.tv_agr);
        dial.show();
        // Looked up through the dialog after show(), once the custom view has been attached to its
        // window.
        Button btn_arg = (Button) dial.findViewById(R.id.btn_arg);
        btn_arg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });
    }

    /**
     * Both entry points do the same call; which number is checked and what hd1 does next come from
     * butType set by the caller.
     */
    private void subNoddid() {
        cIdState();
    }
    private void getKey() {
        cIdState();
    }
    /**
     * Posts every form field plus the four address parts as a GBK form body; the reply goes to
     * hd4, which finishes the chain.
     */
    private void subState() {
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("sendNumber", sendNumber);
        params.addBodyParameter("password", password);
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("fatherName", fatherName);
        params.addBodyParameter("customerName", customerName);
        params.addBodyParameter("idcard", idcard);
        params.addBodyParameter("address", address);
        params.addBodyParameter("province",province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("street", street);
        String url = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=regJxs";
        NetUtils.postHttp(null,url,params,hd4,RegisterBean.class);
    }
    /**
     * For "sub" the checked customerId is the mobile field, for "key" it is cidTemp; any other
     * butType sends nothing, which would leave isWork set.
     */
    private void cIdState() {
        if("sub".equals(butType)){
            String url = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId="+mobile;
            NetUtils.getHttp(null,url,hd1,BaseList.class);
        }else if("key".equals(butType)){
            String url = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId="+cidTemp;
            NetUtils.getHttp(null,url,hd1,BaseList.class);
        }

    }
    /**
     * Returns the current time as yyMMddHHmmss, twelve digits with two each for year, month, day,
     * hour, minute and second; the argument does not affect the result.
     */
    public static String getStringDate(String sdate){
        Date date =new Date();
        SimpleDateFormat dateFormat =new SimpleDateFormat("yyMMddHHmmss");
        return  dateFormat.format( date );
    }



    /**
     * Runs the same name lookup as delayRun, using the duoduoId field, with the result handled by
     * hd.
     */
    private void ddid_name() {
        String url = "http://api.shop.example/dyb/duoduoid_cname.jsp?action=check&duoduoId="+duoduoId;
        NetUtils.getHttp(null,url,hd,DYMList.class);
    }



    /**
     * Attaches a debounce watcher to tv_duoduoId; it must run after view injection and before the
     * asset prefill so that the prefill also triggers a lookup.
     */
    private void ObtainName(){
        //获取多赢码
        tv_duoduoId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the pending run on every change means quick typing of "12", "123",
                // "1234" sends only one lookup, for "1234", one second after the last key.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                edit_ddid= s.toString();
                // Empty text cancels the lookup and shows a toast instead; tv_fatherName keeps
                // whatever it held before.
                if (edit_ddid != null && edit_ddid != "" && edit_ddid.length() != 0) {  //延迟1000ms，如果不再输入字符，则执行该线程的run方法
                    handler.postDelayed(delayRun, 1000);
                }else {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人姓名");
                    but_regist.setEnabled(true);
                }
            }
        });
    }



    /**
     * 防水墙的返回监听
     */
    private void getTCaptchaListener(){
        // Interprets the captcha result: ret 0 stores the ticket, appid and randstr and continues
        // with getKey; any non-zero ret re-enables the code button.
        TClistener = new TCaptchaVerifyListener() {
            @Override
            public void onVerifyCallback(JSONObject response) {
                int resposCode = 0;
                try {
                    resposCode = response.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If reading any of the three strings fails the exception is printed and getKey is
                // not called, so no code request is made.
                if (resposCode == 0) {
                    try {
                        ticket = response.getString("ticket");
                        appid = response.getString("appid");
                        randstr = response.getString("randstr");
                        Log.i("腾讯防水墙验证成功",appid);
                        getKey();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else 	if (resposCode == -1001) {
                    try {
                        String info = response.getString("info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resposCode != 0) {
                    bt_yzm.setEnabled(true);
                }
            }
        };
    }

    //手机验证码验证
    private void phone2emailYZM(String url) {
        // Sends the prepared code request; hd2 handles the reply and the countdown.
        NetUtils.getHttp(null,url,hd2,BaseList.class);
    }
    //身份证验证
    public boolean isLegalId(String id) {
        // Upper-casing first lets a lowercase x end an 18-character id; only the form is checked:
        // 15 digits, or 17 digits followed by a digit or X.
        id = id.toUpperCase();
        if (id.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            return true;
        }else {
            Toast.makeText(getContext().getApplicationContext(),"请输入正确的身份证号码",Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    //判断介绍人多赢码是否存在
    private void ddidState() {
        // Asks the server whether the duoduoId exists; hd3 continues to subState on 0002.
        String url ="http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=checkduoduoId&duoduoId="+duoduoId;
        NetUtils.getHttp(null,url,hd3,BaseList.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 from the request-22 screen is forwarded; the host activity gets the
        // same data and then handles a back press.
        if(resultCode == 4 && requestCode == 22) {
            getActivity().setResult(4, data);
            getActivity().onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drives the code button label; created fresh by hd2 for each successful send.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Both callbacks null-check bt_yzm before touching it.
            if(bt_yzm!=null){
                bt_yzm.setText("重新获取");
                bt_yzm.setEnabled(true);
            }

        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            if(bt_yzm!=null){
                bt_yzm.setEnabled(false);
                // Shows whole seconds by integer division: 45300 ms remaining becomes "45秒"; the
                // button is re-disabled on each tick.
                bt_yzm.setText(millisUntilFinished /1000+"秒");
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * Attaches the same address click listener that onViewCreated installs.
     */
    private void getaddress() {
        //收货地址
        spinner_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_address.setEnabled(false);
                pb_load.setVisibility(View.VISIBLE);
                try {
                    getAddressData(0,null,0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                spinner_address.setEnabled(true);
            }
        });
    }



    /**
     * GBK-encoded copies of the chosen names, rebuilt on each call; the server query takes the
     * names in that encoding.
     */
    String sProvinceGBK;
    String sCityGBK;
    String sAreaGBK;
    /**
     * ii is the address level being requested (0 provinces, 1 to 3 deeper levels) and urlStr the
     * last URL built; the dialog's dismiss listener resets ii to 0.
     */
    int ii =0;
    String urlStr =null;
    /**
     * type 0 loads the top level for a new dialog; any other type loads the level after i for the
     * item just picked. Example: picking in tab curPos 1 calls this with i 1, so ii becomes 2 and
     * the query sends province and city.
     */
    private void getAddressData(int i,AdrInfoNew adrInfoNew,int type) throws UnsupportedEncodingException {
        String value =null;
        if(type !=0 && adrInfoNew!=null){
            value=adrInfoNew.value;
        }
        ii = type == 0 ? 0 : i + 1;
        if(ii ==0){
            urlStr = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=getProvince";
        }else if(ii==1){
            sProvinceGBK= URLEncoder.encode(province,"GBK");
            urlStr = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" +sProvinceGBK;
        }else if(ii==2){
            sProvinceGBK= URLEncoder.encode(province,"GBK");
            sCityGBK = URLEncoder.encode(city,"GBK");
            urlStr = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" +sProvinceGBK+"&city="+sCityGBK;
        }else if(ii ==3){
            sProvinceGBK= URLEncoder.encode(province,"GBK");
            sCityGBK= URLEncoder.encode(city,"GBK");
            sAreaGBK= URLEncoder.encode(area,"GBK");
            urlStr = "http://api.shop.example/mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province=" +sProvinceGBK+"&city="+sCityGBK+"&area="+sAreaGBK;
        }
        // The reply is read as AdrListNew; success fills either the dialog or the final text, and
        // errors only hide progress and re-enable the field.
        OkGo.get(urlStr).execute(new JsonCommCallback<AdrListNew>() {
            @Override
            public void onSuccess(AdrListNew adrList, Call call, Response response) {
                System.out.println(response);
                System.out.println(response);
                System.out.println(response);
                System.out.println(response);
                ii++;
                ArrayList<AdrInfoNew> data= new ArrayList<AdrInfoNew>();
                // The province list is used when non-empty, otherwise list; if both are empty data
                // stays an empty list and the else branch below handles it.
                if(adrList.province.size()>0){
                    data = adrList.province;
                }else if(adrList.list.size()>0){
                    data = adrList.list;
                }
                System.out.println(data);
                System.out.println(data);
                System.out.println(data);
                System.out.println(data);
                System.out.println(data);
                pb_load.setVisibility(View.GONE);
                if(pb_load_dialog!=null){
                    pb_load_dialog.setVisibility(View.GONE);
                }
                spinner_address.setEnabled(true);
                if(data!=null && data.size()>0){
                    // 如果等于0,加载最上最层的标题
                    if (type == 0){
                        addressList = data;
                        showaddress();
                    }
                    //标题下拉加载 传1
                    if(type != 0){
                        // A deeper level moves to the next tab: data is stored in allMap under the
                        // new index and a placeholder tab is added. Picking a province (curPos 0)
                        // makes curPos 1 and adds tab 1; up to curPos 3 this repeats.
                        curPos++;
                        if(curPos<=3){
                            allMap.put(curPos, data);
                            AdrInfoNew adrInfoNew1 = new AdrInfoNew();
                            adrInfoNew1.text="请选择";
                            titles.add(adrInfoNew1);
                            addressAdapter.data = data;
                            titleAdapter.setPccAdressInfos(titles);
                            titleAdapter.notifyDataSetChanged();
                            indicatorView.setCurrentItem(curPos);
                            indicatorView.requestLayout();
                            addressAdapter.notifyDataSetChanged();
                            lv_data.setSelection(0);
                        }else{
                            // Past tab 3 the selection is treated as complete: titles are copied
                            // into checkAddress, the dialog closes and the tab texts are joined
                            // without separators into spinner_address.
                            if(checkAddress == null){
                                checkAddress = new ArrayList<AdrInfoNew>();
                            }
                            checkAddress.clear();
                            checkAddress.addAll(titles);
                            if(dialogg != null && dialogg.isShowing()){
                                dialogg.disMiss();
                            }
                            StringBuffer sb = new StringBuffer();
                            for (AdrInfoNew adr : checkAddress) {
                                if(adr != null)
                                    sb.append(adr.text);
                            }
                            spinner_address.setText(sb.toString());
                        }
                    }
                }else{
                    // 显示地址
                    if(type!=0){
                        // An empty deeper level also ends the selection with the same
                        // copy-close-join steps, so a region with fewer levels still produces the
                        // text of the tabs chosen so far.
                        if(checkAddress == null){
                            checkAddress=new ArrayList<AdrInfoNew>();
                        }
                        checkAddress.clear();
                        checkAddress.addAll(titles);
                        if(dialogg != null && dialogg.isShowing()){
                           dialogg.disMiss();
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        for (AdrInfoNew a :checkAddress) {
                            if(a != null){
                                stringBuffer.append(a.text);
                            }
                        }
                        spinner_address.setText(stringBuffer.toString());
                    }else{
                        // Only an empty top level gives this toast and no dialog.
                        ToastUtil.toastMsg(getContext().getApplicationContext(),"没有数据");
                    }
                }
                iswork =false;

            }

            // A failed request shows no message; it only hides both spinners, leaving the dialog
            // on its current tab.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pb_load.setVisibility(View.GONE);
                iswork =false;
                spinner_address.setEnabled(true);
                if(pb_load_dialog!=null){
                    pb_load_dialog.setVisibility(View.GONE);
                }
            }
        });
    }
    ListDialog dialogg;
    private boolean iswork;

    private TitleAdapter titleAdapter;
    private AddressAdapter addressAdapter;

    /**
     * One entry per tab in order; the last one is the "请选择" placeholder until picked. The same
     * list object is handed to TitleAdapter, so edits here show on the next notify.
     */
    private ArrayList<AdrInfoNew> titles = new ArrayList<AdrInfoNew>();

    ProgressBar pb_load_dialog;
    /**
     * Opens the address dialog starting at tab 0; if a previous full selection exists in
     * checkAddress, its tabs are restored and the list shows the data of the last tab.
     */
    private void showaddress() {
        curPos = 0;
        ListDialog.Builder build =  new ListDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_address_check, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title_view_text);
        indicatorView = (ScrollIndicatorView) view.findViewById(R.id.singleTab_scrollIndicatorView);
        lv_data = (ListView) view.findViewById(R.id.lv_data);
        pb_load_dialog = (ProgressBar) view.findViewById(R.id.pb_load_dialog);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_title.setText("选择地址");
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogg.disMiss();
            }
        });

        if(addressAdapter == null){
            addressAdapter = new AddressAdapter(new ArrayList<AdrInfoNew>());
        }
        if(titles == null){
            titles = new ArrayList<AdrInfoNew>();
        }
        if(allMap == null){
            allMap = new HashMap<Integer, ArrayList<AdrInfoNew>>();
        }
        titles.clear();
        // Restoring: with checkAddress holding province, city and area (size 3), the list shows
        // allMap.get(2); with only one entry it shows addressList.
        if(checkAddress != null&&checkAddress.size()>0){
            titles.addAll(checkAddress);
            if(titles.size()-1==0){
                addressAdapter.data = addressList;
            }else{
                addressAdapter.data = allMap.get(titles.size()-1);
            }
        }else{
            checkAddress = new ArrayList<>();
            AdrInfoNew info = new AdrInfoNew();
            info.text="请选择";
            titles.add(info);
            allMap.clear();
            addressAdapter.data = addressList;
        }
        // The adapter is shared across dialog openings; only its data and highlight change.
        lv_data.setAdapter(addressAdapter);
        //获取最后一个项显示的条目
        try {
            // The last tab's value is highlighted and its stored position scrolled to; any
            // exception here is ignored so the dialog still opens.
            AdrInfoNew lastObj = titles.get(titles.size() - 1);
            addressAdapter.setAddrId(lastObj.value);
            lv_data.setSelection(lastObj.postion);
        } catch (Exception e) {

        }
        // Switching tabs makes that tab the one to edit: tab 0 shows addressList, tab n shows
        // allMap.get(n), and its chosen item is highlighted and scrolled to.
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int pre) {
                curPos = select;
                AdrInfoNew adrInfo = titleAdapter.getCurObj(select);
                addressAdapter.setAddrId(adrInfo.value);
                if(select == 0){
                    addressAdapter.data = addressList;
                }else{
                    ArrayList<AdrInfoNew> data = allMap.get(select);
                    addressAdapter.data = data;
                }
                addressAdapter.notifyDataSetChanged();
                try {
                    lv_data.setSelection(adrInfo.postion);
                } catch (Exception e) {

                }
            }
        });
        // Picking an item drops every tab after curPos, writes the pick into tab curPos, and
        // requests the next level. Example: tabs province, city, area with curPos 1 become
        // province plus the new city, and areas are fetched.
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdrInfoNew adrInfos = addressAdapter.data.get(position);
                addressAdapter.setAddrId(adrInfos.value);
                addressAdapter.notifyDataSetChanged();
                //保留当前级及之前的标题
                ArrayList<AdrInfoNew> temOS = new ArrayList<AdrInfoNew>();
                for(int i = 0;i<=curPos;i++){
                    temOS.add(titles.get(i));
                }
                titles.clear();
                titles.addAll(temOS);
                AdrInfoNew objas = titles.get(curPos);
                objas.text = adrInfos.text;
                objas.value = adrInfos.value;
                objas.postion = position;
                titleAdapter.setPccAdressInfos(titles);
                titleAdapter.notifyDataSetChanged();
                pb_load_dialog.setVisibility(View.VISIBLE);
                try {
                    getAddressData(curPos,adrInfos,1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        set(indicatorView, titles);
        // ListDialog comes from a builder taking the prepared view; its dismiss listener is added
        // before show so closing always resets ii.
        dialogg = build.listDialog1(view);
        dialogg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ii=0;
            }
        });
        dialogg.show();
        // The window height is three fifths of MyApplication.height: a 1920 px screen gives 1152
        // px.
        int screenHeight = MyApplication.height;
        int height = screenHeight*3/5;
        WindowManager.LayoutParams lp = dialogg.getWindow().getAttributes();
        lp.height = height;
        dialogg.getWindow().setAttributes(lp);
        dialogg.getWindow().setWindowAnimations(R.style.dialog_shop);
    }
    /**
     * Creates TitleAdapter only once, bound to the titles list passed in, then selects the last
     * tab and sets curPos to match.
     */
    private void set(Indicator indicator, ArrayList<AdrInfoNew> titles) {
        if(titleAdapter == null){
            titleAdapter = new TitleAdapter(titles);
        }
        indicator.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        indicator.setScrollBar(new ColorBar(getContext().getApplicationContext(), Color.RED, 5));
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.BLACK).setSize(12,12));
        int pos = titles.size()-1;
        indicator.setCurrentItem(pos, true);
        curPos = pos;
    }

    /**
     * Index of the tab being edited, 0 for the top level up to 3; it decides which titles survive
     * a pick and where the next level's data is stored.
     */
    private int curPos =0;
    ScrollIndicatorView indicatorView;
    ListView lv_data;
    /**
     * addressList is tab 0's data; allMap holds deeper levels under keys 1 to 3, matching tab
     * indexes.
     */
    private ArrayList<AdrInfoNew> addressList =new ArrayList<>();
    private HashMap<Integer,ArrayList<AdrInfoNew>> allMap =new HashMap<>();
    /**
     * The last finished selection; showaddress restores tabs from it and the completion branches
     * refill it from titles.
     */
    private ArrayList<AdrInfoNew> checkAddress = new ArrayList<AdrInfoNew>();
    /**
     * Renders one tab per titles entry and, as a side effect, writes the tab text into province,
     * city, area or street.
     */
    private class TitleAdapter extends Indicator.IndicatorAdapter {
        private ArrayList<AdrInfoNew> adrInfoNews = new ArrayList<AdrInfoNew>();
        public TitleAdapter(ArrayList<AdrInfoNew> adrInfoNews){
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
            TextView textView = (TextView)convertView;
            AdrInfoNew adrInfoNew = adrInfoNews.get(position);
            textView.setText(adrInfoNew.text);
            // The target field depends on how many tabs exist, not on position: with two tabs
            // every rendered tab writes city, with four or more every tab writes street.
            if(adrInfoNews.size() == 1){
                province= adrInfoNew.text;
            }else if(adrInfoNews.size() == 2){
                city=adrInfoNew.text;
            }else if(adrInfoNews.size() == 3){
                area=adrInfoNew.text;
            }else {
                street=adrInfoNew.text;
            }
            // Each tab is sized to 1.2 times its measured text: 50 px of text gives a 60 px tab.
            textView.setWidth((int) (getTextWidth(textView) * 1.2f));
            return convertView;
        }
        private int getTextWidth(TextView textView) {
            if (textView == null)
                return 0;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The width is measured from x = 0 to the right edge of the text bounds, so any left
            // bearing is included.
            int width = bounds.left + bounds.width();

            return width;
        }

        /**
         * Replaces the list reference; callers notify afterwards so the indicator redraws.
         */
        public void setPccAdressInfos(ArrayList<AdrInfoNew> infos){
            this.adrInfoNews =infos;
        }
        public AdrInfoNew getCurObj(int postion){
            AdrInfoNew adrInfoNew = adrInfoNews.get(postion);
            return adrInfoNew;
        }

    }

    /**
     * Lists one address level and marks the row whose value equals addrId with a check icon and
     * red text.
     */
    class AddressAdapter extends BaseAdapter<AdrInfoNew>{
        private String addrId ="";
        public AddressAdapter(List<AdrInfoNew> data) {
            super(data);
        }
        public void setAddrId(String value){
            this.addrId =value;
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            HodlerView hodlerView = null;
            if(v == null){
                hodlerView =new HodlerView();
                v =  View.inflate(getActivity().getApplication(), R.layout.item_address_name, null);
                hodlerView.tv_name = (TextView) v.findViewById(R.id.tv_name);
                hodlerView.iv_check = (ImageView) v.findViewById(R.id.iv_check);
                v.setTag(hodlerView);
            }else{
                hodlerView=(HodlerView) v.getTag();
            }
            AdrInfoNew adrInfo = data.get(position);
            String addr_value =adrInfo.value;
            String addr_text =adrInfo.text;
            // Compares by value, so after a tab switch the previously chosen item of that level is
            // highlighted again.
            if(addr_value.equals(addrId)){
                hodlerView.iv_check.setVisibility(View.VISIBLE);
                hodlerView.tv_name.setTextColor(Color.RED);
            }else{
                hodlerView.iv_check.setVisibility(View.GONE);
                hodlerView.tv_name.setTextColor(Color.BLACK);
            }
            hodlerView.tv_name.setText(addr_text);
            return v;
        }
        /**
         * Holds the two row views stored in the row's tag so recycled rows skip findViewById.
         */
        class HodlerView{
            TextView tv_name;
            ImageView iv_check;
        }
    }

}
