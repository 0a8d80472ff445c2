package com.dd369.doying.s3;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.AddressAddActivity;
import com.dd369.doying.activity.AddressListActivity;
import com.dd369.doying.activity.CityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressCityTest {
    private void pick(int level) throws Exception {
        ListView regions = (ListView) TestSupport.dialogView("lv_data");
        String first = String.valueOf(regions.getAdapter().getItem(0));
        regions.performItemClick(null, 0, 0);
        if (level < 3) TestSupport.idleUntil(() -> !first.equals(String.valueOf(regions.getAdapter().getItem(0))));
    }

    @Test
    public void addsAnAddressThenSetsAnotherAsDefaultAndDeletesIt() throws Exception {
        S3.newUser("10012", "ivy01", "13800000012", "ivy12345");
        S3.login("10012");
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, new Intent().putExtra("flag", 21)).setup().get();
        S3.type(add, "et_name", "Ivy");
        S3.type(add, "et_phone", "13800000012");
        S3.type(add, "cet_address", "Tianhe Road 12");
        S3.click(add, "tv_area");
        TestSupport.idleUntil(() -> TestSupport.dialogView("lv_data") != null);
        for (int level = 0; level < 4; level++) pick(level);
        TestSupport.idleUntil(() -> ((android.widget.TextView) TestSupport.byName(add, "tv_area")).getText().toString().equals("广东省广州市天河区石牌街道"));
        S3.click(add, "bt_add");
        TestSupport.idleUntil(add::isFinishing);
        List<Map<String, Object>> rows = S3.backend().store.where("addresses", "CUSTOMER_ID", "ivy01");
        assertEquals("广州市", rows.get(0).get("CITY"));
        assertEquals("1", rows.get(0).get("IS_DEFAULT"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), String.valueOf(rows.get(0).get("IN_DATE")).substring(0, 10));

        Map<String, Object> second = S3.backend().store.insert("addresses", "ID", "A12", "CUSTOMER_ID", "ivy01", "CUS_NAME", "Ivy", "MOBILE", "13800000012",
                "PROVINCE", "广东省", "CITY", "广州市", "DISTRICT", "天河区", "CODE", "440106", "ADDRESS", "Linhe Road 3", "IS_DEFAULT", "0");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = (ListView) TestSupport.byName(list, "lv_main");
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);
        S3.clickInRow(lv, 0, "tv_edit");
        AddressAddActivity edit = Robolectric.buildActivity(AddressAddActivity.class, S3.next(list)).setup().get();
        S3.type(edit, "et_name", "Ivy Lin");
        S3.click(edit, "bt_add");
        TestSupport.idleUntil(() -> "Ivy Lin".equals(rows.get(0).get("CUS_NAME")));
        S3.clickInRow(lv, 1, "cb_cart1_shop");
        TestSupport.idleUntil(() -> "1".equals(second.get("IS_DEFAULT")) && "0".equals(rows.get(0).get("IS_DEFAULT")));
        TestSupport.idle(500); // the list reloads after the default changes
        S3.clickInRow(lv, 1, "tv_del");
        TestSupport.idleUntil(() -> TestSupport.dialogView("comm_alert_ok") != null);
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> S3.backend().store.where("addresses", "CUSTOMER_ID", "ivy01").size() == 1);
        ListAdapter shown = lv.getAdapter();
        TestSupport.idleUntil(() -> shown.getCount() == 1);
    }

    @Test
    public void cityListShowsTheShippedCities() throws Exception {
        S3.backend();
        CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "list_city_view");
        TestSupport.idle(200);
        assertTrue(list.getAdapter().getCount() >= 15);
    }
}
