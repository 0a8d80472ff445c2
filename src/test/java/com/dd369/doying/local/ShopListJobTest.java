/*
 * Opens the shop list screens with category "3" (餐饮) and checks which shops the backend returns
 * for the current city. The first test then changes the category through the popup list and
 * expects the shop list and title to change with it. The second test backs out of the category
 * picker screen, passes its result back to the list by hand, and expects the category to stay the
 * same. names() reads shop names from whatever the list adapter holds at that moment.
 */
package com.dd369.doying.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.BSJFlDialogActivity;
import com.dd369.doying.bsj.BSJListActivity;
import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.domain.BSJShopinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The shops of a category in the current city (广州 by default); another category from the category list. */
@RunWith(RobolectricTestRunner.class)
public class ShopListJobTest {

    @Test
    public void shopsOfTheCurrentCityAreListedByCategory() throws Exception {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BSJListNActivity.class)
                .putExtra("bsjtype", "3").putExtra("name", "餐饮");
        BSJListNActivity a = Robolectric.buildActivity(BSJListNActivity.class, intent).setup().get();
        final ListView list = (ListView) TestSupport.byName(a, "bsj_food_null_list");
        // More than one row is required so that the list is known to have been filled from the
        // reply.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<String> names = names(list);
        assertTrue(names.toString(), names.contains("川味小馆") && names.contains("川味集团"));
        // The Shenzhen branch and the beauty shop must be missing: one is in another city and the
        // other in another category.
        assertTrue(names.toString(), !names.contains("深圳分店") && !names.contains("丽人美容"));
        assertEquals("餐饮", ((TextView) TestSupport.byName(a, "tv_category")).getText().toString());

        TestSupport.byName(a, "tv_category").performClick();
        // The category list is inside the latest PopupWindow, so it is found in that window's
        // content view, not in the activity.
        ListView cats = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(a.getResources().getIdentifier("list", "id", a.getPackageName()));
        cats.performItemClick(null, 1, 1);
        // The list reloads after the click, so the test polls until the new shop appears before
        // asserting the whole list.
        TestSupport.idleUntil(() -> names(list).contains("丽人美容"));
        assertEquals("[丽人美容]", names(list).toString());
        assertEquals("美业", ((TextView) TestSupport.byName(a, "top_text_center")).getText().toString());
    }

    @Test
    public void backingOutOfTheCategoryPickerKeepsTheCategory() throws Exception {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BSJListActivity.class)
                .putExtra("bsjtype", "3").putExtra("name", "餐饮");
        BSJListActivity a = Robolectric.buildActivity(BSJListActivity.class, intent).setup().get();
        TestSupport.byName(a, "category").performClick();
        Intent picker = Shadows.shadowOf(a).getNextStartedActivity();
        BSJFlDialogActivity d = Robolectric.buildActivity(BSJFlDialogActivity.class, picker).setup().get();
        d.onBackPressed();
        // Robolectric does not send a finished activity's result back on its own, so the picker's
        // result code and intent are passed to the list screen here.
        Shadows.shadowOf(a).receiveResult(picker, Shadows.shadowOf(d).getResultCode(), Shadows.shadowOf(d).getResultIntent());
        assertEquals("餐饮", ((TextView) TestSupport.byName(a, "category")).getText().toString());
    }

    /**
     * Only items that are BSJShopinfo are counted, so any other item type in the adapter is
     * skipped.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof BSJShopinfo) names.add(((BSJShopinfo) o).SHOP_NAME);
        }
        return names;
    }
}
