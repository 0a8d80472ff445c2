/*
 * Exercises the personal-page screens: the bookings list with its kind filter and cancellation, an
 * order's lottery codes, dealer recruitment up to the pay screen, the expansion list of agents,
 * and merchant credits on an account screen first opened offline. Each test logs a user in through
 * AccountSupport, builds the activity with Robolectric and checks list adapters or rows of the
 * shared backend store. Asynchronous loads are awaited by handing conditions to
 * TestSupport.idleUntil. Tests that insert bookings or flags first create their own user (10014,
 * 10015, 10031), while the others log in seeded user 10001 and read its existing data.
 */
package com.dd369.doying.account;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.DealersPayActivity;
import com.dd369.doying.activity.ExpandDealersActivity;
import com.dd369.doying.activity.MyBookActivity;
import com.dd369.doying.activity.MyCordActivity;
import com.dd369.doying.activity.PersonExpandAgentActivity;
import com.dd369.doying.domain.CodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    /**
     * Rows are rendered standalone through getView, so the id is resolved by name from the row's
     * own resources, in the fixed package "com.example.doying" rather than the activity's package
     * name.
     */
    private static String text(android.view.View row, String id) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", "com.example.doying"))).getText().toString();
    }

    @Test
    public void filtersTheBookingsByKindAndCancelsOne() throws Exception {
        // A fresh user means the two bookings inserted below are the only bookings behind the
        // list.
        AccountSupport.newUser("10014", "kate01", "13800000014", "kate1234");
        AccountSupport.login("10014");
        // Tomorrow as yyyyMMdd: the current time plus 86400000 ms (one day), so the seeded
        // bookings lie in the future.
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // Each triple holds the kind (used for both IND_TYPE and FIELD1), the shop name and the
        // FIELD3 code by which the cancelled row is looked up later.
        for (String[] b : new String[][] {{"2", "Merchant Beauty", "B07"}, {"3", "Merchant Restaurant", "R09"}}) {
            AccountSupport.backend().store.insert("bookings", "DUODUO_ID", "10014", "SHOP_DUODUO_ID", "20001", "SHOP_NAME", b[1], "IND_TYPE", b[0], "FIELD1", b[0],
                    "FIELD2", day + "30", "FIELD3", b[2], "START_TIME", day + " 18:00", "END_TIME", day + " 20", "MO_STATE", "0", "MOBILE", "13800000014");
        }
        MyBookActivity a = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "bsj_mybook_list");
        // Two bookings give an adapter count of 3, and the later test's three bookings give 4, so
        // the expected counts are one more than the bookings.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        AccountSupport.click(a, "tv_more");
        // Clicking tv_more shows the filter as a PopupWindow, which is reached through the
        // application shadow's latest popup.
        PopupWindow filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView kinds = filter.getContentView().findViewById(a.getResources().getIdentifier("bsj_yd_type_gridview", "id", a.getPackageName()));
        // The test expects grid position 2 (also passed as id 2) to be the restaurant kind, since
        // after submit only the "R09" booking stays: one booking plus the extra entry gives 2.
        kinds.performItemClick(null, 2, 2);
        filter.getContentView().findViewById(a.getResources().getIdentifier("bsj_yd_submint", "id", a.getPackageName())).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("商家名称:Merchant Restaurant", text(list.getAdapter().getView(0, null, list), "SJname_tv"));
        // The row's cancel button opens a confirmation dialog, and only its OK button sends the
        // cancellation.
        AccountSupport.clickInRow(list, 0, "bsj_yd_clear");
        TestSupport.dialogView("comm_alert_ok").performClick();
        // Cancelling is seen in the store: the R09 row of user 10014 goes from MO_STATE "0" to
        // "1".
        TestSupport.idleUntil(() -> "1".equals(AccountSupport.backend().store.find("bookings", "FIELD3", "R09", "DUODUO_ID", "10014").get("MO_STATE")));
        TestSupport.idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the reply reached the screen
    }

    @Test
    public void showsTheLotteryCodesOfAnOrder() throws Exception {
        AccountSupport.login("10001");
        CodeBean bean = new CodeBean();
        bean.order_id = "YY1001";
        bean.order_name = "Phone";
        bean.count = 2;
        // putExtra accepts the CodeBean, so it travels as a Serializable or Parcelable extra under
        // the key "codebean".
        MyCordActivity a = Robolectric.buildActivity(MyCordActivity.class, new Intent().putExtra("codebean", bean)).setup().get();
        GridView codes = (GridView) TestSupport.byName(a, "gd_mycodeList");
        // The expected count is read from the store's lottery_codes rows for order YY1001 and user
        // 10001, so the check follows the seed data rather than a fixed number.
        TestSupport.idleUntil(() -> codes.getAdapter().getCount() == AccountSupport.backend().store.where("lottery_codes", "ORDER_ID", "YY1001", "DUODUO_ID", "10001").size());
        assertEquals("10000001", text(codes.getAdapter().getView(0, null, codes), "itemText"));
    }

    @Test
    public void recruitingADealerOpensThePayScreenWithTheFee() throws Exception {
        // The flag is set on the record newUser returns, before login, so the recruit screen sees
        // the user as one who may activate dealers.
        AccountSupport.newUser("10015", "leo01", "13800000015", "leo12345").put("canActivateJxs", "1");
        AccountSupport.login("10015");
        ExpandDealersActivity a = Robolectric.buildActivity(ExpandDealersActivity.class).setup().get();
        AccountSupport.click(a, "rl_com");
        ((CheckBox) TestSupport.byName(a, "cb_jxs")).setChecked(true);
        // The submit comes after rl_com is clicked and cb_jxs is checked.
        AccountSupport.click(a, "bt_sub");
        // A one-slot array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] pay = new Intent[1];
        TestSupport.idleUntil(() -> (pay[0] = AccountSupport.next(a)) != null);
        DealersPayActivity p = Robolectric.buildActivity(DealersPayActivity.class, pay[0]).setup().get();
        // The pay screen shows the fee with the yuan sign, while the dealer_pays row keeps the
        // bare amount "980".
        assertEquals("￥980", ((TextView) TestSupport.byName(p, "tv_money")).getText().toString());
        assertEquals("980", AccountSupport.backend().store.find("dealer_pays", "DUODUO_ID", "10015").get("PAY_AMOUNT"));
    }

    @Test
    public void expansionListsTheAgentsBroughtIn() throws Exception {
        AccountSupport.login("10001");
        PersonExpandAgentActivity a = Robolectric.buildActivity(PersonExpandAgentActivity.class, new Intent().putExtra("type", "4")).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "bsj_food_null_list");
        // The adapter may still be unset when the check first runs, hence the null test before the
        // count.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(true, text(list.getAdapter().getView(0, null, list), "tv_expand_pulic_two").contains("10005"));
    }

    @Test
    public void bookingRowsShowTheWholeStayAndOfferToCancelOnlyTheirOwnBooking() throws Exception {
        AccountSupport.newUser("10031", "mia01", "13800000031", "mia12345");
        AccountSupport.login("10031");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
        String day = f.format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // The day after tomorrow, two days ahead, ends the two-night hotel stay.
        String next = f.format(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L));
        // A two-night hotel stay, a restaurant booking the user may still cancel and one the restaurant has confirmed.
        for (String[] b : new String[][] {{"4", "H31", day + " 14:00", next + " 12", "0"}, {"3", "R31", day + " 18:00", day + " 20", "0"}, {"3", "R32", day + " 18:00", day + " 20", "1"}}) {
            // FIELD1 is "3" for all three rows here; IND_TYPE, FIELD3, the times and MO_STATE come
            // from each entry.
            AccountSupport.backend().store.insert("bookings", "DUODUO_ID", "10031", "SHOP_DUODUO_ID", "20001", "SHOP_NAME", "Merchant", "IND_TYPE", b[0], "FIELD1", "3",
                    "FIELD2", day + "30", "FIELD3", b[1], "START_TIME", b[2], "END_TIME", b[3], "MO_STATE", b[4], "MOBILE", "13800000031");
        }
        MyBookActivity a = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "bsj_mybook_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        // Row 0 is the hotel stay, whose date text runs from its start day to its end day,
        // tomorrow to the day after.
        assertEquals("日期:" + day + "-" + next, text(list.getAdapter().getView(0, null, list), "tv1"));
        // Scrolling on, the list reuses the cancellable booking's row for the confirmed one.
        android.view.View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        // Row 2, the confirmed booking built on row 1's recycled view, must show its own button
        // label and not the cancellable row's.
        assertEquals("约\n定", text(row, "bsj_yd_clear"));
        row.findViewById(a.getResources().getIdentifier("bsj_yd_clear", "id", a.getPackageName())).performClick();
        // Clicking that button on a confirmed booking shows no confirmation dialog, so dialogView
        // finds no OK button.
        assertEquals(null, TestSupport.dialogView("comm_alert_ok"));
    }

    @Test
    public void merchantCreditsOpenedOfflineLoadOnRetry() throws Exception {
        AccountSupport.login("10001");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored once the activity has been created
        // without one.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        com.dd369.doying.activity.MyAccountActivity a = Robolectric.buildActivity(com.dd369.doying.activity.MyAccountActivity.class).setup().get();
        // Only the activity's start sees no network; the retry tap below then reaches the backend.
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        AccountSupport.click(a, "mycode_load");
        ListView list = (ListView) TestSupport.byName(a, "red_pack_me_record_list");
        // Over one entry means at least one credit row has loaded, and row 0 is expected to be the
        // restaurant merchant.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals("Merchant Restaurant", text(list.getAdapter().getView(0, null, list), "food_text_one"));
    }
}
