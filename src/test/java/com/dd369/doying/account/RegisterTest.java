/*
 * Drives the registration screens: an ordinary sign-up by phone and SMS code, its refusals for a
 * wrong code or a taken phone, the dealer form with its agreement and address checks, and the VIP
 * details form. SMS codes are never known in advance; each test reads the "sms" row stored for the
 * target phone, or types a value chosen to differ from it. Results are checked in the backend's
 * users table, through the next started intent, or through the latest toast text.
 */
package com.dd369.doying.account;

import android.content.Intent;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.RegistSucess;
import com.dd369.doying.activity.RegisterEndActivity;
import com.dd369.doying.activity.RegisterNewActivity;
import com.dd369.doying.activity.Register_jyz_Fragment;
import com.dd369.doying.activity.VIPRegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Asks for a code for the phone, and once an "sms" row exists for it, fills every field but
     * the code, so callers can type a right or a wrong one.
     */
    private RegisterNewActivity fill(String phone) throws Exception {
        AccountSupport.backend();
        RegisterNewActivity a = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        AccountSupport.type(a, "username_regist", phone);
        AccountSupport.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> AccountSupport.backend().store.find("sms", "TARGET", phone) != null);
        AccountSupport.type(a, "cus_regist_name", "erin");
        AccountSupport.type(a, "name_regist", "Erin");
        AccountSupport.type(a, "pwd_regist", "erin1234");
        AccountSupport.type(a, "qpwd_regist", "erin1234");
        return a;
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        RegisterNewActivity a = fill("13900000001");
        // The right code is the CODE stored with the SMS row for this phone.
        AccountSupport.type(a, "yzm_regist", (String) AccountSupport.backend().store.find("sms", "TARGET", "13900000001").get("CODE"));
        AccountSupport.click(a, "but_regist");
        Intent[] end = new Intent[1];
        TestSupport.idleUntil(() -> (end[0] = AccountSupport.next(a)) != null);
        assertEquals(RegisterEndActivity.class.getName(), end[0].getComponent().getClassName());
        // The "ddid" extra of the intent that starts RegisterEndActivity identifies the new user,
        // whose record holds the typed phone and password.
        Map<String, Object> u = AccountSupport.user(end[0].getStringExtra("ddid"));
        assertNotNull(u);
        assertEquals("13900000001", u.get("MOBILE"));
        assertEquals("erin1234", u.get("PASSWORD"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountSupport.type(login, "login_input_name", end[0].getStringExtra("ddid"));
        AccountSupport.type(login, "login_input_password", "erin1234");
        AccountSupport.click(login, "login_comfirm_button");
        // Logging in with the new id and password makes the login screen finish, which shows the
        // account works.
        TestSupport.idleUntil(login::isFinishing);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        RegisterNewActivity a = fill("13900000002");
        // Picks a code that surely differs from the sent one: if the stored code is "000000" it
        // types "111111", otherwise "000000".
        AccountSupport.type(a, "yzm_regist", "000000".equals(AccountSupport.backend().store.find("sms", "TARGET", "13900000002").get("CODE")) ? "111111" : "000000");
        AccountSupport.click(a, "but_regist");
        TestSupport.idleUntil(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void takenPhoneIsRefused() throws Exception {
        AccountSupport.backend();
        RegisterNewActivity a = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        // 13800000001 belongs to an existing seeded user, so asking for a code is refused with a
        // toast.
        AccountSupport.type(a, "username_regist", "13800000001");
        AccountSupport.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> "账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersADealer() throws Exception {
        // The parent user is created first, because the form names it by customer id
        // (tv_fatherName) and by id (tv_duoduoId).
        AccountSupport.newUser("10021", "rita01", "13800000021", "rita1234");
        Register_jyz_Fragment a = Robolectric.buildActivity(Register_jyz_Fragment.class).setup().get();
        AccountSupport.click(a, "tv_jxs");
        // The form fields are filled only after the tv_jxs tap and the idle that follows it.
        TestSupport.idle(100);
        AccountSupport.type(a, "tv_customerId", "frank01");
        AccountSupport.type(a, "tv_mobile", "13900000005");
        AccountSupport.click(a, "bt_yzm");
        TestSupport.idleUntil(() -> AccountSupport.backend().store.find("sms", "TARGET", "13900000005") != null);
        AccountSupport.type(a, "yzm_regist", (String) AccountSupport.backend().store.find("sms", "TARGET", "13900000005").get("CODE"));
        AccountSupport.type(a, "tv_fatherName", "rita01");
        AccountSupport.type(a, "tv_duoduoId", "10021");
        AccountSupport.type(a, "tv_customername", "Frank");
        AccountSupport.type(a, "tv_idcard", "440106199001011234");
        AccountSupport.type(a, "pwd_regist", "frank123");
        AccountSupport.type(a, "qpwd_regist", "frank123");
        AccountSupport.type(a, "tv_address", "Tianhe Road 9");
        AccountSupport.click(a, "cb_agreement");
        AccountSupport.click(a, "but_regist");
        // The new dealer is looked up by customer id; the record must carry TYPES "3" and the
        // parent's id as FATHER_ID.
        TestSupport.idleUntil(() -> AccountSupport.backend().store.find("users", "CUSTOMER_ID", "frank01") != null);
        Map<String, Object> u = AccountSupport.backend().store.find("users", "CUSTOMER_ID", "frank01");
        assertEquals("3", u.get("TYPES"));
        assertEquals("10021", u.get("FATHER_ID"));
    }

    /** The dealer form filled in but for the agreement box; any six-digit code, as nothing is sent. */
    private Register_jyz_Fragment dealerForm(String address) {
        // Only the address varies, so each validation test can leave out exactly one requirement.
        Register_jyz_Fragment a = Robolectric.buildActivity(Register_jyz_Fragment.class).setup().get();
        AccountSupport.click(a, "tv_jxs");
        TestSupport.idle(100);
        AccountSupport.type(a, "tv_customerId", "gina01");
        AccountSupport.type(a, "tv_mobile", "13900000006");
        AccountSupport.type(a, "yzm_regist", "123456");
        AccountSupport.type(a, "tv_fatherName", "rita01");
        AccountSupport.type(a, "tv_duoduoId", "10021");
        AccountSupport.type(a, "tv_customername", "Gina");
        AccountSupport.type(a, "tv_idcard", "440106199001011234");
        AccountSupport.type(a, "pwd_regist", "gina1234");
        AccountSupport.type(a, "qpwd_regist", "gina1234");
        AccountSupport.type(a, "tv_address", address);
        return a;
    }

    @Test
    public void dealerMustTickTheAgreement() throws Exception {
        // The agreement box is never ticked, so submitting gives the agreement toast.
        Register_jyz_Fragment a = dealerForm("Tianhe Road 9");
        AccountSupport.click(a, "but_regist");
        TestSupport.idleUntil(() -> "请同意该协议".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dealerMustGiveAnAddress() throws Exception {
        // With the agreement ticked and the address empty, the address toast is the one expected.
        Register_jyz_Fragment a = dealerForm("");
        AccountSupport.click(a, "cb_agreement");
        AccountSupport.click(a, "but_regist");
        TestSupport.idleUntil(() -> "请输入详细地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersAVipWithTheDetailsForm() throws Exception {
        AccountSupport.newUser("10020", "quinn01", "13800000020", "quinn123");
        // The extras carry the username, parent id and password into the form; the duoduoId
        // "10020" becomes the stored FATHER_ID.
        Intent in = new Intent().putExtra("username", "paul01").putExtra("duoduoId", "10020").putExtra("password", "paul1234");
        VIPRegistActivity a = Robolectric.buildActivity(VIPRegistActivity.class, in).setup().get();
        AccountSupport.type(a, "vipText01", "paul@mail.example");
        AccountSupport.type(a, "vipText02", "Paul");
        // vipText03 carries the phone that ends up as the stored MOBILE.
        AccountSupport.type(a, "vipText03", "13800000019");
        AccountSupport.type(a, "vipText05", "12345678");
        AccountSupport.click(a, "button01");
        Intent[] done = new Intent[1];
        TestSupport.idleUntil(() -> (done[0] = AccountSupport.next(a)) != null);
        assertEquals(RegistSucess.class.getName(), done[0].getComponent().getClassName());
        Map<String, Object> u = AccountSupport.backend().store.find("users", "CUSTOMER_ID", "paul01");
        assertEquals("13800000019", u.get("MOBILE"));
        assertEquals("10020", u.get("FATHER_ID"));
    }
}
