/*
 * Runs an agent registration screen: it checks a form, looks up the referrer's code while the user
 * types, sends a verification code after a captcha, registers the account, and offers a cascading
 * address picker. The code button runs the captcha, then cIdState, then hd1, which signs and sends
 * the code request; hd2 then starts the countdown. The register button checks the form, then calls
 * cIdState; hd1 then either checks the referrer code through ddidState and hd3 first, or goes
 * straight to subState, and hd4 opens the completion screen. butType, eop, subddid and cidTemp
 * decide which branch hd1 takes, and isWork marks a chain as running. getAddressData and
 * showaddress share the curPos, titles and allMap state to walk from province down to street.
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

/**
 * The fragment's fields are shared by the UI listeners, the Handler callbacks and the address
 * dialog, so each request chain reads values that a click handler stored earlier.
 */
public class Fragment_qydl extends Fragment {
    @ViewInject(R.id.tv_customerId)
    private TextView tv_customerId;
    @ViewInject(R.id.tv_customername)
    private TextView tv_customername;
    @ViewInject(R.id.tv_idcard)
    private TextView tv_idcard;
    @ViewInject(R.id.pwd_regist)
    private TextView pwd_regist;
    @ViewInject(R.id.qpwd_regist)
    private TextView qpwd_regist;
    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;
    @ViewInject(R.id.yzm_regist)
    private TextView yzm_regist;
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;
    @ViewInject(R.id.cb_agreement)
    private CheckBox cb_agreement;

    @ViewInject(R.id.tv_duoduoId)
    private TextView tv_duoduoId;
    @ViewInject(R.id.tv_fatherName)
    private TextView tv_fatherName;
    @ViewInject(R.id.bt_yzm)
    private Button bt_yzm;
    @ViewInject(R.id.but_regist)
    private Button but_regist;
    @ViewInject(R.id.tv_address)
    private EditText tv_address;
    @ViewInject(R.id.spinner_address)
    private TextView spinner_address ;
    @ViewInject(R.id.pb_load)
    private ProgressBar pb_load ;
    @ViewInject(R.id.tv_ptyh_regist)
    private TextView tv_ptyh_regist;

    /**
     * These fields are copied from the form just before submission and are sent as-is by subState.
     */
    private String customerId;
    private String mobile;
    private String password;
    private String sendNumber;
    private String duoduoId;
    private String fatherName;
    private String types;
    private String value;
    private String idcard;
    private String customerName;
    private String address;
    /**
     * province, city, area and street start as null; TitleAdapter.getView fills them from the tab
     * texts, and getAddressData and subState read them.
     */
    private String province=null;
    private String city=null;
    private String area=null;
    private String street=null;

    /**
     * String.matches needs the whole input to match, so this accepts 6 to 12 letters or digits
     * with nothing else.
     */
    String splitusername = "([a-zA-Z0-9]{6,12})";
    /**
     * This means an 11-digit number whose first digit is 1.
     */
    String splitMb = "^1[0-9]{10}$";
    /**
     * The code entered for verification must be exactly six digits.
     */
    String splitYZM = "^\\d{6}$";
    String splitEmail = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
    /**
     * \w covers letters, digits and underscore, so a password of 6 to 16 of these passes.
     */
    private String splitPwd = "[\\w]{6,16}";
    /**
     * eop selects the channel hd1 uses to send a code ("phone" or "email"), and cidTemp holds the
     * phone number used for that request.
     */
    private String eop = "";
    private String cidTemp = "";
    /**
     * butType is "key" for the send-code flow and "sub" for registration; cIdState and hd1 both
     * branch on it.
     */
    private String butType = "";
    /**
     * subddid set to "noddid" makes hd1 verify the referrer code through ddidState before it
     * registers; any other value skips that check.
     */
    private String subddid = "";
    /**
     * isWork is set while a request chain runs; both button handlers refuse to start a new chain
     * while it is true.
     */
    private boolean isWork = false;

    /**
     * appid, randstr and ticket come from a successful captcha callback and are added to the
     * send-code URL in hd1.
     */
    String appid;

    String randstr;

    String ticket;

    /**
     * dataStr holds the current timestamp and sign holds the signature built from it; both are
     * rebuilt on each send-code request.
     */
    private String dataStr;

    private String sign;
    /**
     * The countdown that keeps the code button disabled for 90 seconds after a code is sent.
     */
    private TimeCount mTiemTimeCount;
    private Spinner spZxzxType = null;
    private ArrayAdapter<ZxType> adapter = null;
    private ZxType[] zxTypeArr = null;
    /**
     * Keeps value equal to the selected agent level's value, which subState sends as "types".
     */
    private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ZxType tt = (ZxType) spZxzxType.getSelectedItem();
            value=tt.value;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * The loading dialog is created on the first registration attempt and reused later; each
     * handler dismisses it only when it is showing.
     */
    private LoadingDialog ld ;
    TCaptchaVerifyListener TClistener;

    TCaptchaDialog tCaptchaDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qydl, container, false);
    }

    /**
     * Receives the referrer-code lookup started by delayRun: it shows the name in red on success,
     * or clears the field and shows a message.
     */
    private Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int wat=msg.what;
            switch (wat){
                case NetUtils.SUCESS:
                    DYMList d= (DYMList) msg.obj;
                    String dybcount=d.dybcount;
                    // A missing count is treated as 0; a non-numeric count would throw
                    // NumberFormatException here.
                    int intdybcount=dybcount==null?0:Integer.valueOf(dybcount).intValue();
                    // The registration check later rejects an empty tv_fatherName, so a failed
                    // lookup here blocks registration until a valid code is entered.
                    if (intdybcount==0||dybcount==null){
                        tv_fatherName.setText("");
                        ToastUtil.toastshow(getActivity(),"多赢码不正确");
                    }else{
                        // Each entry overwrites the same TextView, so the last entry's text is the
                        // one that stays. An exception stops the handler without reaching the
                        // break.
                        for (int i=0;i<intdybcount;i++){
                            try {
                                DYMInfo dd=d.root.get(i);
                                String text=dd.text;
                                String val=dd.val;
                                tv_fatherName.setText(text);
                                tv_fatherName.setTextColor(Color.RED);
                            }catch (Exception e){
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                    break;
                // The service-error and network-error branches reset the same state (dialog, busy
                // flag, both buttons, referrer name) and differ only in the message shown.
                case NetUtils.EXCEP:
                    if (ld!=null&&ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork=false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"服务异常");
                    break;
                case NetUtils.FAIL:
                    if (ld!=null&&ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork=false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    tv_fatherName.setText("");
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络异常");
                    break;
            }
        }
    };
    /**
     * A plain Handler used only to post and cancel delayRun for the debounced referrer lookup.
     */
    private Handler handler = new Handler();
    /**
     * Runs one second after the last edit of the referrer code and queries the name for edit_ddid,
     * the latest text, with the result going to hd.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            //在这里调用服务器的接口，获取数据
            String urlStr="http://www.member-portal.example/dyb/duoduoid_cname.jsp?action=check&duoduoId="+edit_ddid;
            NetUtils.getHttp(null,urlStr,hd, DYMList.class);
        }

    };

    /**
     * Handles the account-existence check made by cIdState and moves either flow forward when the
     * state is "0002"; other states and errors release the busy flag and re-enable the buttons.
     */
    private Handler hd1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int wa=msg.what;
            switch (wa){
                case NetUtils.SUCESS:
                    BaseList baseList = (BaseList) msg.obj;
                    String STATE=baseList.STATE;
                    // "0004" and "0005" stop the flow with a message about an invalid name or an
                    // account that is already registered.
                    if ("0004".equals(STATE)) {
                        if (ld!=null&&ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork=false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名不合法");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                    }
                    else if ("0005".equals(STATE)) {
                        if (ld!=null&&ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork=false;
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "账号已被注册");
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                    }
                    else if ("0002".equals(STATE)){
                        // In registration mode the referrer code is checked through hd3 first when
                        // subddid is "noddid"; otherwise the code goes straight to the
                        // registration POST.
                        if ("sub".equals(butType)) {
                            if ("noddid".equals(subddid)){
                                ddidState();
                            }
                            else{
                                subState();
                            }
                        } else if ("key".equals(butType)) {
                            if ("phone".equals(eop)){
                                // getStringDate ignores its argument and returns the current time,
                                // so dataStr is always a fresh twelve-digit timestamp.
                                dataStr=Fragment_qydl.getStringDate(dataStr);
                                // The signature is the MD5 of phone + a fixed string + timestamp,
                                // converted to uppercase hex, with three random characters added
                                // at the end.
                                sign=cidTemp+"YOUR_SIGN_SALT"+dataStr;
                                sign= MD5.getMessageDigest(sign.getBytes());
                                sign=sign.toUpperCase();
                                String randomstr3=RandomStr.randomstr(3);
                                sign=sign+randomstr3;
                                // The send-code URL carries the phone number, the timestamp, the
                                // signature and the three captcha values.
                                String url="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new&customerId="+cidTemp+"&code="
                                        +dataStr+"&sign="+sign+"&isJyz=1&humanCheck_appId="+appid+"&humanCheck_ticket="+ticket+"&humanCheck_randstr="+randstr;
                                phone2emailYZM(url);
                            }else if ("email".equals(eop)){
                                String url="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=checkSendEmail&customerId="+cidTemp;
                                phone2emailYZM(url);
                            }else{
                                // An eop other than phone or email sends nothing and only
                                // re-enables the buttons.
                                bt_yzm.setEnabled(true);
                                but_regist.setEnabled(true);
                            }
                        }
                    } else {
                        bt_yzm.setEnabled(true);
                        if (ld!=null&&ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork=false;
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "操作失败");
                    }
                    break;
                case NetUtils.EXCEP:
                    if (ld!=null&&ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork=false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"服务异常");
                    break;
                case NetUtils.FAIL:
                    if (ld!=null&&ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork=false;
                    bt_yzm.setEnabled(true);
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络异常");
                    break;
            }
        }
    };

    /**
     * Handles the send-code result. On "0002" it starts the 90-second countdown, and on any
     * failure it re-enables the code button.
     */
    private Handler hd2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int wa=msg.what;
            // The dialog is dismissed before the switch, so every outcome closes it.
            if (ld!=null&&ld.isShowing()){
                ld.dismiss();
            }
            switch (wa){
                case NetUtils.SUCESS:
                    BaseList baseList = (BaseList) msg.obj;
                    String STATE=baseList.STATE;
                    if ("0002".equals(STATE)) {
                        // A new TimeCount is created for each successful send, ticking once per
                        // second for 90 000 ms.
                        mTiemTimeCount=new TimeCount(90000,1000);
                        mTiemTimeCount.start();
                    } else {
                        bt_yzm.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "获取失败,重试");
                    }
                    break;
                case NetUtils.EXCEP:
                    bt_yzm.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"服务异常");
                    break;
                case NetUtils.FAIL:
                    bt_yzm.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络异常");
                    break;
            }
            // The busy flag is released after every outcome of the send-code request.
            isWork=false;
        }
    };

    /**
     * Handles the referrer-code check from ddidState: on "0002" it continues to the registration
     * POST, otherwise it stops with a message and re-enables the register button.
     */
    private Handler hd3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int wa=msg.what;
            switch (wa){
                case NetUtils.SUCESS:
                    BaseList baseList = (BaseList) msg.obj;
                    String STATE=baseList.STATE;
                    if ("0002".equals(STATE)) {
                        subState();
                    } else {
                        if (ld!=null&&ld.isShowing()){
                            ld.dismiss();
                        }
                        isWork=false;
                        but_regist.setEnabled(true);
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "介绍人多赢码不存在");
                    }
                    break;
                case NetUtils.EXCEP:
                    if (ld!=null&&ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork=false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"服务异常");
                    break;
                case NetUtils.FAIL:
                    if (ld!=null&&ld.isShowing()){
                        ld.dismiss();
                    }
                    isWork=false;
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络异常");
                    break;
            }
        }
    };

    /**
     * Handles the registration POST. Success opens the completion screen with the new ID and
     * mobile; failure re-enables the register button.
     */
    private Handler hd4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int wa=msg.what;
            if (ld!=null&&ld.isShowing()){
                ld.dismiss();
            }
            switch (wa){
                case NetUtils.SUCESS:
                    RegisterBean registerBean = (RegisterBean) msg.obj;
                    String STATE=registerBean.STATE;
                    if ("0002".equals(STATE)) {
                        String did=registerBean.DUODUO_ID;
                        String mb=registerBean.MOBILE;
                        Intent intent=new Intent(getContext(),RegisterEndActivity.class);
                        intent.putExtra("ddid",did);
                        intent.putExtra("mobile",mb);
                        // Request code 22 is matched in onActivityResult so the completion
                        // screen's result can be passed on.
                        startActivityForResult(intent,22);
                    } else {
                        ToastUtil.toastMsg(getContext().getApplicationContext(), "注册失败");
                        but_regist.setEnabled(true);
                    }
                    break;
                case NetUtils.EXCEP:
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"服务异常");
                    break;
                case NetUtils.FAIL:
                    but_regist.setEnabled(true);
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络异常");
                    break;
            }
            // The busy flag is cleared after every result, including success.
            isWork=false;
        }
    };

    /**
     * Injects the annotated views, registers the listeners, fills the level spinner, and prefills
     * the referrer code from a bundled asset.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this,view);
        // The text watcher is registered before the prefill below, so setting tv_duoduoId from the
        // asset also schedules a name lookup.
        ObtainName();
        spZxzxType = (Spinner) getView().findViewById( R.id.spZxzxType );
        //初始化数据
        getZxTypeArr();
        // The adapter shows ZxType.toString() for each of the four entries from getZxTypeArr.
        adapter = new ArrayAdapter<ZxType>( getContext(), android.R.layout.simple_spinner_item, zxTypeArr );
        spZxzxType.setAdapter( adapter );
        spZxzxType.setOnItemSelectedListener( listener );

        //自动获取登录者信息
        String json="";
        try {
            // The asset is read in one go: available() sets the buffer size, and the bytes are
            // decoded with the platform default charset.
            InputStream in = getResources().getAssets().open("user.json");
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            in.close();
            json=new String(buffer);
            Gson gson=new Gson();
            BaseStr dd= gson.fromJson(json,BaseStr.class);
            String duoduoId=dd.duoduoId;
            // A null, empty or "0" referrer code leaves the field blank.
            if (duoduoId==null||"".equals(duoduoId)||"0".equals(duoduoId)){
            }else{
                if (tv_duoduoId!=null)
                    tv_duoduoId.setText(duoduoId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Opens the address picker by loading the province list; getAddressData is asynchronous,
        // so the field is enabled again at once and the callbacks hide the progress bar.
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
        // Starts the send-code flow: it checks the phone number, then shows the captcha, and the
        // captcha callback continues the chain.
        bt_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWork){
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络忙");
                    return;
                }
                bt_yzm.setEnabled(false);
                //检测是否为手机号
                String check=tv_mobile.getText().toString();
                check=(check+"").trim();
                // butType "key" makes cIdState and hd1 follow the send-code branch.
                butType="key";
                if (check.matches(splitMb)){
                    eop ="phone";
                    cidTemp=check;
                    isWork=true;
                    bt_yzm.setEnabled(false);
                    // The listener must exist before the dialog is built, because the dialog is
                    // given TClistener.
                    getTCaptchaListener();
                    tCaptchaDialog=new TCaptchaDialog(getActivity(),"YOUR_CAPTCHA_APP_ID",TClistener,null);
                    tCaptchaDialog.show();
                    tCaptchaDialog.show();
                    // The busy flag is cleared as soon as the dialog is shown, so isWork does not
                    // cover the time the captcha is open.
                    isWork=false;
                }
                else{
                    cidTemp="";
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"请输入正确的手机号码");
                    bt_yzm.setEnabled(true);
                }
            }
        });
        // Checks the form fields in order and stops at the first failure, re-enabling the button;
        // when all pass it shows the loading dialog and starts the check chain.
        but_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWork){
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"网络忙");
                    return;
                }
                but_regist.setEnabled(false);
                // butType "sub" sends cIdState and hd1 down the registration branch.
                butType="sub";
                //customerId
                customerId=tv_customerId.getText().toString();
                customerId=(customerId+"").trim();
                //正则
                if (!customerId.matches(splitusername)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "用户名只能为数字和英文");
                    but_regist.setEnabled(true);
                    return;
                }
                //mobile
                mobile=tv_mobile.getText().toString();
                mobile=(mobile+"").trim();
               // 正则
                if (mobile.matches(splitMb)) {
                }
                else{
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入正确的手机号码");
                    but_regist.setEnabled(true);
                    return;
                }
                //接收验证码 sendNumber
                sendNumber=yzm_regist.getText().toString();
                sendNumber=(sendNumber+"").trim();
                // 正则
                if (sendNumber.matches(splitYZM)) {
                }
                else{
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6位验证码");
                    but_regist.setEnabled(true);
                    return;
                }
                // fatherName
                fatherName=tv_fatherName.getText().toString();
                fatherName=(fatherName+"").trim();
                // tv_fatherName is filled only by a successful referrer lookup in hd, so this also
                // requires a lookup that succeeded.
                if ("".equals(fatherName)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请确认介绍人多赢码");
                    but_regist.setEnabled(true);
                    return;
                }

                // duoduoId
                duoduoId=tv_duoduoId.getText().toString();
                duoduoId=(duoduoId+"").trim();
                if ("".equals(duoduoId)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入介绍人多赢码");
                    but_regist.setEnabled(true);
                    return;
                }

                //customerName
                customerName=tv_customername.getText().toString();
                customerName=(customerName+"");
                if ("".equals(customerName)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入负责人姓名");
                    but_regist.setEnabled(true);
                    return;
                }
                //idcard
                idcard=tv_idcard.getText().toString();
                idcard=(idcard+"").trim();
                // 正则
                boolean idcardbool=isLegalId(idcard);
                if (!idcardbool) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入负责人身份证号码");
                    but_regist.setEnabled(true);
                    return;
                }

                // password
                password=pwd_regist.getText().toString();
                password=(password+"").trim();
                // password 正则
                if (!password.matches(splitPwd)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入6-16位密码");
                    but_regist.setEnabled(true);
                    return;
                }
                String password_conform=qpwd_regist.getText().toString();
                password_conform=(password_conform+"").trim();
                // password,password_conform 比较
                if (password.equals(password_conform)) {
                } else {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "两次密码不一致");
                    but_regist.setEnabled(true);
                    return;
                }
                //address
                address=tv_address.getText().toString();
                address=(address+"").trim();
                if ("".equals(address)) {
                    ToastUtil.toastMsg(getContext().getApplicationContext(), "请输入详细地址");
                    but_regist.setEnabled(true);
                    return;
                }

                if (!cb_agreement.isChecked()) {
                    Toast.makeText(getContext().getApplicationContext(),"请同意该协议",Toast.LENGTH_SHORT).show();
                    but_regist.setEnabled(true);
                    return;
                }
                // The loading dialog is created once and cannot be dismissed by touching outside
                // it.
                if (ld==null){
                    ld=new LoadingDialog(getContext(), R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                // From here isWork stays true until hd1, hd3 or hd4 clears it.
                isWork=true;
                //开始请求数据
                if (duoduoId==null||"".equals(duoduoId)){
                    subddid="";
                }else{
                    subddid="noddid";
                }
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
     * Shows the agreement layout in a dialog with 10-pixel padding, and a button inside it closes
     * the dialog.
     */
    private void showagreement() {
        AlertDialog dial=new AlertDialog.Builder(getContext()).create();
        View view=View.inflate(getContext(), R.layout.dy_agreement,null);
        dial.setView(view);
        dial.setView(view,10,10,10,10);
        TextView tvtitle=view.findViewById(R.id.arg_title);
        TextView tvarg=view.findViewById(R.id.tv_agr);
        dial.show();
        // The button is looked up on the dialog after show(), because that is when the dialog
        // installs its content view.
        Button btn_arg=dial.findViewById(R.id.btn_arg);
        btn_arg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });
    }

    /**
     * Builds the four agent levels, from street to province, with values "1" to "4"; value
     * receives the selected entry's value.
     */
    private void getZxTypeArr() {
        zxTypeArr = new ZxType[]{
                new ZxType("街道代理", "1"),
                new ZxType("区级代理", "2"),
                new ZxType("市级代理", "3"),
                new ZxType("省级代理", "4")};

    }

    /**
     * Both this and getKey just call cIdState; butType decides which URL is requested.
     */
    private void subNoddid() {
        cIdState();
    }
    /**
     * toUpperCase lets a lowercase x in the last position pass; a null id would throw.
     */
    public static boolean isLegalId(String id){
        // 15位或18位身份证号
        if(id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"))
            return true;
        return false;
    }

    private void getKey() {
        cIdState();
    }
    /**
     * Posts every form field with GBK encoding to the agent-registration action, and hd4 handles
     * the RegisterBean result.
     */
    private void subState(){
        RequestParams params=new RequestParams("GBK");
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        params.addBodyParameter("sendNumber", sendNumber);
        params.addBodyParameter("duoduoId", duoduoId);
        params.addBodyParameter("fatherName", fatherName);
        params.addBodyParameter("types", value);
        params.addBodyParameter("idcard", idcard);
        params.addBodyParameter("customerName", customerName);
        params.addBodyParameter("address", address);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("street", street);
        String urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=regAgent";
        NetUtils.postHttp(null,urlStr,params, hd4, RegisterBean.class);
    }

    /**
     * In registration mode the typed mobile is sent as the customerId to check; in send-code mode
     * it is cidTemp. Any other butType sends nothing.
     */
    private void cIdState() {
        String urlStr="";
        if ("sub".equals(butType)) {
            urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId="+mobile;
            NetUtils.getHttp(null,urlStr,hd1, BaseList.class);
        }else if ("key".equals(butType)) {
            urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=checkCustomerId&customerId="+cidTemp;
            NetUtils.getHttp(null,urlStr,hd1, BaseList.class);
        }
    }

    private void ddid_name() {
        String urlStr="";
        urlStr="http://www.member-portal.example/dyb/duoduoid_cname.jsp?action=check&duoduoId="+duoduoId;
        NetUtils.getHttp(null,urlStr,hd, DYMList.class);
    }

    private String edit_ddid;
    /**
     * Debounces the referrer-code field, so only text left unchanged for one second triggers a
     * lookup.
     */
    private void ObtainName(){
        tv_duoduoId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the pending run on each change means quick typing leads to a single
                // request, for the final text.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                edit_ddid=s.toString();
                if (edit_ddid==null){
                    ToastUtil.toastMsg(getContext().getApplicationContext(),"请输入介绍人姓名");
                    but_regist.setEnabled(true);
                    return;
                }else {
                    //延迟1000ms，如果不再输入字符，则执行该线程的run方法
                    handler.postDelayed(delayRun, 1000);
                }
            }
        });
    }
    /**
     * Formats the current local time as yyMMddHHmmss, twelve digits: year, month, day, hour,
     * minute, second, two digits each.
     */
    public static String getStringDate(String str) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
    /**
     * Builds the captcha callback. A ret of 0 saves ticket, appid and randstr and continues with
     * getKey; any other ret re-enables the code button.
     */
    private void getTCaptchaListener(){
        TClistener=new TCaptchaVerifyListener() {
            @Override
            public void onVerifyCallback(JSONObject jsonObject) {
                int ret=0;
                // If "ret" cannot be read, ret stays 0 and the success branch runs.
                try {
                    ret= jsonObject.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (ret) {
                    case 0:
                        try {
                            ticket=jsonObject.getString("ticket");
                            appid=jsonObject.getString("appid");
                            randstr=jsonObject.getString("randstr");
                            // 验证成功， 请求业务逻辑
                            Log.i("腾讯防水墙验证成功",appid);
                            // getKey runs the account check with butType still set to "key", so
                            // hd1 goes on to send the code.
                            getKey();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // A failed verification (-1001) and every other result only re-enable the code
                    // button, so the user can try again.
                    case -1001:
                        try {
                            // 验证失败
                            String errorMsg = jsonObject.getString("info");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bt_yzm.setEnabled(true);
                        break;
                    default:
                        bt_yzm.setEnabled(true);
                        break;
                }
            }
        };
    }
    /**
     * Sends the code request built in hd1; hd2 handles the result.
     */
    private void phone2emailYZM(String url) {
        NetUtils.getHttp(null,url,hd2, BaseList.class);
    }
    /**
     * Shows the remaining seconds on the code button and enables it again as "重新获取" when the time
     * runs out.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//计时完毕时触发
            if (bt_yzm!=null){
                bt_yzm.setText("重新获取");
                bt_yzm.setEnabled(true);
            }
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            if (bt_yzm!=null){
                bt_yzm.setEnabled(false);
                // Integer division rounds down, so 89 400 ms left shows as 89.
                bt_yzm.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    /**
     * Checks that the referrer code exists; hd3 continues to registration only on "0002".
     */
    private void ddidState() {
        String urlStr="";
        urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=checkduoduoId&duoduoId="+duoduoId;
        NetUtils.getHttp(null,urlStr,hd3, BaseList.class);
    }
    /**
     * A result code of 4 from the completion screen (request 22) is passed on to the host
     * activity, which is then closed through onBackPressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==4){
            if (requestCode==22){
                getActivity().setResult(4,data);
                getActivity().onBackPressed();
            }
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

    //<editor-fold desc="地址选择">
    private void getaddress() {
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
    private ArrayList<AdrInfoNew> titles=new ArrayList<AdrInfoNew>();
    private ArrayList<AdrInfoNew> addressList=new ArrayList<AdrInfoNew>();
    private HashMap<Integer,ArrayList<AdrInfoNew>> allMap=new HashMap<Integer,ArrayList<AdrInfoNew>>();
    private ArrayList<AdrInfoNew> checkAddress=new ArrayList<AdrInfoNew>();
    private AddressAdapter addressAdapter;
    private int curPos = 0;
    ScrollIndicatorView indicatorView;
    ListView lv_data;
    ProgressBar pb_load_dialog;
    private TitleAdapter titleAdapter;
    ListDialog dialogg ;

    int ii=0;
    private boolean iswork;
    String sProvinceGBK,sCityGBK,sAreaGBK;
    String urlStr=null;
    /**
     * Loads one level of the address tree: action 0 loads provinces to open the picker, while
     * action 1 with the tapped level index i loads the level below it.
     */
    private void getAddressData(int i,AdrInfoNew iif,int action) throws UnsupportedEncodingException {
        String id="";
        if (action!=0&&iif!=null) {
            id = iif.value;
        }

        // The level is i+1 for a selection, so tapping a province (curPos 0) gives ii 1, and the
        // cities of that province are requested.
        ii=action==0?0:i+1;
        if (ii==0){
            urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=getProvince";
        }else if (ii==1){
            // Names are GBK-URL-encoded before being put in the query; a null province would make
            // encode throw.
            sProvinceGBK= URLEncoder.encode(province,"GBK");
            urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province="+sProvinceGBK;
        }else if (ii==2){
            sProvinceGBK= URLEncoder.encode(province,"GBK");
            sCityGBK=URLEncoder.encode(city,"GBK");
            urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province="+sProvinceGBK+"&city="+sCityGBK;
        }else if (ii==3){
            sProvinceGBK= URLEncoder.encode(province,"GBK");
            sCityGBK=URLEncoder.encode(city,"GBK");
            sAreaGBK=URLEncoder.encode(area,"GBK");
            urlStr="http://www.member-portal.example/portalmobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet&province="+sProvinceGBK+"&city="+sCityGBK+"&area="+sAreaGBK;
        }
        // OkGo parses the response into AdrListNew and runs these callbacks; both hide the
        // progress bars and enable the address field again.
        OkGo.<AdrListNew>get(urlStr).execute(new JsonCommCallback<AdrListNew>(){
            @Override
            public void onSuccess(AdrListNew pdata, Call call, Response response) {
                System.out.println(response);
                System.out.println(response);
                System.out.println(response);
                System.out.println(response);
                ii++;
                ArrayList<AdrInfoNew> aifs=new ArrayList<AdrInfoNew>();
                // A non-empty province list takes precedence over list; if both are empty, aifs
                // stays an empty list and the empty-result branch runs.
                if (pdata.province.size()>0){
                    aifs=pdata.province;
                }else if (pdata.list.size()>0){
                    aifs=pdata.list;
                }
                System.out.println(aifs);
                System.out.println(aifs);
                System.out.println(aifs);
                System.out.println(aifs);
                System.out.println(aifs);
                pb_load.setVisibility(View.GONE);
                if (pb_load_dialog!=null)
                    pb_load_dialog.setVisibility(View.GONE);
                spinner_address.setEnabled(true);
                // A non-empty result with action 0 opens the dialog with the province list; with
                // action 1 it moves one level down.
                if (aifs!=null&&aifs.size()>0){
                    if (action==0) {
                        addressList = aifs;
                        showaddress();
                    }
                    if (action!=0) {
                        curPos=curPos+1;
                        // Levels 1 to 3 (city, area, street) are cached in allMap under their tab
                        // index, a new "请选择" tab is added, and the list shows the new options.
                        if (curPos<=3) {
                            allMap.put(curPos, aifs);
                            AdrInfoNew zt = new AdrInfoNew();
                            zt.text = "请选择";
                            titles.add(zt);
                            addressAdapter.data = aifs;
                            titleAdapter.setPccAdressInfos(titles);
                            titleAdapter.notifyDataSetChanged();
                            indicatorView.setCurrentItem(curPos);
                            indicatorView.requestLayout();
                            addressAdapter.notifyDataSetChanged();
                            lv_data.setSelection(0);
                        }else{
                            if (checkAddress==null){
                                checkAddress=new ArrayList<AdrInfoNew>();
                            }
                            checkAddress.clear();
                            checkAddress.addAll(titles);
                            if (dialogg!=null&&dialogg.isShowing()){
                                dialogg.disMiss();
                            }
                            StringBuffer sb=new StringBuffer();
                            for (AdrInfoNew ff:checkAddress){
                                if (ff!=null) {
                                    sb.append(ff.text);
                                }
                            }
                            spinner_address.setText(sb.toString());
                        }
                    }
                }else{
                    if (action==0){
                        ToastUtil.toastMsg(getContext().getApplicationContext(),"没有数据");
                    }else{
                        if (checkAddress==null){
                            checkAddress=new ArrayList<AdrInfoNew>();
                        }
                        checkAddress.clear();
                        checkAddress.addAll(titles);
                        if (dialogg!=null&&dialogg.isShowing()){
                            dialogg.disMiss();
                        }
                        StringBuffer sb=new StringBuffer();
                        for (AdrInfoNew ff:checkAddress){
                            if (ff!=null) {
                                sb.append(ff.text);
                            }
                        }
                        spinner_address.setText(sb.toString());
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
                if (pb_load_dialog!=null)
                    pb_load_dialog.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds and shows the address dialog, restoring earlier picks from checkAddress if there are
     * any, and links tab selection and list taps to getAddressData.
     */
    private void showaddress() {
        curPos=0;
        ListDialog.Builder builder = new ListDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_address_check, null);
        TextView title=(TextView) view.findViewById(R.id.title_view_text);
        indicatorView=(ScrollIndicatorView) view.findViewById(R.id.singleTab_scrollIndicatorView);
        lv_data=view.findViewById(R.id.lv_data);
        pb_load_dialog=view.findViewById(R.id.pb_load_dialog);
        ImageView iv_close=view.findViewById(R.id.iv_close);
        title.setText("选择地址");
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogg.disMiss();
            }
        });
        if (addressAdapter==null){
            addressAdapter =new AddressAdapter(new ArrayList<AdrInfoNew>());
        }

        if (titles==null){
            titles=new ArrayList<AdrInfoNew>();
        }
        if (allMap==null){
            allMap=new HashMap<Integer,ArrayList<AdrInfoNew>>();
        }
        titles.clear();
        // With earlier picks, the list shows the options of the last tab: the province list for
        // one tab, otherwise the cached allMap entry for that index.
        if (checkAddress!=null&&checkAddress.size()>0){
            titles.addAll(checkAddress);
            int size=titles.size()-1;
            if (size==0){
                addressAdapter.data =addressList;
            }else{
                addressAdapter.data =allMap.get(titles.size()-1);
            }
        }else{
            // A fresh start has one "请选择" tab over the province list and clears the cached lower
            // levels.
            checkAddress=new ArrayList<AdrInfoNew>();
            AdrInfoNew ai=new AdrInfoNew();
            ai.text="请选择";
            titles.add(ai);
            allMap.clear();
            addressAdapter.data =addressList;
        }

        lv_data.setAdapter(addressAdapter);
        // Scrolls back to the last picked row and marks it; if the stored position is not usable,
        // the exception is ignored.
        try {
            AdrInfoNew aif = titles.get(titles.size() - 1);
            addressAdapter.setAddrId(aif.value);
            lv_data.setSelection(aif.postion);
        } catch (Exception e) {
        }
        // Tapping a tab shows that level's options again: index 0 from addressList, others from
        // allMap, with the picked entry highlighted.
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                curPos = select;
                AdrInfoNew aif = titleAdapter.getCurObj(select);
                addressAdapter.setAddrId(aif.value);
                if (select==0){
                    addressAdapter.data =addressList;
                }else {
                    ArrayList<AdrInfoNew> la = allMap.get(select);
                    addressAdapter.data =la;
                }
                addressAdapter.notifyDataSetChanged();
                try {
                    lv_data.setSelection(aif.postion);
                }catch (Exception e){
                }
            }
        });
        // A list tap drops every tab after curPos, writes the choice into the current tab, and
        // requests the next level.
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id){
                AdrInfoNew adrInfoNew=addressAdapter.data.get(postion);
                addressAdapter.setAddrId(adrInfoNew.value);
                addressAdapter.notifyDataSetChanged();
                ArrayList<AdrInfoNew> obj=new ArrayList<AdrInfoNew>();
                // Tabs 0 to curPos are kept, so picking a new city at curPos 1 discards any area
                // and street tabs chosen before.
                for (int b=0;b<=curPos;b++){
                    obj.add(titles.get(b));
                }
                titles.clear();
                titles.addAll(obj);
                AdrInfoNew zt= titles.get(curPos);
                zt.text=adrInfoNew.text;
                zt.value=adrInfoNew.value;
                zt.postion=postion;
                titleAdapter.setPccAdressInfos(titles);
                titleAdapter.notifyDataSetChanged();
                pb_load_dialog.setVisibility(View.VISIBLE);
                try {
                    // curPos is the tapped level, so getAddressData requests level curPos+1 and
                    // then moves curPos forward when the result arrives.
                    getAddressData(curPos,adrInfoNew,1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        set(indicatorView,titles);
        dialogg = builder.listDialog1(view);
        // Closing the dialog resets ii to 0, but checkAddress, titles and allMap are kept so
        // reopening restores the picks.
        dialogg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ii=0;
            }
        });
        dialogg.show();

        // The dialog height is three fifths of MyApplication.height; for 1920 it is 1920*3/5 =
        // 1152 pixels.
        int dw = MyApplication.height;
        int Width = dw * 3 / 5;
        WindowManager.LayoutParams lp =dialogg.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.height= Width;
        dialogg.getWindow().setAttributes(lp);
        dialogg.getWindow().setWindowAnimations(R.style.dialog_shop);
    }
    /**
     * Binds the tab strip to the title list with a red underline and red/black text, then selects
     * the last tab and sets curPos to its index.
     */
    private void set(Indicator indicator, ArrayList<AdrInfoNew> list) {
        // The adapter is created only once, so later calls reuse it with whatever list
        // setPccAdressInfos last gave it.
        if (titleAdapter==null){
            titleAdapter=new TitleAdapter(list);
        }
        indicator.setAdapter(titleAdapter);
        titleAdapter.notifyDataSetChanged();
        indicator.setScrollBar(new ColorBar(getContext().getApplicationContext(), Color.RED, 5));
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.BLACK).setSize(12, 12));
        int pos=list.size() - 1;
        indicator.setCurrentItem(pos, true);
        curPos=pos;
    }
    /**
     * Adapter for the tab strip; besides drawing each tab it also writes province, city, area or
     * street from the tab text.
     */
    private class TitleAdapter extends Indicator.IndicatorAdapter {
        private ArrayList<AdrInfoNew> adrInfoNews=new ArrayList<AdrInfoNew>();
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
            AdrInfoNew zt = adrInfoNews.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(zt.text);
            // The field written depends on the list size, not the position: with two tabs, every
            // tab drawn writes its text to city.
            if (adrInfoNews.size()==1){
                province=zt.text;
            }else if (adrInfoNews.size()==2){
                city=zt.text;
            }else if (adrInfoNews.size()==3){
                area=zt.text;
            }else{
                street=zt.text;
            }
            // The tab width is 1.2 times the measured text width, so text measuring 50 pixels gets
            // a 60-pixel tab.
            textView.setWidth((int) (getTextWidth(textView) * 1.2f));
            return convertView;
        }
        /**
         * Measures the current text with the view's Paint; the width includes the bounds' left
         * offset, and a null view gives 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null)
                return 0;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.left + bounds.width();
            return width;
        }
        public void setPccAdressInfos(ArrayList<AdrInfoNew> adrInfoNews){
            this.adrInfoNews = adrInfoNews;
        }

        public AdrInfoNew getCurObj(int position) {
            return adrInfoNews.get(position);
        }
    }

//</editor-fold>

    //<editor-fold desc="地址选择adapter">
    class AddressAdapter extends BaseAdapter<AdrInfoNew> {
        /**
         * The value of the entry to highlight; rows whose value equals it are shown in red with
         * the check icon.
         */
        private String addrId = "";
        public AddressAdapter(List<AdrInfoNew> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HodlerView hodler = null;
            if (convertView == null) {
                hodler=new HodlerView();
                convertView = View.inflate(getActivity().getApplication(), R.layout.item_address_name, null);
                hodler.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                hodler.iv_check=(ImageView)convertView.findViewById(R.id.iv_check);
                convertView.setTag( hodler );
            } else {
                hodler = (HodlerView) convertView.getTag();
            }

            AdrInfoNew model = data.get(position);
            String id=model.value;
            String text=model.text;
            // id is the row's value; a row with a null value would throw here.
            if (id.equals(addrId)) {
                hodler.iv_check.setVisibility(View.VISIBLE);
                hodler.tv_name.setTextColor(Color.RED);
            }else{
                hodler.iv_check.setVisibility(View.GONE);
                hodler.tv_name.setTextColor(Color.BLACK);
            }
            hodler.tv_name.setText(text);
            return convertView;
        }
        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }
        class HodlerView{
            TextView tv_name;
            ImageView iv_check;
        }
    }
//</editor-fold>
}
