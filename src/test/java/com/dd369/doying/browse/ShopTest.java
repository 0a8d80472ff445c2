/*
 * Robolectric tests that drive the two shop category screens after TestSupport.backend() is
 * called. tapCategory builds a shop screen and waits until its category grid holds three entries.
 * It then taps the second entry and returns the intent that tap started; the first test checks
 * where that intent points and which extras it carries. The second test follows a category into
 * its goods grid and taps the price sort twice. It then checks both the new order of the goods and
 * the label on the second sort bar.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.ShopCityActivity;
import com.dd369.doying.activity.ShopEdFlActivity;
import com.dd369.doying.activity.ShopEdianActivity;
import com.dd369.doying.activity.ShopFlActivity;
import com.dd369.doying.ui.ShopOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /** The city shop and the e-points shop show their categories; a tap opens the category screen on that tab. */
    @Test
    public void shopsOpenTheirCategories() throws Exception {
        TestSupport.backend();
        assertEquals(ShopFlActivity.class.getName(), tapCategory(ShopCityActivity.class).getComponent().getClassName());
        Intent ed = tapCategory(ShopEdianActivity.class);
        assertEquals(ShopEdFlActivity.class.getName(), ed.getComponent().getClassName());
        // Position 1 is the entry named Home, and the e-points shop passes both that name and the
        // index itself as extras.
        assertEquals("Home", ed.getStringExtra("name"));
        assertEquals(1, ed.getIntExtra("pos", -1));
    }

    /**
     * Builds and sets up the given shop screen, waits for its category grid, clicks position 1
     * (the second entry) and returns the intent the click started. If nothing was started, this
     * returns null and the caller's getComponent fails.
     */
    private static Intent tapCategory(Class<? extends Activity> shop) throws Exception {
        Activity a = Robolectric.buildActivity(shop).setup().get();
        final GridView fl = (GridView) TestSupport.byName(a, "gv_fl_list");
        // The grid is filled only after the screen is set up, so its adapter can still be null or
        // partly filled; waiting for exactly three entries keeps the click at position 1 from
        // landing on an empty grid.
        TestSupport.idleUntil(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 3);
        assertTrue(BrowseSupport.texts(fl).contains("Clothing"));
        shadowOf(fl).performItemClick(1);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A category lists the goods of its sub-categories; a second tap on price puts the dearest first, on both sort bars. */
    @Test
    public void categoryGoodsSortByPrice() throws Exception {
        TestSupport.backend();
        Intent i = new Intent();
        ShopCityActivity city = Robolectric.buildActivity(ShopCityActivity.class).setup().get();
        final GridView fl = (GridView) TestSupport.byName(city, "gv_fl_list");
        TestSupport.idleUntil(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 3);
        // Position 0 this time, so the first of the three categories opens.
        shadowOf(fl).performItemClick(0);
        // Robolectric records the start but does not launch the screen, so the recorded intent is
        // handed to a new ShopFlActivity here.
        ShopFlActivity a = Robolectric.buildActivity(ShopFlActivity.class, shadowOf(city).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) TestSupport.byName(a, "ecode_index_grid");
        TestSupport.idleUntil(() -> BrowseSupport.texts(grid).contains("Running shoes"));
        assertTrue(BrowseSupport.texts(grid).contains("Cotton T-shirt"));
        ShopOrderView sort = (ShopOrderView) TestSupport.byName(a, "sov_hear");
        // Two clicks on the price child of the top sort bar; the test expects the second click to
        // switch price sorting to descending.
        sort.getChildAt(1).performClick();
        sort.getChildAt(1).performClick();
        // Running shoes coming before Cotton T-shirt in the grid's texts means the dearer item now
        // leads.
        TestSupport.idleUntil(() -> BrowseSupport.texts(grid).indexOf("Running shoes") < BrowseSupport.texts(grid).indexOf("Cotton T-shirt"));
        // The other sort bar, sov_hide, must show the same state: its price child reads the
        // descending label.
        assertEquals("价格 ↓", ((TextView) ((ShopOrderView) TestSupport.byName(a, "sov_hide")).getChildAt(1)).getText().toString());
    }
}
