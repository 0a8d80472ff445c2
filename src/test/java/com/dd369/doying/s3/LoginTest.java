package com.dd369.doying.s3;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.ActiAccActivity;
import com.dd369.doying.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private String saved(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString(key, "");
    }

    private LoginActivity submit(String name, String pw) {
        S3.backend();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        S3.type(a, "login_input_name", name);
        S3.type(a, "login_input_password", pw);
        S3.click(a, "login_comfirm_button");
        return a;
    }

    @Test
    public void logsInWithName() throws Exception {
        LoginActivity a = submit("10001", "alice123");
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("10001", saved("DUODUO_ID"));
        assertEquals("alice123", a.getSharedPreferences("userpassword", Context.MODE_PRIVATE).getString("userpw", ""));
    }

    @Test
    public void phoneWithSeveralAccountsOffersAChooser() throws Exception {
        LoginActivity a = submit("13800000009", "dave456");
        TestSupport.idleUntil(() -> TestSupport.dialogView("buildings_listview") != null);
        ListView list = (ListView) TestSupport.dialogView("buildings_listview");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        ((android.widget.EditText) TestSupport.dialogView("cet_login_pwd")).setText("dave456");
        TestSupport.dialogView("dialog_button_ok").performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("10005", saved("DUODUO_ID"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity a = submit("10002", "notbob1");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void shortNameIsRefusedBeforeAnyRequest() {
        submit("abc", "alice123");
        assertEquals("用户名不合法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountThatNeedsActivationIsActivated() throws Exception {
        LoginActivity a = submit("10003", "carol123");
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = S3.next(a)) != null);
        assertEquals(ActiAccActivity.class.getName(), next[0].getComponent().getClassName());
        ActiAccActivity act = Robolectric.buildActivity(ActiAccActivity.class, next[0]).setup().get();
        S3.type(act, "fnameet", "Carol Chen");
        S3.type(act, "fpersonidet", "440106199001011234");
        S3.type(act, "fetph", "13800000005");
        S3.type(act, "faddresset", "Tianhe Road 2");
        S3.click(act, "loginSave");
        TestSupport.idleUntil(() -> "0052".equals(S3.user("10003").get("CUS_DYB")));
        assertEquals("Carol Chen", S3.user("10003").get("CUS_NAME"));
    }

    @Test
    public void activationRefusedByTheServerLetsTheUserTryAgain() throws Exception {
        S3.newUser("10342", "lee342", "13800000342", "lee12345").put("CUS_DYB", "0051");
        S3.login("10342");
        ActiAccActivity act = Robolectric.buildActivity(ActiAccActivity.class).setup().get();
        S3.user("10342").put("PASSWORD", "lee54321"); // the password was reset on another phone meanwhile
        S3.type(act, "fnameet", "Lee Li");
        S3.type(act, "fetph", "13800000342");
        S3.click(act, "loginSave");
        TestSupport.idleUntil(() -> TestSupport.byName(act, "loginSave").isEnabled());
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0051", S3.user("10342").get("CUS_DYB"));
    }

    public void shownPasswordStaysATextField() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.EditText pw = (android.widget.EditText) TestSupport.byName(a, "login_input_password");
        S3.click(a, "login_switchBtn");
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, pw.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
    }
}
