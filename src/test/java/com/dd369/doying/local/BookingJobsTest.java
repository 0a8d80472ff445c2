/*
 * Drives the booking screens through Robolectric against the in-process backend, and checks both
 * the rows left in its store and what the screens then show. Each test logs a customer in through
 * LocalSupport.login, then opens a screen either directly or from a shop page built by shopPage.
 * It follows each screen to the next one with LocalSupport.next, fills in dialogs found with
 * TestSupport.dialogView, and polls with TestSupport.idleUntil until the backend's reply has been
 * handled. The customer, shop, order and room ids come from rows the backend store already holds,
 * so the expected values here must match those rows.
 */
package com.dd369.doying.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.BsjFoodYdRoomActivity;
import com.dd369.doying.bsj.JFActivity;
import com.dd369.doying.bsj.jiudian.Dingfang_Activity;
import com.dd369.doying.bsj.jiudian.MyBookFoodActivity;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.bsj.liren.MyBoobeautyActivity;
import com.dd369.doying.bsj.liren.PersonProjectActivty;
import com.dd369.doying.bsj.liren.QuickDingFang;
import com.dd369.doying.domain.MiddeOrderInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 5, 6 and 7: a hotel room against a bought room order; a restaurant table, cancelled after; a table for an
 *  agreed-consumption order; a service room; a beauty service and my beauty bookings. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * Reaches the hotel booking screen through the shop page, picks the first calendar day that
     * changes the room count, submits, and then checks both the stored booking and the order row.
     */
    @Test
    public void hotelRoomIsBookedForTheFirstFreeDay() throws Exception {
        LocalSupport.login("10001");
        // Shop 30002's page is used because its ll_shop_hotel_yuding entry opens a JFActivity.
        BsjIndexActivity shop = shopPage("30002");
        TestSupport.byName(shop, "ll_shop_hotel_yuding").performClick();
        JFActivity a = (JFActivity) LocalSupport.next(shop);
        GridView days = (GridView) TestSupport.byName(a, "calendar_gridview");
        // The calendar loads asynchronously, so no cell can be clicked until its adapter exists
        // and has at least one cell.
        TestSupport.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        // Clicks cells at position 0, 1, 2 and so on, passing the position as the id too, and
        // stops at the first click after which dingf_count no longer reads "0". If cells 0 and 1
        // leave it at "0" and cell 2 sets it to "1", the loop ends after three clicks.
        for (int i = 0; "0".equals(LocalSupport.text(a, "dingf_count")); i++) days.performItemClick(null, i, i);
        TestSupport.byName(a, "dingf_submit").performClick();
        // The success toast is the only sign that the submit reply has been handled, so the store
        // is not read before it appears.
        TestSupport.idleUntil(() -> "预订成功".equals(ShadowToast.getTextOfLatestToast()));
        // The booking is found by creator and room code; its CHECKIN_NAME must be the logged-in
        // user's name.
        Map<String, Object> b = LocalSupport.backend().store.find("hotel_bookings", "CREATER", "10001", "ROOM_CODE", "801");
        assertEquals("alice", b.get("CHECKIN_NAME"));
        // The bought order H5001 must have its USABLE column set to "1" by the booking.
        assertEquals("1", LocalSupport.backend().store.find("hotel_orders", "ORDER_ID", "H5001").get("USABLE"));
    }

    /**
     * Books table A01 at shop 30001 through the booking dialog, then cancels that booking from the
     * booking list that opens next.
     */
    @Test
    public void tableIsBookedThenCancelled() throws Exception {
        LocalSupport.login("10001");
        Dingfang_Activity a = LocalSupport.open(Dingfang_Activity.class, LocalSupport.intent().putExtra("duoduoId", "30001"));
        ListView rooms = (ListView) TestSupport.byName(a, "food_table_list");
        // More than one row is required before row 0 is used, so the list has been filled from the
        // reply and is not an empty or partial adapter.
        TestSupport.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 1);
        ((CheckBox) rooms.getAdapter().getView(0, null, rooms).findViewById(a.getResources().getIdentifier("checkBox", "id", a.getPackageName()))).setChecked(true);
        // addtocart opens the dialog whose fields food_yd_phone, food_yd_name and
        // food_yd_time_choose are filled below.
        TestSupport.byName(a, "addtocart").performClick();
        ((TextView) TestSupport.dialogView("food_yd_phone")).setText("13800000001");
        // The looper runs for 300 ms after the phone number is entered and before the other fields
        // are filled.
        TestSupport.idle(300);
        ((TextView) TestSupport.dialogView("food_yd_name")).setText("alice");
        ((TextView) TestSupport.dialogView("food_yd_time_choose")).setText("22:30");
        TestSupport.dialogView("food_yu_sub").performClick();
        // Submitting starts the records screen; next() waits for it and builds it.
        Activity records = LocalSupport.next(a);
        // The booking must exist with the customer, the shop and FIELD3 "A01" before its
        // cancellation is tested.
        Map<String, Object> b = LocalSupport.backend().store.find("bookings", "DUODUO_ID", "10001", "SHOP_DUODUO_ID", "30001", "FIELD3", "A01");
        assertNotNull(b);

        ListView list = (ListView) TestSupport.byName(records, "bsj_mybook_list");
        // The records list fills after its own request, so its count is polled.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("牡丹厅", ((TextView) row.findViewById(records.getResources().getIdentifier("tv_food_yd_one", "id", records.getPackageName()))).getText().toString());
        // Clicking ll_food_yd on the first row asks for confirmation in a dialog, and
        // comm_alert_ok accepts it.
        row.findViewById(records.getResources().getIdentifier("ll_food_yd", "id", records.getPackageName())).performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        // The cancel is only finished when the booking found above reads MO_STATE "1".
        TestSupport.idleUntil(() -> "1".equals(b.get("MO_STATE")));
        // The screen opened after the table booking must be MyBookFoodActivity.
        assertEquals(MyBookFoodActivity.class, records.getClass());
    }

    /**
     * Books a table for order D9006 and checks that the room number is written to the order and
     * that a booking row is added.
     */
    @Test
    public void agreedOrderBooksATable() throws Exception {
        LocalSupport.login("10001");
        Gson g = new Gson();
        // The stored order row is converted to JSON and back into MiddeOrderInfo, so the screen
        // gets the same bean type it receives in production. Only row keys that match the bean's
        // field names are carried over.
        MiddeOrderInfo order = g.fromJson(g.toJson(LocalSupport.backend().store.find("mall_orders", "ORDER_ID", "D9006")), MiddeOrderInfo.class);
        BsjFoodYdRoomActivity a = LocalSupport.open(BsjFoodYdRoomActivity.class, LocalSupport.intent().putExtra("bean", order));
        ListView rooms = (ListView) TestSupport.byName(a, "bsj_agreed_list");
        // Row 0 is checked only after the list has more than one row.
        TestSupport.idleUntil(() -> rooms.getAdapter().getCount() > 1);
        ((CheckBox) rooms.getAdapter().getView(0, null, rooms).findViewById(a.getResources().getIdentifier("checkBox", "id", a.getPackageName()))).setChecked(true);
        // bt_agreed_go opens the time dialog, and food_yu_sub submits it.
        TestSupport.byName(a, "bt_agreed_go").performClick();
        ((TextView) TestSupport.dialogView("food_yd_time_choose")).setText("22:30");
        TestSupport.dialogView("food_yu_sub").performClick();
        Map<String, Object> o = LocalSupport.backend().store.find("mall_orders", "ORDER_ID", "D9006");
        // The order's ROOMNO changes to "R01" only after the reply is handled, so the test waits
        // for that value.
        TestSupport.idleUntil(() -> "R01".equals(o.get("ROOMNO")));
        // The booking is stored under shop 20001 with the time 22:30 that was typed, not under an
        // id passed in the intent.
        assertNotNull(LocalSupport.backend().store.find("bookings", "DUODUO_ID", "10001", "SHOP_DUODUO_ID", "20001", "FIELD3", "R01", "DD_TIME", "22:30"));
        // The reply is handled (its dialog shows) before the test ends, so it can't reach the next test's looper.
        TestSupport.idleUntil(() -> TestSupport.dialogView("comm_alert_ok") != null);
    }

    /**
     * Books a service room at shop 268268, finds it again through the search screen, and then
     * checks the customer's beauty-booking list.
     */
    @Test
    public void serviceRoomIsBookedThenFound() throws Exception {
        LocalSupport.login("10001");
        QuickDingFang a = LocalSupport.open(QuickDingFang.class, LocalSupport.intent().putExtra("duoduoId", "268268"));
        ListView rooms = (ListView) TestSupport.byName(a, "dingfang_listview");
        // Exactly two rooms are expected, so row 1 picked below is the second room.
        TestSupport.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
        ((android.widget.Spinner) TestSupport.byName(a, "projectspinner")).getOnItemSelectedListener().onItemSelected(null, null, 1, 1);
        ((android.widget.Spinner) TestSupport.byName(a, "mastersspinner")).getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
        ((CheckBox) rooms.getAdapter().getView(1, null, rooms).findViewById(a.getResources().getIdentifier("checkBox", "id", a.getPackageName()))).setChecked(true);
        ((TextView) TestSupport.byName(a, "humannum")).setText("2");
        // The spinner listeners are called directly with positions, project 1 and master 0,
        // because Robolectric does not run them from a real selection. Confirm then raises an
        // AlertDialog, and its positive button sends the booking.
        TestSupport.byName(a, "confirm").performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "预订成功".equals(ShadowToast.getTextOfLatestToast()));
        // Room 兰亭 from row 1 must be stored with the project name 推拿, which is the project at
        // spinner position 1.
        assertEquals("推拿", LocalSupport.backend().store.find("spa_bookings", "CUSTOMER_ID", "10001", "ROOMNAME", "兰亭").get("PROJECTNAME"));
        TestSupport.byName(a, "person_search").performClick();
        Activity search = LocalSupport.next(a);
        // searching runs the search on the screen opened by person_search, and exactly one room
        // must come back.
        TestSupport.byName(search, "searching").performClick();
        ListView found = (ListView) TestSupport.byName(search, "searchfang_listview");
        TestSupport.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("兰亭", LocalSupport.text(found.getAdapter().getView(0, null, found), "s_fangjian"));

        // A null intent makes open() start the screen with an empty Intent.
        MyBoobeautyActivity mine = LocalSupport.open(MyBoobeautyActivity.class, null);
        ListView list = (ListView) TestSupport.byName(mine, "bsj_mybook_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        // The first row's tv_food_yd_three is expected to show 阿强.
        assertEquals("阿强", LocalSupport.text(list.getAdapter().getView(0, null, list), "tv_food_yd_three"));
    }

    /**
     * Books a beauty project with three people through shop 30003's page, then checks the newest
     * stored booking and the list of my bookings that opens after it.
     */
    @Test
    public void beautyServiceIsBookedAndListed() throws Exception {
        LocalSupport.login("10001");
        BsjIndexActivity shop = shopPage("30003");
        TestSupport.byName(shop, "ll_shop_yuyue").performClick();
        PersonProjectActivty a = (PersonProjectActivty) LocalSupport.next(shop);
        ListView l = (ListView) TestSupport.byName(a, "mylv_pro");
        // Clicks are safe only once both projects are listed and bt_show has been enabled by the
        // reply.
        TestSupport.idleUntil(() -> l.getAdapter().getCount() == 2 && TestSupport.byName(a, "bt_show").isEnabled());
        l.performItemClick(null, 1, 1);
        // iv_add on row 1 opens a dialog whose mygv_pro grid offers choices; cell 0 is picked.
        l.getAdapter().getView(1, null, l).findViewById(a.getResources().getIdentifier("iv_add", "id", a.getPackageName())).performClick();
        ((GridView) TestSupport.dialogView("mygv_pro")).performItemClick(null, 0, 0);
        ((TextView) TestSupport.byName(a, "et_humannum")).setText("3");
        TestSupport.byName(a, "bt_sub").performClick();
        // bt_sub asks for confirmation, and comm_alert_ok sends the booking and opens the next
        // screen.
        TestSupport.dialogView("comm_alert_ok").performClick();
        Activity mine = LocalSupport.next(a);
        java.util.List<Map<String, Object>> booked = TestSupport.backend().store.table("beauty_bookings");
        // The last row of beauty_bookings is taken as the booking just made, and its HOLDNUM must
        // match the 3 typed into et_humannum.
        assertEquals("3", booked.get(booked.size() - 1).get("HOLDNUM"));
        ListView list = (ListView) TestSupport.byName(mine, "bsj_mybook_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals("项目:肩颈按摩", LocalSupport.text(list.getAdapter().getView(0, null, list), "tv_project"));
        assertEquals("美容师:小美", LocalSupport.text(list.getAdapter().getView(0, null, list), "tv_name"));
    }

    /** A shop's page, opened from its list row, once its product kinds have been answered. */
    private static BsjIndexActivity shopPage(String id) throws Exception {
        // The shop row is sent as the "bean" extra, in the same shape the list screen passes.
        BsjIndexActivity a = LocalSupport.open(BsjIndexActivity.class, LocalSupport.intent().putExtra("bean", LocalSupport.shop(id)));
        // The page is returned only after bsj_index_loading is GONE, because the entries on the
        // page are used only after that.
        TestSupport.idleUntil(() -> TestSupport.byName(a, "bsj_index_loading").getVisibility() == android.view.View.GONE);
        return a;
    }

    /**
     * After choosing a different room type, the picture pager must show only that type's rooms:
     * two pages before the choice and one after.
     */
    @Test
    public void anotherRoomTypeShowsItsOwnRooms() throws Exception {
        LocalSupport.login("10001");
        BsjIndexActivity shop = shopPage("30002");
        TestSupport.byName(shop, "ll_shop_hotel_show").performClick();
        Activity a = LocalSupport.next(shop);
        android.support.v4.view.ViewPager pics = (android.support.v4.view.ViewPager) TestSupport.byName(a, "dingf_pic");
        TestSupport.idleUntil(() -> pics.getAdapter().getCount() == 2);
        // dingf_type opens the dingf_list chooser, and its row 1 is clicked.
        TestSupport.byName(a, "dingf_type").performClick();
        ((ListView) TestSupport.byName(a, "dingf_list")).performItemClick(null, 1, 1);
        TestSupport.idleUntil(() -> pics.getAdapter().getCount() == 1);
        // The extra 200 ms lets the pager lay out its child views after the adapter changes; the
        // loop below reads those children, not the adapter.
        TestSupport.idle(200);
        java.util.List<String> shown = new java.util.ArrayList<String>();
        for (int i = 0; i < pics.getChildCount(); i++) shown.add(LocalSupport.text(pics.getChildAt(i), "dingf_img_text"));
        // The expected text has two spaces between the room name and the count.
        assertEquals("[901套房  2]", shown.toString());
    }

    /**
     * A service room booked for tomorrow at 09:05 with a 166 mobile number: the number is taken and the time is sent padded.
     * A room taken today but free tomorrow is listed once tomorrow is picked.
     */
    @Test
    public void serviceRoomIsBookedWithAnyMobileAndPaddedTime() throws Exception {
        LocalSupport.login("10002");
        // Adds room 309 (松风) to shop 268268 so that one room is busy today.
        LocalSupport.backend().store.insert("spa_rooms", "DUODUO_ID", "268268", "ID", "SR9", "ROOMNUM", "309", "ROOMNAME", "松风", "HOLDNUM", "2", "ATTR", "", "STATE", "0", "RN", "9");
        // Digits are not pattern letters in SimpleDateFormat, so "10:00" is printed literally. The
        // pattern produces today's date followed by " 10:00", a booking that makes room 309 busy
        // today.
        LocalSupport.backend().store.insert("spa_bookings", "DUODUO_ID", "268268", "ROOMNUM", "309", "BOOK_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd 10:00").format(new java.util.Date()));
        QuickDingFang a = LocalSupport.open(QuickDingFang.class, LocalSupport.intent().putExtra("duoduoId", "268268"));
        ListView rooms = (ListView) TestSupport.byName(a, "dingfang_listview");
        TestSupport.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        // A single ACTION_DOWN touch event, not a click, is sent to choosedate to open the date
        // and time dialog.
        TestSupport.byName(a, "choosedate").dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add moves across month and year ends, so a 31 December date becomes 1 January
        // of the next year. MONTH is zero-based, which is also what DatePicker.updateDate expects.
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        ((android.widget.DatePicker) TestSupport.dialogView("date_picker")).updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        ((android.widget.TimePicker) TestSupport.dialogView("time_picker")).setCurrentHour(9);
        ((android.widget.TimePicker) TestSupport.dialogView("time_picker")).setCurrentMinute(5);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After tomorrow is chosen, the room list reloads and 松风 must appear as its last row.
        TestSupport.idleUntil(() -> "松风".equals(LocalSupport.text(rooms.getAdapter().getView(rooms.getAdapter().getCount() - 1, null, rooms), "roomname")));
        ((android.widget.Spinner) TestSupport.byName(a, "projectspinner")).getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
        ((android.widget.Spinner) TestSupport.byName(a, "mastersspinner")).getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
        ((CheckBox) rooms.getAdapter().getView(0, null, rooms).findViewById(a.getResources().getIdentifier("checkBox", "id", a.getPackageName()))).setChecked(true);
        ((TextView) TestSupport.byName(a, "humannum")).setText("1");
        ((TextView) TestSupport.byName(a, "tels")).setText("16612345678");
        // Confirm raises the AlertDialog whose positive button sends the booking.
        TestSupport.byName(a, "confirm").performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "预订成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 is room 竹韵, and the booking made by user 10002 is found by that room name.
        Map<String, Object> b = LocalSupport.backend().store.find("spa_bookings", "CUSTOMER_ID", "10002", "ROOMNAME", "竹韵");
        assertEquals("16612345678", b.get("CONTACT_TEL"));
        // Minute 5 must be stored as "05", so tomorrow's date followed by " 09:05" is expected.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 09:05", b.get("BOOK_DATE"));
    }
}
