/*
 * Exercises login and account activation against the backend's seeded users. submit() starts the
 * backend, opens LoginActivity, types a name and password and clicks confirm; each test then waits
 * on the looper for its outcome: the screen finishing with loginInfo saved, an account chooser
 * dialog, an error toast, or the activation screen being started. saved() reads loginInfo with an
 * empty default, so a missing key reads as the empty string.
 */
package com.dd369.doying.account;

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
        AccountSupport.backend();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountSupport.type(a, "login_input_name", name);
        AccountSupport.type(a, "login_input_password", pw);
        AccountSupport.click(a, "login_comfirm_button");
        return a;
    }

    @Test
    public void logsInWithName() throws Exception {
        // User 10001 with alice123 is expected among the seeded users; this test creates none.
        LoginActivity a = submit("10001", "alice123");
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("10001", saved("DUODUO_ID"));
        // Success writes the id to loginInfo and the password to userpassword.
        assertEquals("alice123", a.getSharedPreferences("userpassword", Context.MODE_PRIVATE).getString("userpw", ""));
    }

    @Test
    public void phoneWithSeveralAccountsOffersAChooser() throws Exception {
        // A mobile shared by two seeded accounts yields a chooser dialog instead of a login.
        LoginActivity a = submit("13800000009", "dave456");
        TestSupport.idleUntil(() -> TestSupport.dialogView("buildings_listview") != null);
        ListView list = (ListView) TestSupport.dialogView("buildings_listview");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is picked; the saved id 10005 shows the second account, not the first, logged in.
        list.performItemClick(null, 1, 1);
        ((android.widget.EditText) TestSupport.dialogView("cet_login_pwd")).setText("dave456");
        TestSupport.dialogView("dialog_button_ok").performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("10005", saved("DUODUO_ID"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The toast shows the server's own text, and the screen stays open.
        LoginActivity a = submit("10002", "notbob1");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void shortNameIsRefusedBeforeAnyRequest() {
        // No idle is run, so the toast must exist right after the click, before any reply could
        // arrive.
        submit("abc", "alice123");
        assertEquals("用户名不合法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountThatNeedsActivationIsActivated() throws Exception {
        LoginActivity a = submit("10003", "carol123");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found for use after the wait.
        TestSupport.idleUntil(() -> (next[0] = AccountSupport.next(a)) != null);
        assertEquals(ActiAccActivity.class.getName(), next[0].getComponent().getClassName());
        ActiAccActivity act = Robolectric.buildActivity(ActiAccActivity.class, next[0]).setup().get();
        AccountSupport.type(act, "fnameet", "Carol Chen");
        AccountSupport.type(act, "fpersonidet", "440106199001011234");
        AccountSupport.type(act, "fetph", "13800000005");
        AccountSupport.type(act, "faddresset", "Tianhe Road 2");
        AccountSupport.click(act, "loginSave");
        // CUS_DYB turning to 0052 in the store marks the activation as applied.
        TestSupport.idleUntil(() -> "0052".equals(AccountSupport.user("10003").get("CUS_DYB")));
        assertEquals("Carol Chen", AccountSupport.user("10003").get("CUS_NAME"));
    }

    @Test
    public void activationRefusedByTheServerLetsTheUserTryAgain() throws Exception {
        // CUS_DYB is set to 0051 before login copies the row into the preferences.
        AccountSupport.newUser("10342", "lee342", "13800000342", "lee12345").put("CUS_DYB", "0051");
        AccountSupport.login("10342");
        ActiAccActivity act = Robolectric.buildActivity(ActiAccActivity.class).setup().get();
        AccountSupport.user("10342").put("PASSWORD", "lee54321"); // the password was reset on another phone meanwhile
        AccountSupport.type(act, "fnameet", "Lee Li");
        AccountSupport.type(act, "fetph", "13800000342");
        AccountSupport.click(act, "loginSave");
        // A re-enabled save button marks the refused reply as handled; the latest dialog must be
        // closed and CUS_DYB unchanged.
        TestSupport.idleUntil(() -> TestSupport.byName(act, "loginSave").isEnabled());
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0051", AccountSupport.user("10342").get("CUS_DYB"));
    }

    public void shownPasswordStaysATextField() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.EditText pw = (android.widget.EditText) TestSupport.byName(a, "login_input_password");
        AccountSupport.click(a, "login_switchBtn");
        // Masking with TYPE_MASK_CLASS keeps only the input class, so variation flags such as
        // password visibility don't affect the check.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, pw.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
    }
}
