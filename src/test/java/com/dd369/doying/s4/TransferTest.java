package com.dd369.doying.s4;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DYBBIRecods1Activity;
import com.dd369.doying.activity.SendDYBActivity;
import com.dd369.doying.activity.SendEbiActivity;
import com.dd369.doying.activity.SendEjfenActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.Backend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Test
    public void sendsBCoinsFromTheLedgerToARecipientByMobile() throws Exception {
        Backend b = S4.login("10002");
        double alice = S4.num(S4.wallet(b, "10001", "TOTAL_MONEY_B"));
        DYBBIRecods1Activity ledger = S4.open(DYBBIRecods1Activity.class, null);
        TestSupport.idleUntil(() -> "50".equals(S4.text(ledger, "person_money_own").replace(".0", "")));
        S4.click(ledger, "person_bbi_zs");
        SendDYBActivity send = S4.open(SendDYBActivity.class, Shadows.shadowOf(ledger).getNextStartedActivity());
        TestSupport.idleUntil(() -> S4.text(send, "tv_yue").contains("50"));
        S4.type(send, "eb_send_person", "13800000001");
        S4.type(send, "eb_send_person_num", "20");
        S4.click(send, "submitted");
        TestSupport.idleUntil(() -> TestSupport.dialogView("cet_pwdej") != null);
        ((android.widget.TextView) TestSupport.dialogView("cet_pwdej")).setText("112233");
        S4.clickDialog("comm_alert_ok");
        S4.waitToast("转送成功");
        assertEquals("30", S4.wallet(b, "10002", "TOTAL_MONEY_B"));
        assertEquals(alice + 20, S4.num(S4.wallet(b, "10001", "TOTAL_MONEY_B")), 0.001);
    }

    @Test
    public void olderECouponTransferAsksTheSecondPassword() throws Exception {
        Backend b = S4.login("10001");
        double mine = S4.num(S4.wallet(b, "10001", "A_RECORD")), theirs = S4.num(S4.wallet(b, "10003", "A_RECORD"));
        SendEbiActivity a = S4.open(SendEbiActivity.class, null);
        TestSupport.idleUntil(() -> S4.text(a, "ebyuer").length() > 0);
        S4.type(a, "eb_duoyingma", "10003");
        S4.type(a, "eb_sendm", "2");
        S4.click(a, "eb_submit");
        ((android.widget.TextView) TestSupport.dialogView("et_cus_erji_pwd")).setText("654321");
        S4.clickDialog("dialog_button_ok");
        S4.waitWallet(b, "10003", "A_RECORD", theirs, 2);
        assertEquals(mine - 2, S4.num(S4.wallet(b, "10001", "A_RECORD")), 0.001);
    }

    @Test
    public void sendsEPointsToARecipient() throws Exception {
        Backend b = S4.login("10002");
        double mine = S4.num(S4.wallet(b, "10002", "TOTAL_EJIFEN")), theirs = S4.num(S4.wallet(b, "10003", "TOTAL_EJIFEN"));
        SendEjfenActivity1 a = S4.open(SendEjfenActivity1.class, null);
        TestSupport.idleUntil(() -> S4.text(a, "Ebiyue").contains(String.valueOf((int) mine)));
        S4.type(a, "eb_send_person", "10003");
        S4.type(a, "eb_send_person_num", "30");
        S4.click(a, "submitted");
        TestSupport.idleUntil(() -> TestSupport.dialogView("cet_pwdej") != null);
        ((android.widget.TextView) TestSupport.dialogView("cet_pwdej")).setText("112233");
        S4.clickDialog("comm_alert_ok");
        S4.waitToast("转送成功");
        assertEquals(mine - 30, S4.num(S4.wallet(b, "10002", "TOTAL_EJIFEN")), 0.001);
        assertEquals(theirs + 30, S4.num(S4.wallet(b, "10003", "TOTAL_EJIFEN")), 0.001);
    }
}
