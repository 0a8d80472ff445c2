/*
 * Gives the money tests one toolkit on Robolectric. `login` copies a user row of the test backend
 * into the app's saved login, so screens opened later act for that user. `open` builds and sets up
 * an activity, then idles. The other helpers drive or read views by their resource names, read the
 * latest toast or started intent, and read wallet columns from the backend's "abe" table.
 */
package com.dd369.doying.money;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.utils.Utils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** Helpers of the money tests: a logged-in user, opening a screen, texts on it. */
class MoneySupport {
    static Backend login(String duoduoId) {
        Backend b = TestSupport.backend();
        Map<String, Object> row = b.store.find("users", "DUODUO_ID", duoduoId);
        // The row is round-tripped through Gson so each map key fills the UserInfo field of the
        // same name, and the result is then stored with the application context.
        Utils.edit(RuntimeEnvironment.getApplication(), new Gson().fromJson(new Gson().toJson(row), UserInfo.class));
        return b;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
        // A null intent becomes an empty one. `setup` runs the activity through its start-up
        // lifecycle, and the 300 ms idle lets work posted during it run before views are read.
        T a = Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
        TestSupport.idle(300);
        return a;
    }

    static String text(Activity a, String id) {
        return ((TextView) TestSupport.byName(a, id)).getText().toString();
    }

    static void type(Activity a, String id, String s) {
        ((TextView) TestSupport.byName(a, id)).setText(s);
    }

    static void click(Activity a, String id) {
        TestSupport.byName(a, id).performClick();
    }

    static void clickDialog(String id) {
        TestSupport.dialogView(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles until the latest toast is the given text. */
    static void waitToast(final String s) throws Exception {
        TestSupport.idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String wallet(Backend b, String id, String col) {
        Map<String, Object> w = b.store.find("abe", "DUODUO_ID", id);
        // Gives null when the user has no wallet row; otherwise the column's value as text, where
        // String.valueOf turns a missing column into the text "null".
        return w == null ? null : String.valueOf(w.get(col));
    }

    static double num(String s) {
        // Null reads as 0, so a user with no wallet row compares as a zero balance.
        return s == null ? 0 : Double.parseDouble(s);
    }

    static int rows(android.widget.AdapterView<?> v) {
        // An AdapterView whose adapter is not set yet counts as zero rows.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    static View view(Activity a, String id) {
        return TestSupport.byName(a, id);
    }

    static Intent next(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Lets the main looper's clock run on, for callbacks posted with a delay. */
    static void later(long ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits until the wallet column of the user has moved by the given amount from before. */
    static void waitWallet(Backend b, String id, String col, double before, double delta) throws Exception {
        // Polls until the column equals `before` plus `delta` within 0.001. For example, with
        // `before` 5 and `delta` 2 it waits for a value between 6.999 and 7.001. The tolerance
        // absorbs doubles parsed from text.
        TestSupport.idleUntil(() -> Math.abs(num(wallet(b, id, col)) - before - delta) < 0.001);
    }
}
