/*
 * Drives the two password-reset screens end to end against the backend: each test makes a fresh
 * user, asks for an SMS code, reads that code straight out of the backend's sms table, types the
 * new password twice and submits, then proves the new password works on the matching login or
 * unlock screen. Replies arrive on background threads, so every wait polls the main looper through
 * idleUntil, either on a store value or on a screen finishing.
 */
package com.dd369.doying.account;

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
        // The test relies on u being the live store row, so the later wait can poll u's PASSWORD
        // directly.
        Map<String, Object> u = AccountSupport.newUser("10011", "hank01", "13800000011", "hank123");
        FindPwNewActivity a = Robolectric.buildActivity(FindPwNewActivity.class).setup().get();
        AccountSupport.type(a, "username_regist", "13800000011");
        AccountSupport.click(a, "bt_yzm");
        // The code exists only after the backend has handled the request, so the test waits for
        // the sms row before reading CODE from it.
        TestSupport.idleUntil(() -> AccountSupport.backend().store.find("sms", "TARGET", "13800000011") != null);
        AccountSupport.type(a, "yzm_regist", (String) AccountSupport.backend().store.find("sms", "TARGET", "13800000011").get("CODE"));
        AccountSupport.type(a, "pwd_regist", "hanknew1");
        AccountSupport.type(a, "qpwd_regist", "hanknew1");
        AccountSupport.click(a, "but_regist");
        TestSupport.idleUntil(() -> "hanknew1".equals(u.get("PASSWORD")));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountSupport.type(l, "login_input_name", "10011");
        AccountSupport.type(l, "login_input_password", "hanknew1");
        AccountSupport.click(l, "login_comfirm_button");
        // Finishing the login screen marks success; the loginInfo DUODUO_ID then shows which
        // account logged in.
        TestSupport.idleUntil(l::isFinishing);
        assertEquals("10011", l.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
    }

    @Test
    public void resetsTheSecondPasswordAndUnlocksWithIt() throws Exception {
        // SZ starts as 111111 so that the change to 222222 can be seen in the store.
        AccountSupport.newUser("10018", "owen01", "13800000018", "owen1234").put("SZ", "111111");
        AccountSupport.login("10018");
        FindPw2NewActivity a = Robolectric.buildActivity(FindPw2NewActivity.class).setup().get();
        // No phone is typed on this screen: the sms lookup by 13800000018 shows the code goes to
        // the logged-in user's mobile, so login must come first.
        AccountSupport.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> AccountSupport.backend().store.find("sms", "TARGET", "13800000018") != null);
        AccountSupport.type(a, "yzm_regist", (String) AccountSupport.backend().store.find("sms", "TARGET", "13800000018").get("CODE"));
        AccountSupport.type(a, "pwd_regist", "222222");
        AccountSupport.type(a, "qpwd_regist", "222222");
        AccountSupport.click(a, "but_regist");
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("222222", AccountSupport.user("10018").get("SZ"));
        Pwd2LoginActivity l = Robolectric.buildActivity(Pwd2LoginActivity.class).setup().get();
        AccountSupport.type(l, "me_erjimima", "222222");
        AccountSupport.click(l, "me_erjimimacomit");
        TestSupport.idleUntil(l::isFinishing);
        // The unlock screen reports the accepted password through its result code.
        assertEquals(10, Shadows.shadowOf(l).getResultCode());
    }
}
