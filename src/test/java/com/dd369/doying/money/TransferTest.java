/*
 * Checks three screens that move a balance from the logged-in user to another user, reading both
 * wallets from the backend before and after. Each test waits for the screen to show the sender's
 * balance, types the recipient and amount, submits, and enters the second password in a dialog. It
 * then waits for a success toast or for the recipient's balance to move before comparing both
 * balances.
 */
package com.dd369.doying.money;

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
        Backend b = MoneySupport.login("10002");
        // The recipient's B-coin balance is read first, so the later check adds 20 to it instead
        // of assuming a seeded value.
        double alice = MoneySupport.num(MoneySupport.wallet(b, "10001", "TOTAL_MONEY_B"));
        DYBBIRecods1Activity ledger = MoneySupport.open(DYBBIRecods1Activity.class, null);
        // Removing ".0" lets a balance shown as 50.0 match "50"; this wait also pins the sender's
        // starting balance at 50.
        TestSupport.idleUntil(() -> "50".equals(MoneySupport.text(ledger, "person_money_own").replace(".0", "")));
        MoneySupport.click(ledger, "person_bbi_zs");
        SendDYBActivity send = MoneySupport.open(SendDYBActivity.class, Shadows.shadowOf(ledger).getNextStartedActivity());
        TestSupport.idleUntil(() -> MoneySupport.text(send, "tv_yue").contains("50"));
        // The recipient is given by mobile number here, while the other two tests type a user id.
        MoneySupport.type(send, "eb_send_person", "13800000001");
        MoneySupport.type(send, "eb_send_person_num", "20");
        MoneySupport.click(send, "submitted");
        // The password dialog comes only after submit is handled, so its field is polled for
        // before it is filled.
        TestSupport.idleUntil(() -> TestSupport.dialogView("cet_pwdej") != null);
        ((android.widget.TextView) TestSupport.dialogView("cet_pwdej")).setText("112233");
        MoneySupport.clickDialog("comm_alert_ok");
        MoneySupport.waitToast("转送成功");
        // The sender started at 50, as pinned above, and sent 20, so "30" is expected as the
        // stored text.
        assertEquals("30", MoneySupport.wallet(b, "10002", "TOTAL_MONEY_B"));
        assertEquals(alice + 20, MoneySupport.num(MoneySupport.wallet(b, "10001", "TOTAL_MONEY_B")), 0.001);
    }

    @Test
    public void olderECouponTransferAsksTheSecondPassword() throws Exception {
        Backend b = MoneySupport.login("10001");
        // Both A_RECORD balances are taken up front, so the test compares changes of 2, not
        // absolute values.
        double mine = MoneySupport.num(MoneySupport.wallet(b, "10001", "A_RECORD")), theirs = MoneySupport.num(MoneySupport.wallet(b, "10003", "A_RECORD"));
        SendEbiActivity a = MoneySupport.open(SendEbiActivity.class, null);
        TestSupport.idleUntil(() -> MoneySupport.text(a, "ebyuer").length() > 0);
        MoneySupport.type(a, "eb_duoyingma", "10003");
        MoneySupport.type(a, "eb_sendm", "2");
        MoneySupport.click(a, "eb_submit");
        ((android.widget.TextView) TestSupport.dialogView("et_cus_erji_pwd")).setText("654321");
        MoneySupport.clickDialog("dialog_button_ok");
        // Waits for the recipient's balance to rise by 2 rather than for a toast, then checks the
        // sender fell by 2.
        MoneySupport.waitWallet(b, "10003", "A_RECORD", theirs, 2);
        assertEquals(mine - 2, MoneySupport.num(MoneySupport.wallet(b, "10001", "A_RECORD")), 0.001);
    }

    @Test
    public void sendsEPointsToARecipient() throws Exception {
        Backend b = MoneySupport.login("10002");
        double mine = MoneySupport.num(MoneySupport.wallet(b, "10002", "TOTAL_EJIFEN")), theirs = MoneySupport.num(MoneySupport.wallet(b, "10003", "TOTAL_EJIFEN"));
        SendEjfenActivity1 a = MoneySupport.open(SendEjfenActivity1.class, null);
        // The balance label must contain the sender's balance cut to an integer, e.g. 120.0 giving
        // "120", before the form is filled.
        TestSupport.idleUntil(() -> MoneySupport.text(a, "Ebiyue").contains(String.valueOf((int) mine)));
        MoneySupport.type(a, "eb_send_person", "10003");
        MoneySupport.type(a, "eb_send_person_num", "30");
        MoneySupport.click(a, "submitted");
        TestSupport.idleUntil(() -> TestSupport.dialogView("cet_pwdej") != null);
        ((android.widget.TextView) TestSupport.dialogView("cet_pwdej")).setText("112233");
        MoneySupport.clickDialog("comm_alert_ok");
        MoneySupport.waitToast("转送成功");
        assertEquals(mine - 30, MoneySupport.num(MoneySupport.wallet(b, "10002", "TOTAL_EJIFEN")), 0.001);
        assertEquals(theirs + 30, MoneySupport.num(MoneySupport.wallet(b, "10003", "TOTAL_EJIFEN")), 0.001);
    }
}
