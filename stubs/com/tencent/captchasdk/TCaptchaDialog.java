// Stand-in for Tencent's captcha SDK (not served): a plain dialog that answers as a user who passed the check,
// with the result shape the callers read (ret 0, ticket, appid, randstr), then closes.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.UUID;

public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonString) {
        super(context);
        this.appId = appId;
        this.listener = listener;
        TextView tv = new TextView(context);
        tv.setText("验证通过");
        tv.setPadding(40, 40, 40, 40);
        setContentView(tv);
    }

    @Override
    public void show() {
        if (isShowing()) return;
        super.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                try {
                    JSONObject result = new JSONObject();
                    result.put("ret", 0);
                    result.put("ticket", "t-" + UUID.randomUUID());
                    result.put("appid", appId);
                    result.put("randstr", "@" + Long.toHexString(System.nanoTime()));
                    if (listener != null) listener.onVerifyCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
