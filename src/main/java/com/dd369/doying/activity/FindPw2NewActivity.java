/*
 * Lets a signed-in user reset a second-level password by phone. The phone number is loaded from
 * stored app data into a read-only label. Getting a code runs a Tencent captcha, then an account
 * check, then a signed request that sends an SMS code and starts a three-minute countdown on the
 * code button. Submitting checks the form, repeats the account check, and posts the new password
 * with the code and the stored login password. Both flows share cIdState1, which branches on
 * butType, while the isWork flag and button enabling keep to one request chain at a time;
 * phonehas1 can instead show a picker of IDs whose choice is posted as duoduoId.
 */
package com.dd369.doying.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.DYMInfo;
import com.dd369.doying.domain.DYMList;
import com.dd369.doying.domain.RegisterBean;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.utils.MD5;
import com.dd369.doying.utils.RandomStr;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回二级密码
 */
public class FindPw2NewActivity extends FragmentActivity {
    @ViewInject(R.id.top_back)
    ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    TextView top_text_center;
    @ViewInject(R.id.bt_yzm)
    Button bt_yzm;//获取验证码按钮

    @ViewInject(R.id.cus_regist_name)
    ClearEditText cus_regist_name;
    /**
     * Both buttons read the phone number from this label rather than from an input box, so the
     * user cannot change which account is used.
     */
    @ViewInject(R.id.username_regist_textview)
    TextView username_regist_textview;//手机号
    @ViewInject(R.id.yzm_regist)
    ClearEditText yzm_regist;//验证码输入框
    @ViewInject(R.id.pwd_regist)
    ClearEditText pwd_regist;//密码
    @ViewInject(R.id.qpwd_regist)
    ClearEditText qpwd_regist;//确认密码
    @ViewInject(R.id.ddid_regist)
    ClearEditText ddid_regist;//多多号
    @ViewInject(R.id.but_regist)
    Button but_regist;
    //----------------------------------------------------------------------------

    String splitMb ="^1[0-9]{10}$";//手机号正则规则
    /**
     * String.matches needs the whole string to fit, so only exactly six digits pass; "12345" and
     * "1234567" are both rejected.
     */
    String splitYZM = "^\\d{6}$";//验证码框正则
    String splitEmail = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";//验证邮箱
    /**
     * \w allows only letters, digits and underscore, so "abc!defg" fails even though its length is
     * valid; length must be 6 to 16 with nothing else around it.
     */
    private String splitPwd = "[\\w]{6,16}";//密码正则规则
    //-------------------------------------------------------------------------------------------
    private ArrayList<DYMInfo> dymList;
    private ListDialog listDialog;
    private ListView listview;
    private View titleView;
    private TextView tv;
    private View footView;
    private LoadingDialog ld;
    /**
     * Set to "phone" by the code button. cIdState1 chooses the SMS URL for "phone" and the email
     * URL for "email", and ends the key flow with the buttons re-enabled for any other value.
     */
    private String eop = "";//判断手机或者邮箱
    /**
     * Phone number for the code request, copied from the label only when it passes splitMb and
     * cleared when it fails.
     */
    private String cidTemp = "";//记录手机或者邮箱
    private TCadapter tcAdapter;
    /**
     * cIdState1 reads this only when its network reply arrives, so it must be set before the check
     * is sent; a later tap on the other button changes how a reply still pending is handled.
     */
    private String butType = "";//判断点击验证码，还是点击提交两个按钮
    /**
     * Set true when a request chain starts and set false on the success and error paths that end
     * it; both click handlers show a busy toast and return while it is true.
     */
    private boolean isWork = false;//性能开关，防止多次快速点击
    /**
     * password, sendNumber and customerId are copied from the form in the submit handler, because
     * subState1 runs later inside a network callback and reads them from these fields.
     */
    private String password;
    private String sendNumber;
    /**
     * Holds the yyMMddHHmmss timestamp that is both hashed into sign and sent as the code
     * parameter, so both must come from the same value.
     */
    private String dataStr;
    private String sign;
    private String customerId;
    /**
     * Set to 1 whenever subState1 adds a duoduoId parameter to the request.
     */
    private int dyb = 0;//判断是否需要多多号提交多个
    private String duoddid = "";
    TCaptchaDialog tCaptchaDialog;
    TCaptchaVerifyListener listener;
    String appid;
    /**
     * ticket, appid and randstr come from a passed captcha and are appended to the SMS request, so
     * the key flow must not reach cIdState1 before onVerifyCallback has stored them.
     */
    String ticket;
    String randstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ViewUtils.inject, which looks the views up in the
        // inflated layout.
        setContentView(R.layout.activity_regist_find_erji);
        ViewUtils.inject(this);

        top_text_center.setText("找回二级密码");

        // The phone number comes from Utils.getmb; if it does not match splitMb, both buttons
        // later stop with the wrong-number toast.
        String mb = Utils.getmb(getApplicationContext());//获取手机号
        username_regist_textview.setText(mb);

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FindPw2NewActivity.this.finish();
            }
        });

        //获取验证码
        bt_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isWork){
                    ToastUtil.toastMsg(getApplicationContext(),"网络忙");
                    return;
                }

                // The button is disabled before validation so repeated taps cannot open several
                // captchas; the invalid-number branch enables it again.
                bt_yzm.setEnabled(false);//防止快速点击，生成多次验证码
                String mb = ( "" + username_regist_textview.getText().toString() ).trim();
                butType = "key";
                // The number must be 1 followed by exactly ten digits; an 11-digit number starting
                // with 1 passes, while a 10-digit number or one with a +86 prefix fails.
                if (mb.matches(splitMb)) {//只能是手机号找回密码

                    eop = "phone";
                    cidTemp = mb;
                    isWork = true;
                    bt_yzm.setEnabled(false);
                    // The listener must exist before the dialog is built, because it is passed
                    // into the TCaptchaDialog constructor.
                    getTCaptchaListener();
                    tCaptchaDialog = new TCaptchaDialog(FindPw2NewActivity.this, "YOUR_TCAPTCHA_APP_ID", listener, null);//腾讯云验证码的应用ID
                    tCaptchaDialog.show();
                    tCaptchaDialog.show();
                    // isWork is cleared as soon as show returns; after that it is the disabled
                    // code button that blocks a second captcha until the callback enables it again
                    // or the countdown ends.
                    isWork = false;

                } else {
                    cidTemp = "";
                    ToastUtil.toastMsg(getApplicationContext(),"请输入正确的手机号码");
                    bt_yzm.setEnabled(true);
                }

            }
        });


        /**
         * 在此提交二级密码数据
         */
        but_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This stops a second submit while any chain started by either button is still
                // running.
                if(isWork)// 是否做完一次网络请求，做完才可以请求下一次网络
                {
                    ToastUtil.toastMsg(getApplicationContext(),"网络忙");
                    return;//如果在使用中，直接退出这个函数，防止多次点击
                }

                // Each failed check below shows a toast and enables the button again before
                // returning, so only a fully valid form leaves it disabled.
                but_regist.setEnabled(false);
                butType = "sub";

                String cus_regist = ("" + username_regist_textview.getText().toString()).trim();//手机号
                if( ! cus_regist.matches(splitMb) ){
                    ToastUtil.toastMsg(getApplicationContext(),"请输入正确的手机号码");
                    but_regist.setEnabled(true);
                    return;
                }
                String yzm_regist_text = ("" + yzm_regist.getText().toString()).trim();//验证码
                // Only a six-digit code passes; the server checks whether it is correct.
                if( ! yzm_regist_text.matches(splitYZM) ){//只能是6位数验证码
                    ToastUtil.toastMsg(getApplicationContext(),"请输入6位验证码");
                    but_regist.setEnabled(true);
                    return;
                }
                String pwd = ("" + pwd_regist.getText().toString()).trim();//输入密码
                if( ! pwd.matches(splitPwd) ){//密码规则：6-16位
                    ToastUtil.toastMsg(getApplicationContext(),"请输入6-16位密码");
                    but_regist.setEnabled(true);
                    return;
                }
                String qpwd = ("" + qpwd_regist.getText().toString()).trim();//确认密码
                // Both entries are trimmed first, so "abc123 " and "abc123" count as equal.
                if( ! pwd.equals(qpwd) ){//两次密码不一致
                    ToastUtil.toastMsg(getApplicationContext(),"两次密码不一致");
                    but_regist.setEnabled(true);
                    return;
                }
                //4-其他输入正确。-----------------------------------------------------------
                customerId = cus_regist;
                password = pwd;
                sendNumber = yzm_regist_text;

                // The loading dialog is created once and reused. Each path that ends the chain
                // dismisses it if it is showing.
                if(ld == null){
                    ld = new LoadingDialog(FindPw2NewActivity.this, R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                isWork = true;

                // Account check first; with butType "sub", a reply of 0005 moves on to subState1.
                subNoddid();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a code has been sent. Cancelling it stops ticks from writing
        // to the button after the activity is gone.
        if (mTiemTimeCount != null) {
            mTiemTimeCount.cancel();
        }
        super.onDestroy();
    }

    //腾讯验证码
    private void getTCaptchaListener() {
        // Receives the captcha result as JSON. A ret of 0 moves the key flow on, and any other ret
        // enables the code button again so the user can retry.
        listener = new TCaptchaVerifyListener() {
            @Override
            public void onVerifyCallback(JSONObject jsonObject) {
                // ret starts at 0, so if "ret" cannot be read as an int the success branch is
                // still taken.
                int ret = 0;
                try {
                    ret = jsonObject.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ret == 0) {
                    try {
                        // The three values are stored on the activity before getKey, because
                        // cIdState1 builds the SMS URL from these fields.
                        String ticket = jsonObject.getString("ticket");//验证票据，需要提交验证才可获得
                        String msg = jsonObject.getString("appid");//验证的appid
                        FindPw2NewActivity.this.ticket = ticket;
                        FindPw2NewActivity.this.appid = msg;
                        FindPw2NewActivity.this.randstr = jsonObject.getString("randstr");
                        Log.i("腾讯防水墙验证成功",appid + "    " + randstr + "    " + ticket);
                        getKey();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret == -1001) {
                    // A ret of -1001 enables the button again; the info text is read but not
                    // shown.
                    bt_yzm.setEnabled(true);
                    try {
                        String error = jsonObject.getString("info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other non-zero ret also enables the button, and no request is sent.
                    bt_yzm.setEnabled(true);
                }


            }
        };
    }

    //1-验证账户是否存在（提交或获取验证码前，需要先验证这个账号是否存在。）
    private void cIdState1(){
        // The submit flow checks customerId and the code flow checks cidTemp; any other butType
        // sends an empty customerId.
        String checkcode;
        if ("sub".equals(butType)) {//提交
            checkcode = customerId;
        } else if ("key".equals(butType)) {//获取验证码
            checkcode = cidTemp;
        } else {
            checkcode = "";//异常情况
        }
        // Asks the server whether the account exists. A STATE of 0005 continues the current flow;
        // any other STATE ends it with a user-not-found toast.
        OkGo.<BaseList>post("http://www.service.example/mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId")
                .params("customerId",checkcode)
                .execute(new JsonCommCallback<BaseList>() {
                    @Override
                    public void onSuccess(BaseList resultbean, Call call, Response response) {
                        String backState = resultbean.STATE;
                        if ("0005".equals(backState)) {//用户存在
                            if ("sub".equals(butType)) {//提交。
                                // The key value from Utils.getdym is passed to subState1 as its
                                // duoddid argument; if it is empty, no duoduoId parameter is sent.
                                String key = Utils.getdym(getApplicationContext());//获取保存的key值
                                subState1(key);//2-直接提交代码

                            } else if ("key".equals(butType)) {//获取验证码，先判断是手机号还是邮箱
                                //验证码走正常流程，没有多多号验证码。
                                if ("phone".equals(eop)) {
                                    // getStringDate uses only the current clock, so dataStr is new
                                    // for each code request.
                                    dataStr = getStringDate(dataStr);
                                    // sign is the MD5 of cidTemp, the salt and dataStr, made upper
                                    // case, with RandomStr.randomstr(3) added at the end. For a
                                    // 32-character hex digest the result is 35 characters. The
                                    // server gets dataStr again as code.
                                    sign = cidTemp + "YOUR_SIGN_SALT" + dataStr;
                                    sign = MD5.getMessageDigest(sign.getBytes());//sign //MD5
                                    sign = sign.toUpperCase();//sign //大写
                                    String str3 = RandomStr.randomstr(3);
                                    sign = sign + str3;//sign

                                    //  手机获取验证码接口
                                    String url1 = "http://www.service.example/mobile/new/register_vip_new_mobile.jsp" +
                                            "?action=checkSendMobile_new&customerId=" + cidTemp + "&kind=3&code=" + dataStr + "&sign=" + sign
                                            + "&humanCheck_appId=" + appid
                                            + "&humanCheck_ticket=" + ticket
                                            + "&humanCheck_randstr=" + randstr;

                                    phone2emailYZM1(url1);

                                } else if ("email".equals(eop)) {

                                    // 邮箱获取验证码
                                    String url2 = "http://www.service.example/mobile/new/register_vip_new_mobile.jsp" +
                                            "?action=checkSendEmail&customerId=" + cidTemp + "&kind=3";
                                    phone2emailYZM1(url2);
                                } else {//其他
                                    // No code request is sent here, so both buttons are enabled
                                    // again to end the flow.
                                    bt_yzm.setEnabled(true);//验证码按钮可活动
                                    but_regist.setEnabled(true);
                                }
                            }
                        } else {//不可用
                            // Account not found: this ends the flow by dismissing the loader,
                            // clearing isWork and enabling both buttons.
                            bt_yzm.setEnabled(true);//验证码按钮可活动

                            if(ld != null && ld.isShowing()){
                                ld.dismiss();
                            }
                            isWork = false;
                            bt_yzm.setEnabled(true);
                            but_regist.setEnabled(true);
                            ToastUtil.toastMsg(getApplicationContext(),"用户不存在");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }
                        isWork = false;
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);

                        // A null response is treated as a connection failure. 4xx gets an
                        // address-error toast, 5xx a service-error toast, and any other code, such
                        // as a 3xx, a general network toast.
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(),"网络异常");
                            }
                        }
                    }
                });
    }


    //-------------------获取当前时间精确到秒-----------------------------------------
    public static String getStringDate(String datestr) {
        // Returns the current local time as twelve digits, two each for year, month, day, hour,
        // minute and second; the argument is not read.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }



    //3-手机-获取验证码
    private void phone2emailYZM1(String url){
        // Sends the code request built by cIdState1. STATE 0002 starts the countdown; any other
        // STATE enables the code button again with a failure toast.
        OkGo.<BaseList>get(url)
                .execute(new JsonCommCallback<BaseList>() {
                    @Override
                    public void onSuccess(BaseList baselist, Call call, Response response) {
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }

                        String state = baselist.STATE;

                        if ("0002".equals(state)) {
                            Log.i("找回密码-获取验证码：", "接口访问成功!!");

                            // 3 * 60 * 1000 = 180000 ms, ticking every 1000 ms, so the button
                            // counts down from about 180 seconds and is enabled again in onFinish.
                            mTiemTimeCount = new TimeCount(3 * 60 * 1000, 1000);
                            mTiemTimeCount.start();
                        } else {
                            Log.i("找回密码-获取验证码：", "获取失败!!返回代码=" + state);
                            bt_yzm.setEnabled(true);
                            ToastUtil.toastMsg(getApplicationContext(),"获取失败,重试");
                        }
                        // isWork is cleared for success and failure alike, so submit can start
                        // while the countdown is still running.
                        isWork = false;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }
                        bt_yzm.setEnabled(true);//验证码按钮可再次点击

                        isWork = false;

                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(),"网络异常");
                            }
                        }
                    }
                });
    }

    /**
     * 腾讯验证码通过后，验证账户并获取短信验证码
     */
    private void getKey() {
        // Called from the captcha callback after butType was set to "key", so cIdState1 takes the
        // code-sending branch.
        cIdState1();//直接获取是否可以提交
    }

    /**
     * 提交前先验证账户是否存在
     */
    private void subNoddid() {
        // Called from the submit handler after butType was set to "sub", so cIdState1 takes the
        // password-update branch.
        cIdState1();//直接获取是否可以提交
    }

    //2-1，直接提交代码-----------------------------------------------
    private void subState1(String duoddid) {
        // Posts the password update. A non-empty duoddid adds a duoduoId parameter, and the stored
        // login password is required before anything is sent.
        HttpParams params = new HttpParams();
        params.put("customerId", customerId);
        params.put("password", password);
        params.put("sendNumber", sendNumber);//验证码

        /**
         * 获取用户密码，用于二次验证
         */
        SharedPreferences preferences = getSharedPreferences("userpassword", Context.MODE_PRIVATE);
        // The login password is read from the "userpassword" preferences. If it is missing, it
        // defaults to "" and fails the six-character check below.
        String loginPassword = preferences.getString("userpw", "");
        if(loginPassword != null && loginPassword.length() >= 6){
            params.put("loginPassword", loginPassword);//登录密码
        }else{
            // Without a usable login password, the user is sent to LoginActivity and the state is
            // reset. This screen stays open, so the user can submit again after logging in.
            ToastUtil.toastshow(this, "数据不完整，请重新登陆，再操作！");
            startActivity(new Intent(this, LoginActivity.class));
            if (ld != null && ld.isShowing()) {
                ld.dismiss();
            }
            isWork = false;
            but_regist.setEnabled(true);
            return;
        }

        // Only a non-empty ID sets dyb, remembers it in the field and adds duoduoId; phonehas1
        // passes "" when the account has at most one ID.
        if (duoddid != null && !"".equals(duoddid)) {//不为空,需要多多号
            dyb = 1;
            this.duoddid = duoddid;
            params.put("duoduoId", duoddid);
        }

        OkGo.<RegisterBean>post("http://www.service.example/mobile/new/basic_mobile.jsp?action=updatePwd2")
                .params(params)
                .execute(new JsonCommCallback<RegisterBean>() {
                    @Override
                    public void onSuccess(RegisterBean resultbean, Call call, Response response) {

                        String resulBean = resultbean.STATE;

                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }
                        // STATE 0002 closes the screen and shows a success toast. Any other STATE
                        // enables submit again so the same form can be sent once more.
                        if ("0002".equals(resulBean)) {

                            Intent intent = new Intent();
                            FindPw2NewActivity.this.finish();
                            ToastUtil.toastMsg(getApplicationContext(),"密码修改成功");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(),"密码修改失败，请重新提交");
                            but_regist.setEnabled(true);
                        }
                        isWork = false;

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                        super.onError(call, response, e);
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }
                        isWork = false;
                        but_regist.setEnabled(true);
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(),"网络异常");
                            }
                        }

                    }
                });

    }


    //------------------------------------------------
    private void popdybDialog() {

        // Builds the picker from listview_dialog_cus. The list shows dymList, and OK submits the
        // selected entry through subState1.
        ListDialog.Builder builder = new ListDialog.Builder(this);


        View holder8 = LayoutInflater.from(this).inflate(R.layout.listview_dialog_cus, null);
        listview = holder8.findViewById(R.id.buildings_listview);
        titleView = holder8.findViewById(R.id.title_view_text);
        tv = (TextView) holder8.findViewById(R.id.title_view_text);
        footView = holder8.findViewById(R.id.include_dialog_button_item);
        Button okButton = holder8.findViewById(R.id.dialog_button_ok);
        Button noButton = holder8.findViewById(R.id.dialog_button_no);

        // The title names the account that has several codes linked to it.
        tv.setText(customerId + "对应多个多赢码。请选择");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the selection and redraws the rows. Nothing is sent until OK is
                // pressed.
                tcAdapter.setSelectItem(position);
                tcAdapter.notifyDataSetChanged();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(ld == null){
                    ld = new LoadingDialog(FindPw2NewActivity.this, R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                isWork = true;
                // The selection starts at 0 in initBuilds, so OK without any tap submits the first
                // entry.
                int posit = tcAdapter.getPosition();
                String val = tcAdapter.data.get(posit).val;//多多号

                subState1(val);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listDialog != null && listDialog.isShowing()) {
                    // Cancel only closes the picker. The buttons were already enabled before the
                    // picker opened.
                    listDialog.disMiss();
                }
            }
        });

        // The dialog must exist before initBuilds, because refreshHeight sizes listDialog's
        // window; listview and the header and footer views were found above for the same reason.
        listDialog = builder.listDialog(holder8);
        listDialog.setCanceledOnTouchOutside(false);//无法点击dialog外部实现取消。
        listDialog.show();

        initBuilds();//listview
    }

    private void initBuilds() {
        // Reuses one adapter across openings and resets the selection to 0. dymList must already
        // be filled, as phonehas1 does, because addAll reads it directly.
        if (tcAdapter == null)
            tcAdapter = new FindPw2NewActivity.TCadapter(new ArrayList());
        tcAdapter.setSelectItem(0);
        listview.setAdapter(tcAdapter);
        tcAdapter.data.clear();
        tcAdapter.data.addAll(dymList);

        refreshHeight();
    }

    /**
     * 结合title/footView的高，计算listView的高度
     */
    public void refreshHeight() {
        // Measures every row with unspecified size specs and adds up their heights. The header,
        // the footer and the status-bar offset from the visible frame are added to that sum, which
        // is then compared with MyApplication.height.
        ListAdapter listAdapter = listview.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int tittle = titleView.getMeasuredHeight();
        int tittle1 = footView.getMeasuredHeight();
        int otherheight = totalHeight + tittle1 + tittle + rect.top;
        WindowManager.LayoutParams params = listDialog.getWindow().getAttributes();
        // Together these two tests mean strictly less. For example, 3 rows of 120 plus header 80,
        // footer 100 and top 60 gives 600; with a height of 1920 the window wraps its content.
        if (otherheight <= MyApplication.height && otherheight != MyApplication.height) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // If the total reaches the screen height, the window is fixed at the height minus
            // twice the footer; with a height of 1920 and a footer of 100, that is 1720, and the
            // list scrolls inside it.
            params.height = MyApplication.height - tittle1 * 2;//屏幕高度减去上下边
        }
        listDialog.getWindow().setAttributes(params);
    }

    //------------------------验证多多号---------------------------------------------
    private void phonehas1() {
        // Sends customerId as duoduoId to find how many IDs are linked to the account, and stores
        // the returned root list in the activity's dymList for the picker.
        OkGo.<DYMList>post("http://www.service.example/dyb/duoduoid_cname.jsp?action=check")
                .params("duoduoId", customerId)
                .execute(new JsonCommCallback<DYMList>() {
                    @Override
                    public void onSuccess(DYMList dymList, Call call, Response response) {

                        String dybcount = dymList.dybcount;

                        FindPw2NewActivity.this.dymList = dymList.root;//有可能是多个

                        int c = 0;
                        try {
                            // A null or non-numeric dybcount leaves c at 0, which takes the
                            // single-ID path.
                            c = Integer.valueOf(dybcount);
                        } catch (Exception e) {

                        }
                        // With more than one linked ID the chain pauses: the loader is dismissed,
                        // isWork is cleared and the buttons are enabled, and the picker's OK
                        // button starts the chain again.
                        if (c > 1) {// 多个多多号对应一个客户ID
                            bt_yzm.setEnabled(true);//验证码按钮可活动

                            if(ld != null && ld.isShowing()){
                                ld.dismiss();
                            }
                            isWork = false;
                            bt_yzm.setEnabled(true);
                            but_regist.setEnabled(true);

                            popdybDialog();
                        } else {// 1多多号对应1多赢码。
                            // One ID or none: the update is posted without a duoduoId parameter.
                            subState1("");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                        super.onError(call, response, e);
                        // Clears isWork and enables both buttons, then shows the same status-code
                        // toasts as the other requests.
                        isWork = false;
                        bt_yzm.setEnabled(true);
                        but_regist.setEnabled(true);

                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(),"网络连接异常");
                        } else {
                            int code = response.code();
                            if (code >= 400 && code < 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"地址错误");
                            } else if (code >= 500) {
                                ToastUtil.toastMsg(getApplicationContext(),"服务异常");
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(),"网络异常");
                            }
                        }

                    }
                });

    }



    /**
     * Caches a row's label and radio button in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHodlert {
        TextView text;
        RadioButton butt;//多赢码
    }

    //-------------------------------------------------------------------------
    class TCadapter extends BaseAdapter<DYMInfo> {


        /**
         * Index of the chosen row, read by the OK button. Its name is the same as getView's
         * parameter, so getView uses this.position to refer to it.
         */
        public int position = 0;

        public TCadapter(List<DYMInfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when convertView is null, and
            // otherwise the holder is read back from its tag.
            ViewHodlert v = null;
            if (convertView == null) {
                v = new ViewHodlert();
                convertView = LayoutInflater.from(FindPw2NewActivity.this.getApplicationContext()).inflate(R.layout.dialog_item_list1, parent, false);
                v.text = convertView.findViewById(R.id.dialog_item_text_dir);
                v.butt = convertView.findViewById(R.id.dialog_item_radiob_dir);
                convertView.setTag(v);
            } else {
                v = (ViewHodlert) convertView.getTag();
            }
            DYMInfo item = data.get(position);
            String text = item.text;//多多号昵称
            String val = item.val;//多多号
            // Each row shows the entry's text followed by its val in parentheses, and val is what
            // OK submits.
            v.text.setText(text + "(" + val + ")");
            // The checked state is set both ways on every bind, because a recycled row may still
            // show the check from an earlier position.
            if (position == this.position) {
                v.butt.setChecked(true);
            } else {
                v.butt.setChecked(false);
            }

            return convertView;
        }

        /**
         * Only stores the index. The caller must call notifyDataSetChanged, as the row click
         * handler does, for the radio buttons to update.
         */
        public void setSelectItem(int posit) {
            this.position = posit;
        }

        public int getPosition() {
            return position;
        }
    }


    // ==========================---------定时器--========================
    private TimeCount mTiemTimeCount;

    /**
     * 定时器
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Drives the code button's countdown: every tick keeps it disabled and shows the seconds
         * left, and onFinish enables it again with retry text.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The null check keeps a late finish from failing if the view was never injected.
            if (bt_yzm != null) {
                bt_yzm.setText("重新获取");
                bt_yzm.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (bt_yzm != null) {
                bt_yzm.setEnabled(false);
                // Integer division rounds down, so 179500 ms left shows as 179 seconds.
                bt_yzm.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

}
