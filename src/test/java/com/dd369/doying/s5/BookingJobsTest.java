package com.dd369.doying.s5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.JFActivity;
import com.dd369.doying.bsj.jiudian.Dingfang_Activity;
import com.dd369.doying.bsj.jiudian.MyBookFoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 5 and 6: booking a hotel room against a bought room order; booking a restaurant table, then cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Test
    public void hotelRoomIsBookedForTheFirstFreeDay() throws Exception {
        S5.login("10001");
        JFActivity a = S5.open(JFActivity.class, S5.intent().putExtra("shopID", "30002"));
        GridView days = (GridView) TestSupport.byName(a, "calendar_gridview");
        TestSupport.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        for (int i = 0; "0".equals(S5.text(a, "dingf_count")); i++) days.performItemClick(null, i, i);
        TestSupport.byName(a, "dingf_submit").performClick();
        TestSupport.idleUntil(() -> "预订成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> b = S5.backend().store.find("hotel_bookings", "CREATER", "10001", "ROOM_CODE", "801");
        assertEquals("alice", b.get("CHECKIN_NAME"));
        assertEquals("1", S5.backend().store.find("hotel_orders", "ORDER_ID", "H5001").get("USABLE"));
    }

    @Test
    public void tableIsBookedThenCancelled() throws Exception {
        S5.login("10001");
        Dingfang_Activity a = S5.open(Dingfang_Activity.class, S5.intent().putExtra("duoduoId", "30001"));
        ListView rooms = (ListView) TestSupport.byName(a, "food_table_list");
        TestSupport.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 1);
        ((CheckBox) rooms.getAdapter().getView(0, null, rooms).findViewById(a.getResources().getIdentifier("checkBox", "id", a.getPackageName()))).setChecked(true);
        TestSupport.byName(a, "addtocart").performClick();
        ((TextView) TestSupport.dialogView("food_yd_phone")).setText("13800000001");
        TestSupport.idle(300);
        ((TextView) TestSupport.dialogView("food_yd_name")).setText("alice");
        ((TextView) TestSupport.dialogView("food_yd_time_choose")).setText("22:30");
        TestSupport.dialogView("food_yu_sub").performClick();
        Activity records = S5.next(a);
        Map<String, Object> b = S5.backend().store.find("bookings", "DUODUO_ID", "10001", "SHOP_DUODUO_ID", "30001", "FIELD3", "A01");
        assertNotNull(b);

        ListView list = (ListView) TestSupport.byName(records, "bsj_mybook_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("牡丹厅", ((TextView) row.findViewById(records.getResources().getIdentifier("tv_food_yd_one", "id", records.getPackageName()))).getText().toString());
        row.findViewById(records.getResources().getIdentifier("ll_food_yd", "id", records.getPackageName())).performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> "1".equals(b.get("MO_STATE")));
        assertEquals(MyBookFoodActivity.class, records.getClass());
    }
}
