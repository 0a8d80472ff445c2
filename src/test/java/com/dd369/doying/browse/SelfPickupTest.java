/*
 * Robolectric tests of the pickup point screen, run as user 20001: confirming a waiting order with
 * the buyer's pickup password, and done orders and taken-in goods leaving their lists. Each test
 * saves the user into the app's preferences, sets the backend order to state 1, opens
 * SelfProductActivity and confirms rows through the dialog the row click opens. Both the order and
 * the take rows are taken from the backend store's maps, so the test sees changes the server
 * makes.
 */
package com.dd369.doying.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.SelfProductActivity;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.fragment.SelfProductReachFragment;
import com.dd369.doying.fragment.SelfProductUnReachFragment;
import com.dd369.doying.utils.Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SelfPickupTest {
    /** The pickup point lists its waiting order; the buyer's pickup password confirms it (a wrong one does not). */
    @Test
    public void pickupConfirmedWithPassword() throws Exception {
        Backend b = TestSupport.backend();
        Gson gson = new Gson();
        // The stored user map goes through JSON into a UserInfo, which Utils.edit saves as the
        // logged-in user.
        Utils.edit(RuntimeEnvironment.getApplication(), gson.fromJson(gson.toJson(b.store.find("users", "DUODUO_ID", "20001")), UserInfo.class));
        final Map<String, Object> order = b.store.find("ztOrders", "ORDER_ID", "Z9001");
        // State 1 marks the order as waiting, so the list shows it.
        order.put("STATE", "1");
        SelfProductActivity a = Robolectric.buildActivity(SelfProductActivity.class).setup().get();
        final ListView list = (ListView) TestSupport.byName(a, "list");
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);

        confirm(list, "1111");
        // After the wrong password the order must still be 1; a fixed idle is used because nothing
        // visible changes.
        TestSupport.idle(500);
        assertEquals("1", order.get("STATE"));
        confirm(list, "4321");
        // The buyer's right password moves the order to state 2.
        TestSupport.idleUntil(() -> "2".equals(order.get("STATE")));
    }

    /** An order picked up and goods taken in in full leave their lists, so they cannot be confirmed again. */
    @Test
    public void doneRowsLeaveTheLists() throws Exception {
        Backend b = TestSupport.backend();
        Gson gson = new Gson();
        Utils.edit(RuntimeEnvironment.getApplication(), gson.fromJson(gson.toJson(b.store.find("users", "DUODUO_ID", "20001")), UserInfo.class));
        b.store.find("ztOrders", "ORDER_ID", "Z9001").put("STATE", "1");
        // The take row is kept so it can be put back if confirming removes it.
        Map<String, Object> take = b.store.find("ztTakes", "PRODUCT_ID", "P1004");
        SelfProductActivity a = Robolectric.buildActivity(SelfProductActivity.class).setup().get();
        // Each tab is a separate fragment with its own list.
        final ListView orders = list(a, SelfProductReachFragment.class), takes = list(a, SelfProductUnReachFragment.class);
        TestSupport.idleUntil(() -> orders.getAdapter().getCount() == 1 && takes.getAdapter().getCount() == 1);

        confirm(orders, "4321");
        TestSupport.idleUntil(() -> orders.getAdapter().getCount() == 0);
        try {
            confirm(takes, "5");
            TestSupport.idleUntil(() -> takes.getAdapter().getCount() == 0);
        } finally {
            // Restores the take row unless it is still present, so it is not added twice.
            if (!b.store.table("ztTakes").contains(take)) b.store.table("ztTakes").add(take);
        }
    }

    /**
     * Returns the list view of the first fragment of the given class, or null if no such fragment
     * is attached.
     */
    private static ListView list(SelfProductActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (ListView) f.getView().findViewById(com.example.doying.R.id.list);
        }
        return null;
    }

    private static void confirm(ListView list, String pwd) {
        // Clicking the first row opens the confirm dialog, which is then taken as the latest
        // dialog.
        shadowOf(list).performItemClick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // The first EditText in the dialog gets the password, and the button labelled 确认 confirms
        // it.
        find(root, EditText.class, null).setText(pwd);
        find(root, Button.class, "确认").performClick();
    }

    /**
     * Searches depth first, the view before its children, and returns the first match or null;
     * with text null any view of the type matches, otherwise its label, read as a Button, must
     * equal text.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
