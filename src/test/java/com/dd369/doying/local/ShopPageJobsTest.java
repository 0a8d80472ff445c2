/*
 * Robolectric tests that open shop screens, feed them a shop bean for id 30001 through an intent
 * extra and wait with TestSupport.idleUntil until the asynchronously loaded data is on screen.
 * Views are found by their resource names, then clicked. The tests then check the results the app
 * leaves behind: on-screen texts, the latest toast, the intents started next, rows in the backend
 * store and the local cart database. Each test sets up its own backend state first, so the tests
 * do not depend on each other's order.
 */
package com.dd369.doying.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.BsjDirActivity;
import com.dd369.doying.activity.BsjWinWinBankActivity;
import com.dd369.doying.bsj.liren.BsjIndexActivity;
import com.dd369.doying.bsj.liren.FSZBActivity;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.map.BsjMapActivity;
import com.dd369.doying.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 4 and 8: a shop's page and its cart, its introduction page, the FSZB portal's news, the shop's map and a route to it. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageJobsTest {

    @Test
    public void checkedProductGoesToTheCart() throws Exception {
        // Runs before the screen opens, with the same customer id that the cart and favourite
        // checks rely on.
        LocalSupport.login("10001");
        BsjIndexActivity a = LocalSupport.open(BsjIndexActivity.class, LocalSupport.intent().putExtra("bean", LocalSupport.shop("30001")));
        // The grid is only passed as the parent for getView below; the rows themselves come from
        // the adapter.
        GridView grid = (GridView) TestSupport.byName(a, "bsj_index_grid");
        // The activity's adapter is read by reflection, and setAccessible lets the test read it
        // whatever its declared access.
        java.lang.reflect.Field f = BsjIndexActivity.class.getDeclaredField("adapter");
        f.setAccessible(true);
        // Product data arrives asynchronously, so the adapter must have at least one row before a
        // cell can be built.
        TestSupport.idleUntil(() -> ((android.widget.ListAdapter) f.get(a)).getCount() > 0);
        // A null convertView makes getView inflate a fresh cell for position 0, the first product.
        View cell = ((android.widget.ListAdapter) f.get(a)).getView(0, null, grid);
        assertEquals("水煮鱼", LocalSupport.text(cell, "grid_infoname"));
        ((CheckBox) cell.findViewById(a.getResources().getIdentifier("bsj_checkBox", "id", a.getPackageName()))).setChecked(true);
        // The checkbox above is ticked on the built cell first, so the add-to-cart click has
        // exactly that one product selected.
        TestSupport.byName(a, "bt_addtocart").performClick();
        TestSupport.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Opens the cart on the application's own writable database, so it sees what the screen
        // just stored.
        CartManger cart = new CartManger(((MyApplication) RuntimeEnvironment.getApplication()).getDBManagerInstance().getWritableDatabase());
        // Element 1 of queryOne's result for product P501 must be 1 after the single add.
        assertEquals(1, cart.queryOne("P501", "", "0")[1]);
    }

    @Test
    public void introductionFavouritePhoneAndRecharge() throws Exception {
        LocalSupport.login("10001");
        BsjDirActivity a = LocalSupport.open(BsjDirActivity.class, LocalSupport.intent().putExtra("bean", LocalSupport.shop("30001")));
        // byName can return null before the layout is in place, so it is checked first. Waiting
        // for the progress bar to hide and for the introduction text to fill means the shop
        // details have loaded.
        TestSupport.idleUntil(() -> TestSupport.byName(a, "pb_load") != null && TestSupport.byName(a, "pb_load").getVisibility() == View.GONE
                && !LocalSupport.text(a, "shangjia_personintroduce").isEmpty());
        assertEquals("020-88880001", LocalSupport.text(a, "shangjia_personphone"));
        TestSupport.byName(a, "shangjia_personintroduce").performClick();
        // next(a) gives the screen started by the click, where the full introduction is shown.
        assertEquals("川味小馆，正宗川菜，可订包间。", LocalSupport.text(LocalSupport.next(a), "shop_introduce"));
        TestSupport.byName(a, "iv_goodsdetail_farvor").performClick();
        TestSupport.idleUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite row is matched on customer 10001, shop 30001 and type 0.
        assertNotNull(LocalSupport.backend().store.find("favorites", "CUSTOMER_ID", "10001", "ID", "30001", "TYPE", "0"));
        TestSupport.byName(a, "shangjia_personphone_lin").performClick();
        // The dial intent's data is the phone number read earlier with a tel: prefix.
        assertEquals("tel:020-88880001", org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getDataString());
        TestSupport.byName(a, "iv_chongzhi").performClick();
        // Robolectric's getNextStartedActivity takes the intent off its queue, so this reads the
        // intent from the recharge click and not the earlier dial intent.
        assertEquals(BsjWinWinBankActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portalMenuLeadsToAnArticle() throws Exception {
        // No login is made; the portal's news loads with only the backend running.
        LocalSupport.backend();
        FSZBActivity a = LocalSupport.open(FSZBActivity.class, null);
        TestSupport.idleUntil(() -> "本地新闻".equals(LocalSupport.text(a, "text_title1")));
        TestSupport.byName(a, "text_title1").performClick();
        Activity list = LocalSupport.next(a);
        ListView l = (ListView) TestSupport.byName(list, "homenewmessagelists");
        // The menu's list must hold exactly two articles before one is tapped.
        TestSupport.idleUntil(() -> l.getAdapter().getCount() == 2);
        // Position 1 is the second article, so the article screen's title is expected to end in
        // 第2期.
        l.performItemClick(null, 1, 1);
        Activity article = LocalSupport.next(list);
        TestSupport.idleUntil(() -> "本地新闻 第2期".equals(LocalSupport.text(article, "person_title_text")));
    }

    @Test
    public void mapPlacesTheShopAndListsADriveRoute() throws Exception {
        LocalSupport.backend();
        // The device stands at 23.13, 113.32, apart from the shop, so the route list has a real
        // distance to show.
        TestSupport.device(23.1300, 113.3200);
        // The controller is kept, rather than using LocalSupport.open, so the map activity can be
        // paused, stopped and destroyed at the end.
        ActivityController<BsjMapActivity> c = Robolectric.buildActivity(BsjMapActivity.class, LocalSupport.intent().putExtra("bean", LocalSupport.shop("30001"))).setup();
        BsjMapActivity a = c.get();
        assertEquals("天河区中山路01号", LocalSupport.text(a, "bsj_show_addr"));
        AMap map = ((MapView) TestSupport.byName(a, "map")).getMap();
        // The marker exists before its position is filled in, so the test waits for a non-null
        // position.
        TestSupport.idleUntil(() -> map.getMapScreenMarkers().get(0).getPosition() != null);
        LatLng at = map.getMapScreenMarkers().get(0).getPosition();
        // The marker sits at the shop's stored position (23.14, 113.33), not at the device's,
        // within 1e-9.
        assertEquals(23.14, at.latitude, 1e-9);
        assertEquals(113.33, at.longitude, 1e-9);
        TestSupport.byName(a, "driver").performClick();
        Activity routes = LocalSupport.next(a);
        ListView list = (ListView) TestSupport.byName(routes, "bsj_map_list1");
        // Exactly one drive route is expected; its row shows 1.51千米 and 约2分钟.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.51千米", LocalSupport.text(row, "route_distance"));
        assertEquals("约2分钟", LocalSupport.text(row, "route_time"));
        c.pause().stop().destroy();
    }

    /** The shop's banner names a product: tapping it opens that product. */
    @Test
    public void bannerOpensItsProduct() throws Exception {
        LocalSupport.backend();
        BsjIndexActivity a = LocalSupport.open(BsjIndexActivity.class, LocalSupport.intent().putExtra("bean", LocalSupport.shop("30001")));
        // The banner view group holds the ViewPager as its first child.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) TestSupport.byName(a, "shop_lb_view")).getChildAt(0);
        TestSupport.idleUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Activity product = LocalSupport.next(a);
        assertEquals("com.dd369.doying.activity.shopdir.ProductDetailsActivity", product.getClass().getName());
        // The banner's product id reaches the detail screen as the string extra productId.
        assertEquals("1", product.getIntent().getStringExtra("productId"));
    }
}
