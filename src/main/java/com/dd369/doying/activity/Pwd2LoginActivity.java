/*
 * Shows a dimmed window anchored to the bottom that asks for a second password. The password is
 * posted with the customer id from the "loginInfo" preferences through `NetUtils.postHttp`, whose
 * Handler receives FAIL, EXCEP or SUCESS messages. State "0002" sets result code 10 and finishes;
 * other outcomes show a toast and re-enable the submit button. The image link opens
 * FindPw2NewActivity.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class Pwd2LoginActivity extends Activity {
    private ImageView me_finderjimima;
    private LinearLayout me_erjimimalogin;
    private EditText me_erjimima;
    private Button me_erjimimacomit;
    private HttpUtils httpUtils = null;
    private HttpHandler<String> htpH;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses slide animations for the transition into this screen.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        setContentView(R.layout.activity_me2_pwd_login);
        me_erjimima = (EditText) this.findViewById(R.id.me_erjimima);
        me_erjimimacomit = (Button) this.findViewById(R.id.me_erjimimacomit);
        me_finderjimima = (ImageView) this.findViewById(R.id.me_finderjimima);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // Anchors the window to the bottom edge at full width and dims what lies behind it by
        // half.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
        wl.dimAmount = 0.5f;
        getWindow().setAttributes(wl);
        SharedPreferences infoShare = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Read once at creation, giving an empty string when no id is stored; it is final so the
        // click listener can capture it.
        final String cid = infoShare.getString("CUSTOMER_ID", "");
        me_erjimimacomit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit stays disabled until the Handler handles a FAIL, EXCEP or SUCESS message,
                // each of which re-enables it, so repeated taps cannot send overlapping checks.
                me_erjimimacomit.setEnabled(false);
                String password2 = me_erjimima.getText().toString().trim();
                getstate(cid, password2);
            }
        });
        me_finderjimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled only for the duration of the `startActivity` call and re-enabled
                // straight after.
                me_finderjimima.setEnabled(false);
                Intent intent = new Intent(Pwd2LoginActivity.this, FindPw2NewActivity.class);
                startActivity(intent);
                me_finderjimima.setEnabled(true);
            }
        });
    }

    protected void onResume() {
        super.onResume();
        /**
         * 友盟页面统计
         */
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        /**
         * 友盟页面统计
         */
        MobclickAgent.onPause(this);
    }

    /**
     * Posts `customerId` and `password2` as a GBK-encoded form body; the result arrives as a
     * message on the Handler below, on the thread that created it.
     */
    public void getstate(String cid, String pwd) {
        RequestParams params = new RequestParams("GBK");
        params.addBodyParameter("customerId", cid);
        params.addBodyParameter("password2", pwd);
        String url = "http://www.shop.example/shopmobile/basic_mobile.jsp?action=checkPassword2";
        htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.FAIL:
                    case NetUtils.EXCEP:
                        me_erjimimacomit.setEnabled(true);
                        if (msg.what == NetUtils.FAIL) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (msg.what == NetUtils.EXCEP) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case NetUtils.SUCESS:
                        // The trimmed response text itself is the state code, with no JSON
                        // parsing, e.g. a body " 0305\n" becomes "0305" and shows the
                        // wrong-password toast.
                        String json = (String) msg.obj;
                        try {
                            String state = json.toString().trim();


                            if ("0002".equals(state)) {
                                // Result code 10 tells the launching activity that the second
                                // password was accepted.
                                setResult(10);
                                finish();


                            } else {
                                // A state not matched below shows no toast, but the button is
                                // still re-enabled afterwards.
                                if ("0305".equals(state)) {
                                    Toast.makeText(getBaseContext(), "密码错误",
                                            Toast.LENGTH_SHORT).show();
                                } else if ("0005".equals(state)) {
                                    Toast.makeText(getBaseContext(), "验证未通过",
                                            Toast.LENGTH_SHORT).show();
                                } else if ("0001".equals(state)) {
                                    Toast.makeText(getBaseContext(), "验证失败",
                                            Toast.LENGTH_SHORT).show();
                                } else if ("0004".equals(state)) {

                                    Toast.makeText(getBaseContext(), "请重新登录",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            me_erjimimacomit.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "获取数据失败,请重试",
                                    Toast.LENGTH_SHORT).show();
                            me_erjimimacomit.setEnabled(true);
                        }
                        break;
                }
            }
        }, String.class);
    }

}
