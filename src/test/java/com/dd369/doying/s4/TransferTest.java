package com.dd369.doying.s4;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DYBBIRecods1Activity;
import com.dd369.doying.activity.SendDYBActivity;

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
}
