package com.dd369.doying.s3;

import android.content.Context;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.FindPwNewActivity;
import com.dd369.doying.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void resetsTheLoginPasswordAndLogsInWithIt() throws Exception {
        S3.backend();
        FindPwNewActivity a = Robolectric.buildActivity(FindPwNewActivity.class).setup().get();
        S3.type(a, "username_regist", "13800000002");
        S3.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> S3.backend().store.find("sms", "TARGET", "13800000002") != null);
        S3.type(a, "yzm_regist", (String) S3.backend().store.find("sms", "TARGET", "13800000002").get("CODE"));
        S3.type(a, "pwd_regist", "bobnew1");
        S3.type(a, "qpwd_regist", "bobnew1");
        S3.click(a, "but_regist");
        Map<String, Object> bob = S3.user("10002");
        TestSupport.idleUntil(() -> "bobnew1".equals(bob.get("PASSWORD")));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        S3.type(l, "login_input_name", "10002");
        S3.type(l, "login_input_password", "bobnew1");
        S3.click(l, "login_comfirm_button");
        TestSupport.idleUntil(l::isFinishing);
        bob.put("PASSWORD", "bob123");
        assertEquals("10002", l.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
    }
}
