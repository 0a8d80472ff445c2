package com.dd369.doying.s3;

import android.content.Context;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.FindPw2NewActivity;
import com.dd369.doying.activity.FindPwNewActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.Pwd2LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void resetsTheLoginPasswordAndLogsInWithIt() throws Exception {
        Map<String, Object> u = S3.newUser("10011", "hank01", "13800000011", "hank123");
        FindPwNewActivity a = Robolectric.buildActivity(FindPwNewActivity.class).setup().get();
        S3.type(a, "username_regist", "13800000011");
        S3.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> S3.backend().store.find("sms", "TARGET", "13800000011") != null);
        S3.type(a, "yzm_regist", (String) S3.backend().store.find("sms", "TARGET", "13800000011").get("CODE"));
        S3.type(a, "pwd_regist", "hanknew1");
        S3.type(a, "qpwd_regist", "hanknew1");
        S3.click(a, "but_regist");
        TestSupport.idleUntil(() -> "hanknew1".equals(u.get("PASSWORD")));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        S3.type(l, "login_input_name", "10011");
        S3.type(l, "login_input_password", "hanknew1");
        S3.click(l, "login_comfirm_button");
        TestSupport.idleUntil(l::isFinishing);
        assertEquals("10011", l.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
    }

    @Test
    public void resetsTheSecondPasswordAndUnlocksWithIt() throws Exception {
        S3.newUser("10018", "owen01", "13800000018", "owen1234").put("SZ", "111111");
        S3.login("10018");
        FindPw2NewActivity a = Robolectric.buildActivity(FindPw2NewActivity.class).setup().get();
        S3.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> S3.backend().store.find("sms", "TARGET", "13800000018") != null);
        S3.type(a, "yzm_regist", (String) S3.backend().store.find("sms", "TARGET", "13800000018").get("CODE"));
        S3.type(a, "pwd_regist", "222222");
        S3.type(a, "qpwd_regist", "222222");
        S3.click(a, "but_regist");
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("222222", S3.user("10018").get("SZ"));
        Pwd2LoginActivity l = Robolectric.buildActivity(Pwd2LoginActivity.class).setup().get();
        S3.type(l, "me_erjimima", "222222");
        S3.click(l, "me_erjimimacomit");
        TestSupport.idleUntil(l::isFinishing);
        assertEquals(10, Shadows.shadowOf(l).getResultCode());
    }
}
