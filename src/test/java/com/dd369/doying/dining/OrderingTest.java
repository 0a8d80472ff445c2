/*
 * Robolectric tests of ordering at a table: calling the waiter, adding menu dishes, sending them
 * to the kitchen, editing a custom dish, set-menu counts and dish search. Picked dishes sit in the
 * provider's bsjorder table until they are sent, and localCount reads that table. open starts the
 * order screen, and dishes waits for its menu list. category taps a category group and returns the
 * dish list of the newest child fragment on pager page 1. Each test logs in first, because table
 * and the provider registration come from login.
 */
package com.dd369.doying.dining;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemDianCaiListActivity;
import com.dd369.doying.ui.FoodNumberPicker;
import com.example.doying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    /**
     * The bsjorder table of the provider that DiningSupport.login registers; each row holds a
     * PRODUCT_ID and a COUNT stored as text.
     */
    static final Uri ORDER = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");

    static FoodSystemDianCaiListActivity open(String orderId) {
        Intent i = new Intent().putExtra("orderBean", DiningSupport.table(orderId));
        return DiningSupport.start(FoodSystemDianCaiListActivity.class, i);
    }

    /**
     * Waits until the menu list exists and has more than one row, then returns it.
     */
    static ListView dishes(FoodSystemDianCaiListActivity a) throws Exception {
        TestSupport.idleUntil(() -> DiningSupport.id(a, "red_pack_me_record_list") != null
                && ((ListView) DiningSupport.id(a, "red_pack_me_record_list")).getAdapter().getCount() > 1);
        return (ListView) DiningSupport.id(a, "red_pack_me_record_list");
    }

    static void plus(View row, String picker) {
        FoodNumberPicker p = (FoodNumberPicker) DiningSupport.id(row, picker);
        // Child 2 of the picker is clicked as its plus button; each click is expected to raise the
        // dish's count by one.
        p.getChildAt(2).performClick();
    }

    static int localCount(FoodSystemDianCaiListActivity a, String productId) {
        Cursor c = a.getContentResolver().query(ORDER, null, "PRODUCT_ID=?", new String[] {productId}, null);
        // Parses COUNT from the first matching row only; a dish with no row counts 0. For a set
        // menu stored as several rows, this reads just the first of them.
        int n = c.moveToFirst() ? Integer.parseInt(c.getString(c.getColumnIndex("COUNT"))) : 0;
        c.close();
        return n;
    }

    /** Taps group g of the menu's categories and gives the dish list it opens. */
    static ListView category(FoodSystemDianCaiListActivity a, int g) {
        ExpandableListView cats = (ExpandableListView) DiningSupport.id(a, "foot_cai_listView_sj");
        // The click needs the group's view and its flat position, so the packed position for group
        // g is converted into a flat one.
        cats.performItemClick(cats.getExpandableListAdapter().getGroupView(g, false, null, cats),
                cats.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
        TestSupport.idle(200);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<index>, so this finds
        // the fragment on pager page 1.
        Fragment sj = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + DiningSupport.id(a, "view_pager").getId() + ":1");
        // The last child fragment is taken as the one the category tap just opened.
        Fragment f = sj.getChildFragmentManager().getFragments().get(sj.getChildFragmentManager().getFragments().size() - 1);
        return (ListView) f.getView().findViewById(R.id.red_pack_me_record_list);
    }

    @org.junit.After
    public void close() {
        DiningSupport.closeAll();
    }

    @Test
    public void tableScreenCallsTheWaiter() throws Exception {
        DiningSupport.login("10001");
        FoodSystemDianCaiListActivity a = open("F880001");
        // Opening a table must start on pager page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) DiningSupport.id(a, "view_pager")).getCurrentItem());
        ((CheckBox) DiningSupport.id(a, "top_query")).setChecked(true);
        TestSupport.idleUntil(() -> "呼叫成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checking top_query calls the waiter; after the 呼叫成功 toast, room A01 must have CALL 1 in
        // the store.
        assertEquals("1", DiningSupport.backend.store.find("food_rooms", "ROOMNO", "A01").get("CALL"));
    }

    @Test
    public void menuDishGoesIntoTheLocalOrder() throws Exception {
        DiningSupport.login("10001");
        FoodSystemDianCaiListActivity a = open("F880001");
        ListView list = dishes(a);
        assertTrue(DiningSupport.texts(DiningSupport.row(list, 0)).contains("宫保鸡丁"));
        View row = DiningSupport.row(list, 0);
        // Two plus taps on the first dish, 宫保鸡丁 with product id 7001, must leave COUNT 2 in the
        // local order.
        plus(row, "goodDetailNumberPicker");
        plus(row, "goodDetailNumberPicker");
        TestSupport.idle(200);
        assertEquals(2, localCount(a, "7001"));
    }

    @Test
    public void orderGoesToTheKitchenAndLeavesTheLocalOrder() throws Exception {
        DiningSupport.login("10001");
        FoodSystemDianCaiListActivity a = open("F880001");
        View row = DiningSupport.row(dishes(a), 0);
        plus(row, "goodDetailNumberPicker");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) DiningSupport.id(a, "view_pager");
        // Page 2 holds the submit button; the 300 ms idle lets the page settle before it is
        // clicked.
        pager.setCurrentItem(2);
        TestSupport.idle(300);
        DiningSupport.id(a, "food_cart_submit").performClick();
        TestSupport.dialogView("comm_alert_ok").performClick();
        // While the order is on its way, submit stays off, so no second order can go.
        assertTrue(!DiningSupport.id(a, "food_cart_submit").isEnabled());
        TestSupport.idleUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        java.util.List<java.util.Map<String, Object>> sent = DiningSupport.backend.store.where("food_order_items", "ORDER_ID", "F880001");
        // The newest food_order_items row for F880001 must be dish 7001. The local row must be
        // gone, and the pager must be back on page 0.
        assertEquals("7001", sent.get(sent.size() - 1).get("PRODUCT_ID"));
        assertEquals(0, localCount(a, "7001"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void customDishIsEditedOnTheMenu() throws Exception {
        DiningSupport.login("10001");
        FoodSystemDianCaiListActivity a = open("F880001");
        dishes(a);
        ExpandableListView cats = (ExpandableListView) DiningSupport.id(a, "foot_cai_listView_sj");
        // The last category group holds the custom dishes, whose first row is edited here.
        ListView list = category(a, cats.getExpandableListAdapter().getGroupCount() - 1);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        DiningSupport.id(DiningSupport.row(list, 0), "goods_pro_edit").performClick();
        ((EditText) TestSupport.dialogView("et_jd_name")).setText("黑椒牛柳");
        ((EditText) TestSupport.dialogView("et_jd_price")).setText("32.5");
        ((EditText) TestSupport.dialogView("et_jd_flag")).setText("份");
        ((EditText) TestSupport.dialogView("et_jd_mark")).setText("少辣");
        TestSupport.dialogView("bt_jd_sub").performClick();
        TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Product 7009 must carry the new price 32.5 in the store, and its row must now show 已修改.
        assertEquals("32.5", DiningSupport.backend.store.find("food_products", "PRODUCT_ID", "7009").get("PRODUCT_PRICE"));
        assertTrue(DiningSupport.texts(DiningSupport.row(list, 0)).contains("已修改"));
    }

    /** A set menu stored as two choices (1 and 2): a plus on the menu adds one dish, to the last choice. */
    @Test
    public void setMenuPlusAddsOneDish() throws Exception {
        DiningSupport.login("10001");
        FoodSystemDianCaiListActivity a = open("F880001");
        dishes(a);
        // Writes two provider rows for set menu 7006 with counts 1 and 2 and different TC_CHECK
        // picks, the two stored choices the test's Javadoc describes.
        for (String[] r : new String[][] {{"1", "7001_7004"}, {"2", "7004_7005"}}) {
            android.content.ContentValues v = new android.content.ContentValues();
            for (String[] kv : new String[][] {{"ORDERID", "F880001"}, {"SHOPID", "268268"}, {"PRODUCT_ID", "7006"}, {"PRODUCT_NAME", "双人套餐"},
                    {"PRODUCT_PRICE", "88.0"}, {"PRODUCT_TYPE1", "9998"}, {"COUNT", r[0]}, {"TC_CHECK", r[1]}, {"TC_CHECK_MSG", "[]"}})
                v.put(kv[0], kv[1]);
            a.getContentResolver().insert(ORDER, v);
        }
        ExpandableListView cats = (ExpandableListView) DiningSupport.id(a, "foot_cai_listView_sj");
        int g = 0;
        while (!DiningSupport.texts(cats.getExpandableListAdapter().getGroupView(g, false, null, cats)).contains("套餐")) g++;
        ListView list = category(a, g);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1 && DiningSupport.texts(DiningSupport.row(list, 0)).contains("双人套餐"));
        plus(DiningSupport.row(list, 0), "goodDetailNumberPicker");
        TestSupport.idle(200);
        Cursor c = a.getContentResolver().query(ORDER, null, "PRODUCT_ID=?", new String[] {"7006"}, "_id");
        StringBuilder counts = new StringBuilder();
        while (c.moveToNext()) counts.append(c.getString(c.getColumnIndex("COUNT"))).append(' ');
        c.close();
        // Read in _id order, the counts must be 1 then 3. One plus grew only the later row, from 2
        // to 3, and left the first at 1.
        assertEquals("1 3 ", counts.toString());
    }

    @Test
    public void dishSearchFindsByPinyin() throws Exception {
        DiningSupport.login("10001");
        com.dd369.doying.bsj.food.foodsystem.FoodSystemProSearchActivity s = DiningSupport.start(
                com.dd369.doying.bsj.food.foodsystem.FoodSystemProSearchActivity.class, new Intent().putExtra("orderBean", DiningSupport.table("F880001")));
        android.widget.EditText box = (android.widget.EditText) DiningSupport.id(s, "bsj_food_cet_search");
        box.setText("mpdf");
        // Firing the IME search action runs the search for mpdf, the pinyin initials of 麻婆豆腐,
        // which must appear in the first result row.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) DiningSupport.id(s, "bsj_food_null_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertTrue(DiningSupport.texts(DiningSupport.row(list, 0)).contains("麻婆豆腐"));
    }

    @Test
    public void openingDishSearchKeepsTheShopSearchHistory() throws Exception {
        DiningSupport.login("10001");
        android.database.sqlite.SQLiteDatabase db = ((com.dd369.doying.app.MyApplication) org.robolectric.RuntimeEnvironment.getApplication())
                .getDBManagerInstance().getWritableDatabase();
        // Writes 21 dish searches of type 2 (i from 0 to 20) with rising times, then one shop
        // search of type 1 named 菜0, straight into bsjfoodsearch.
        for (int i = 0; i <= 20; i++)
            db.execSQL("insert into bsjfoodsearch (name, type, recordtime) values (?, '2', ?)", new Object[] {"菜" + i, "2024-01-01 10:00:" + (10 + i)});
        db.execSQL("insert into bsjfoodsearch (name, type) values ('菜0', '1')");
        DiningSupport.start(com.dd369.doying.bsj.food.foodsystem.FoodSystemProSearchActivity.class, new Intent().putExtra("orderBean", DiningSupport.table("F880001")));
        // The table goes from 22 rows to 21: opening the screen removes one row, and the single
        // type 1 row is still there.
        assertEquals(1, new com.dd369.doying.manager.BsjFoodSearchManger(db).queryAll("1").size());
        assertEquals(21, android.database.DatabaseUtils.queryNumEntries(db, "bsjfoodsearch"));
    }
}
