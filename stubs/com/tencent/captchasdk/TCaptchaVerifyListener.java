// Stand-in for Tencent's captcha SDK (not served): the callback that receives the check's result.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
