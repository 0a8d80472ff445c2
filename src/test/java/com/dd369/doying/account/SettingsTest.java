/*
 * Covers the account settings: changing the login password, the second-password gate, setting a
 * first second password, and sending feedback. Each test logs in a user and fills the form by view
 * name. It then checks the user's record or the feedback table in the backend store, or the result
 * code the activity finishes with.
 */
package com.dd369.doying.account;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.PWDEditActivity;
import com.dd369.doying.activity.Pwd2LoginActivity;
import com.dd369.doying.activity.Pwd2RegisterActivity;
import com.dd369.doying.activity.RetroactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void changesTheLoginPassword() throws Exception {
        AccountSupport.login("10002");
        PWDEditActivity a = Robolectric.buildActivity(PWDEditActivity.class).setup().get();
        // The old password is seeded user 10002's current one; the new one is typed twice.
        AccountSupport.type(a, "pwd_password", "bob123");
        AccountSupport.type(a, "pwd_password1", "bob4567");
        AccountSupport.type(a, "pwd_password2", "bob4567");
        AccountSupport.click(a, "bt_sub");
        TestSupport.idleUntil(() -> "bob4567".equals(AccountSupport.user("10002").get("PASSWORD")));
        // Puts the seeded password back so the shared record matches its seed for any later test.
        AccountSupport.user("10002").put("PASSWORD", "bob123");
    }

    @Test
    public void secondPasswordGateOpensOnTheRightPassword() throws Exception {
        AccountSupport.login("10001");
        Pwd2LoginActivity a = Robolectric.buildActivity(Pwd2LoginActivity.class).setup().get();
        AccountSupport.type(a, "me_erjimima", "654321");
        AccountSupport.click(a, "me_erjimimacomit");
        TestSupport.idleUntil(a::isFinishing);
        // Typing the right second password finishes the gate with result code 10.
        assertEquals(10, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void setsAFirstSecondPassword() throws Exception {
        AccountSupport.newUser("10017", "nina01", "13800000017", "nina1234");
        AccountSupport.login("10017");
        Pwd2RegisterActivity a = Robolectric.buildActivity(Pwd2RegisterActivity.class).setup().get();
        AccountSupport.type(a, "password", "246810");
        AccountSupport.type(a, "password1", "246810");
        AccountSupport.click(a, "confirm");
        TestSupport.idleUntil(a::isFinishing);
        // Setting a first second password finishes with result code 90; the record then has PWD2
        // "0210" and the new password under SZ.
        assertEquals(90, Shadows.shadowOf(a).getResultCode());
        assertEquals("0210", AccountSupport.user("10017").get("PWD2"));
        assertEquals("246810", AccountSupport.user("10017").get("SZ"));
    }

    @Test
    public void feedbackIsStored() throws Exception {
        AccountSupport.login("10001");
        RetroactionActivity a = Robolectric.buildActivity(RetroactionActivity.class).setup().get();
        AccountSupport.type(a, "email", "alice@mail.example");
        AccountSupport.type(a, "retroaction", "Please add dark mode");
        AccountSupport.click(a, "confirm");
        // The feedback row is found by its SUMMARY, which holds the typed text.
        TestSupport.idleUntil(() -> AccountSupport.backend().store.find("feedback", "SUMMARY", "Please add dark mode") != null);
    }

}
