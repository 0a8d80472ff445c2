/*
 * Tests the ongoing-orders screen for two users. A user with open orders sees them listed, and a
 * tap opens that table's order screen with its room code. A user with none gets the 没有正在消费的记录
 * toast. Both tests log in through DiningSupport.login first.
 */
package com.dd369.doying.dining;

import android.content.Intent;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemDianCaiListActivity;
import com.dd369.doying.bsj.food.foodsystem.FoodSystemZidianActivity;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiningOrdersTest {
    @Test
    public void ongoingOrdersOpenTheirTable() throws Exception {
        DiningSupport.login("10001");
        FoodSystemZidianActivity a = Robolectric.buildActivity(FoodSystemZidianActivity.class).setup().get();
        final ListView list = (ListView) DiningSupport.id(a, "bsj_food_null_list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertTrue(DiningSupport.texts(DiningSupport.row(list, 0)).contains("F880001"));
        // Clicking row 0, the F880001 order, must start the order screen with room A01 in its
        // orderBean extra; afterwards Utils.getValue must give 10 for MODE.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FoodSystemDianCaiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A01", ((FoodRoomBean) next.getSerializableExtra("orderBean")).ROOM_CODE);
        assertEquals("10", Utils.getValue(a, "MODE"));
    }

    @Test
    public void noOngoingOrderShowsTheMessage() throws Exception {
        DiningSupport.login("20001");
        FoodSystemZidianActivity a = Robolectric.buildActivity(FoodSystemZidianActivity.class).setup().get();
        TestSupport.idleUntil(() -> "没有正在消费的记录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
