/*
 * Covers the address book: adding an address through the area picker dialog, editing, switching
 * the default and deleting from the list, the city list, the four-screen region picker with a
 * typed phone, and a picker reopened and closed halfway. pick() and addWithArea() drive the picker
 * one level at a time, waiting between taps because each level's regions are loaded before they
 * show.
 */
package com.dd369.doying.account;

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
    /**
     * Taps the first region in the picker's list. Levels 0 to 2 load the next level, so it waits
     * until the list's first item changes; level 3 loads nothing, so no wait. If a new level began
     * with the same name, the wait would time out after ten seconds.
     */
    private void pick(int level) throws Exception {
        ListView regions = (ListView) TestSupport.dialogView("lv_data");
        // Captured before the tap, so a changed first item shows that the next level arrived.
        String first = String.valueOf(regions.getAdapter().getItem(0));
        regions.performItemClick(null, 0, 0);
        if (level < 3) TestSupport.idleUntil(() -> !first.equals(String.valueOf(regions.getAdapter().getItem(0))));
    }

    /** The new-address screen with name, mobile and street typed and the area picked down to its first street. */
    private AddressAddActivity addWithArea(String name, String mobile, String street) throws Exception {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, new Intent().putExtra("flag", 21)).setup().get();
        AccountSupport.type(add, "et_name", name);
        AccountSupport.type(add, "et_phone", mobile);
        AccountSupport.type(add, "cet_address", street);
        AccountSupport.click(add, "tv_area");
        // The picker dialog appears only after the click is handled, so wait for its list.
        TestSupport.idleUntil(() -> TestSupport.dialogView("lv_data") != null);
        // Levels 0 to 3, the first entry each; only the first three taps wait for a new level.
        for (int level = 0; level < 4; level++) pick(level);
        // The label is filled after the last pick; the expected text is the four picked names
        // joined with no separator.
        TestSupport.idleUntil(() -> ((android.widget.TextView) TestSupport.byName(add, "tv_area")).getText().toString().equals("广东省广州市天河区石牌街道"));
        return add;
    }

    @Test
    public void addsAnAddressThenSetsAnotherAsDefaultAndDeletesIt() throws Exception {
        AccountSupport.newUser("10012", "ivy01", "13800000012", "ivy12345");
        AccountSupport.login("10012");
        AddressAddActivity add = addWithArea("Ivy", "13800000012", "Tianhe Road 12");
        AccountSupport.click(add, "bt_add");
        TestSupport.idleUntil(add::isFinishing);
        // The test relies on these being the store's live row maps, so later polls on rows.get(0)
        // see the backend's edits.
        List<Map<String, Object>> rows = AccountSupport.backend().store.where("addresses", "CUSTOMER_ID", "ivy01");
        assertEquals("广州市", rows.get(0).get("CITY"));
        assertEquals("1", rows.get(0).get("IS_DEFAULT"));
        // IN_DATE is compared on its first ten characters against today in yyyy-MM-dd.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), String.valueOf(rows.get(0).get("IN_DATE")).substring(0, 10));

        // A second, non-default address goes straight into the store so the list has two rows;
        // second is kept to poll its IS_DEFAULT.
        Map<String, Object> second = AccountSupport.backend().store.insert("addresses", "ID", "A12", "CUSTOMER_ID", "ivy01", "CUS_NAME", "Ivy", "MOBILE", "13800000012",
                "PROVINCE", "广东省", "CITY", "广州市", "DISTRICT", "天河区", "CODE", "440106", "ADDRESS", "Linhe Road 3", "IS_DEFAULT", "0");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = (ListView) TestSupport.byName(list, "lv_main");
        // Two rows means the list's reply has arrived with both addresses.
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);
        // Row 0 holds the first address, as the later poll on rows.get(0) shows; tv_edit starts
        // the edit screen, whose intent opens a new AddressAddActivity.
        AccountSupport.clickInRow(lv, 0, "tv_edit");
        AddressAddActivity edit = Robolectric.buildActivity(AddressAddActivity.class, AccountSupport.next(list)).setup().get();
        AccountSupport.type(edit, "et_name", "Ivy Lin");
        AccountSupport.click(edit, "bt_add");
        TestSupport.idleUntil(() -> "Ivy Lin".equals(rows.get(0).get("CUS_NAME")));
        // Tapping the check box in row 1 must make the inserted address default and clear the
        // first one, both in the store.
        AccountSupport.clickInRow(lv, 1, "cb_cart1_shop");
        TestSupport.idleUntil(() -> "1".equals(second.get("IS_DEFAULT")) && "0".equals(rows.get(0).get("IS_DEFAULT")));
        TestSupport.idle(500); // the list reloads after the default changes
        // tv_del asks in a dialog before deleting; comm_alert_ok confirms.
        AccountSupport.clickInRow(lv, 1, "tv_del");
        TestSupport.idleUntil(() -> TestSupport.dialogView("comm_alert_ok") != null);
        TestSupport.dialogView("comm_alert_ok").performClick();
        TestSupport.idleUntil(() -> AccountSupport.backend().store.where("addresses", "CUSTOMER_ID", "ivy01").size() == 1);
        // shown is the adapter in place once the store row is gone; the wait polls that adapter
        // until it holds one row.
        ListAdapter shown = lv.getAdapter();
        TestSupport.idleUntil(() -> shown.getCount() == 1);
    }

    @Test
    public void cityListShowsTheShippedCities() throws Exception {
        AccountSupport.backend();
        CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = (ListView) TestSupport.byName(a, "list_city_view");
        // A fixed 200 ms idle, not a condition, must be enough for the list to fill with at least
        // 15 cities.
        TestSupport.idle(200);
        assertTrue(list.getAdapter().getCount() >= 15);
    }
    @Test
    public void addsAnAddressWithAMacauPhoneAsTyped() throws Exception {
        AccountSupport.newUser("10341", "kit341", "13800000341", "kit12345");
        AccountSupport.login("10341");
        com.dd369.doying.activity.AddAddressActivity add = Robolectric.buildActivity(com.dd369.doying.activity.AddAddressActivity.class).setup().get();
        AccountSupport.click(add, "addnew_adrp");
        // chain holds the form and each level screen in order; asked.get(k) is the intent that
        // started chain.get(k + 1).
        List<android.app.Activity> chain = new java.util.ArrayList<>(java.util.Collections.singletonList(add));
        List<Intent> asked = new java.util.ArrayList<>();
        for (Class<? extends android.app.Activity> level : java.util.Arrays.asList(com.dd369.doying.activity.PCCAddressActivity.class,
                com.dd369.doying.activity.PCCAddress2Activity.class, com.dd369.doying.activity.PCCAddress3Activity.class, com.dd369.doying.activity.PCCAddress4Activity.class)) {
            // The intent the previous screen started for a result both launches this level and
            // later matches the result to its request.
            asked.add(org.robolectric.Shadows.shadowOf(chain.get(chain.size() - 1)).getNextStartedActivityForResult().intent);
            android.app.Activity step = Robolectric.buildActivity(level, asked.get(asked.size() - 1)).setup().get();
            chain.add(step);
            ListView rows = (ListView) TestSupport.byName(step, "p_check");
            TestSupport.idleUntil(() -> rows.getAdapter().getCount() > 0);
            // Tapping the first region is expected to set this level's result.
            rows.performItemClick(null, 0, 0);
        }
        for (int i = chain.size() - 1; i > 0; i--) { // each level hands the chosen region up to the screen that asked
            org.robolectric.shadows.ShadowActivity done = org.robolectric.Shadows.shadowOf(chain.get(i));
            // From the deepest level up, each level's recorded result is delivered to its parent
            // with the intent that started it.
            org.robolectric.Shadows.shadowOf(chain.get(i - 1)).receiveResult(asked.get(i - 1), done.getResultCode(), done.getResultIntent());
        }
        AccountSupport.type(add, "addnew_name", "Kit");
        AccountSupport.type(add, "addnew_adrxx", "Tianhe Road 31");
        AccountSupport.type(add, "addnew_adryx", "510000");
        // Typed as eleven digits with no separator; the saved PHONE must read 853-28881234, split
        // after the first three digits.
        AccountSupport.type(add, "addnew_tel", "85328881234");
        AccountSupport.type(add, "addnew_mob", "13800000341");
        AccountSupport.click(add, "address_add");
        TestSupport.idleUntil(add::isFinishing);
        assertEquals("853-28881234", AccountSupport.backend().store.find("addresses", "CUSTOMER_ID", "kit341").get("PHONE"));
    }

    @Test
    public void savesTheShownAreaAfterTheUserLeavesARepick() throws Exception {
        AccountSupport.newUser("10343", "may343", "13800000343", "may12345");
        AccountSupport.login("10343");
        AddressAddActivity add = addWithArea("May", "13800000343", "Tianhe Road 43");
        android.widget.TextView area = (android.widget.TextView) TestSupport.byName(add, "tv_area");
        // The dialog of the first pick; the wait below spots the reopened picker by identity.
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AccountSupport.click(add, "tv_area"); // opens the picker again, goes back to the province tab, taps another, then closes it
        TestSupport.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != first);
        // The tab strip's first child holds the tabs; child 0 of that is the first tab.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) TestSupport.dialogView("singleTab_scrollIndicatorView")).getChildAt(0);
        tabs.getChildAt(0).performClick();
        ListView regions = (ListView) TestSupport.dialogView("lv_data");
        String shown = String.valueOf(regions.getAdapter().getItem(0));
        regions.performItemClick(null, 1, 1);
        // The list changing shows the tap on row 1 loaded a new level, so the picker holds an
        // unfinished choice when it is closed.
        TestSupport.idleUntil(() -> !shown.equals(String.valueOf(regions.getAdapter().getItem(0))));
        TestSupport.dialogView("iv_close").performClick();
        assertEquals("广东省广州市天河区石牌街道", area.getText().toString());
        AccountSupport.click(add, "bt_add");
        TestSupport.idleUntil(add::isFinishing);
        Map<String, Object> row = AccountSupport.backend().store.find("addresses", "CUSTOMER_ID", "may343");
        // PROVINCE and CODE must come from the completed first pick, not from the abandoned tap on
        // row 1.
        assertEquals("广东省", row.get("PROVINCE"));
        assertEquals("440106001", row.get("CODE"));
    }
}
