package com.dd369.doying.s3;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.Dybadmincenter_Info;
import com.dd369.doying.activity.MyBookActivity;
import com.dd369.doying.activity.MyWalletActivity;
import com.dd369.doying.activity.PersonExpandAgentActivity;
import com.dd369.doying.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    @Test
    public void mePageShowsTheCountersAndLogsOut() throws Exception {
        S3.login("10001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        TestSupport.idleUntil(() -> "120.5".equals(((TextView) TestSupport.byName(host, "tv_e1")).getText().toString()));
        assertEquals("800", ((TextView) TestSupport.byName(host, "tv_e4")).getText().toString());
        S3.click(host, "outlogin");
        TestSupport.dialogView("comm_alert_ok").performClick();
        assertEquals("", host.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("DUODUO_ID", ""));
        assertEquals("out", S3.next(host).getStringExtra("flag"));
    }

    @Test
    public void walletShowsTheBalances() throws Exception {
        S3.login("20001");
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TestSupport.idleUntil(() -> "5000.00".equals(((TextView) TestSupport.byName(a, "tv_ab")).getText().toString()));
        assertEquals("12", ((TextView) TestSupport.byName(a, "tv_ecode")).getText().toString());
    }

    @Test
    public void cancelsABooking() throws Exception {
        S3.login("10001");
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        S3.backend().store.insert("bookings", "DUODUO_ID", "10001", "SHOP_DUODUO_ID", "20001", "SHOP_NAME", "Merchant Restaurant", "IND_TYPE", "3",
                "FIELD1", "3", "FIELD2", day + "30", "FIELD3", "R09", "START_TIME", day + " 18:00", "END_TIME", day + " 20", "MO_STATE", "0", "MOBILE", "13800000001");
        MyBookActivity a = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "bsj_mybook_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        list.getAdapter().getView(0, null, list).findViewById(a.getResources().getIdentifier("bsj_yd_clear", "id", a.getPackageName())).performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "1".equals(S3.backend().store.find("bookings", "FIELD3", "R09").get("MO_STATE")));
    }

    @Test
    public void expansionListsTheAgentsBroughtIn() throws Exception {
        S3.login("10001");
        PersonExpandAgentActivity a = Robolectric.buildActivity(PersonExpandAgentActivity.class, new Intent().putExtra("type", "4")).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "bsj_food_null_list");
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        TextView two = (TextView) list.getAdapter().getView(0, null, list).findViewById(a.getResources().getIdentifier("tv_expand_pulic_two", "id", a.getPackageName()));
        assertEquals(true, two.getText().toString().contains("10005"));
    }

    @Test
    public void merchantCentreOpensItsLinks() {
        S3.login("20001");
        Dybadmincenter_Info a = Robolectric.buildActivity(Dybadmincenter_Info.class).setup().get();
        S3.click(a, "e_change");
        assertEquals("com.dd369.doying.activity.SaveEbi", S3.next(a).getComponent().getClassName());
    }
}
