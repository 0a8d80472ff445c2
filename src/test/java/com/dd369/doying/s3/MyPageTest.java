package com.dd369.doying.s3;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.MyBookActivity;
import com.dd369.doying.activity.PersonExpandAgentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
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

}
