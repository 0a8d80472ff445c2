/*
 * Shared helpers for the dining tests. login replaces the static backend and registers the content
 * provider. It also writes each column of the user's row through Utils.edit. table reads an order
 * from that same backend, so login must run before it. start records each controller in opened,
 * and closeAll tears them all down after the test.
 */
package com.dd369.doying.dining;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.provider.BsjSystemProvider;
import com.dd369.doying.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;

import java.util.Map;

import backend.Backend;

/** Helpers of the dining tests: a logged-in customer, the table of an open order, the texts of a list. */
class DiningSupport {
    /**
     * Set by login and read by table and by the tests; it stays null until login has run.
     */
    static Backend backend;
    /**
     * Controllers of the screens started in the current test; closeAll empties it.
     */
    static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<ActivityController<?>>();

    /** Starts a screen as Android would from the intent; the test's end destroys it (its Otto registrations go with it). */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        opened.add(ac);
        return ac.get();
    }

    static void closeAll() {
        for (ActivityController<?> ac : opened) {
            try {
                // Each screen is paused, stopped and destroyed in turn; a RuntimeException from
                // one screen is swallowed so the remaining screens still close.
                ac.pause().stop().destroy();
            } catch (RuntimeException e) {
            }
        }
        opened.clear();
    }

    static Backend login(String id) {
        backend = TestSupport.backend();
        // Registers BsjSystemProvider under the authority the ordering tests query, such as the
        // bsjorder URI.
        Robolectric.setupContentProvider(BsjSystemProvider.class, "com.example.doying.bsjsystemprovider");
        Context ctx = RuntimeEnvironment.getApplication();
        // Every column of the user's users row is stored under its own name, with its value turned
        // into a string.
        for (Map.Entry<String, Object> e : backend.store.find("users", "DUODUO_ID", id).entrySet())
            Utils.edit(ctx, e.getKey(), String.valueOf(e.getValue()));
        Utils.edit(ctx, "STATE", "0002");
        return backend;
    }

    static FoodRoomBean table(String orderId) {
        // Copies only five fields from the food_orders row into the table bean, with the row's
        // ROOMNO becoming ROOM_CODE.
        Map<String, Object> o = backend.store.find("food_orders", "ORDER_ID", orderId);
        FoodRoomBean b = new FoodRoomBean();
        b.ORDER_ID = orderId;
        b.ROOM_CODE = (String) o.get("ROOMNO");
        b.ROOM_NAME = (String) o.get("ROOM_NAME");
        b.SHOP_DUODUO_ID = (String) o.get("SHOP_DUODUO_ID");
        b.SHOP_ID = (String) o.get("SHOP_ID");
        return b;
    }

    static View id(View root, String name) {
        // Resolves the id name in the com.example.doying package and searches below root for it.
        return root.findViewById(root.getResources().getIdentifier(name, "id", "com.example.doying"));
    }

    static View id(Activity a, String name) {
        return TestSupport.byName(a, name);
    }

    /** All texts under a view, joined. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Each TextView's text is followed by a bar, so a row with texts A and B gives A|B|; child
        // views are visited depth first.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The row views of a list, laid out by its adapter. */
    static View row(ListView l, int pos) {
        // Asks the adapter for a fresh view on each call, with no view to reuse, so the result
        // does not depend on what the list shows on screen.
        return l.getAdapter().getView(pos, null, l);
    }
}
