/*
 * Helpers that turn rows from the backend store into what the local-business screens read: login
 * preferences for a customer and a BSJShopinfo for a shop. open() and next() build screens with
 * Robolectric and run them through setup, which covers create, start and resume. The two text()
 * overloads read a TextView by its resource name.
 */
package com.dd369.doying.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.utils.Utils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import backend.Backend;

/** Helpers of the local-business tests: a logged-in customer, a shop row as the screens receive it, starting screens. */
class LocalSupport {
    static Backend backend() {
        return TestSupport.backend();
    }

    /**
     * Copies every column of the user's row into the preferences through Utils.edit as strings.
     * String.valueOf turns a null value into "null".
     */
    static void login(String id) {
        Context ctx = RuntimeEnvironment.getApplication();
        for (Map.Entry<String, Object> e : backend().store.find("users", "DUODUO_ID", id).entrySet())
            Utils.edit(ctx, e.getKey(), String.valueOf(e.getValue()));
        // STATE is written last, so "0002" replaces any STATE column copied from the row.
        Utils.edit(ctx, "STATE", "0002");
    }

    static BSJShopinfo shop(String id) {
        Gson g = new Gson();
        // The shop row is converted to JSON and back, which keeps only the keys that match
        // BSJShopinfo's field names.
        return g.fromJson(g.toJson(backend().store.find("shops", "DUODUO_ID", id)), BSJShopinfo.class);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent is replaced by an empty Intent so that buildActivity always gets one.
        return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
    }

    static Intent intent() {
        // The intent carries the application context; callers add extras to it before passing it
        // to open().
        return new Intent(RuntimeEnvironment.getApplication(), Activity.class);
    }

    static String text(Activity a, String id) {
        return ((TextView) TestSupport.byName(a, id)).getText().toString();
    }

    static String text(android.view.View v, String id) {
        // The id is looked up by name in the package of the view's context, so it works for a row
        // view as well as a screen.
        return ((TextView) v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()))).getText().toString();
    }

    /** The screen the given one started next, opened as Android would. */
    static Activity next(Activity from) throws Exception {
        // A screen may be started from the activity or from the application context, so either
        // queue is accepted.
        TestSupport.idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null
                || Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        // The activity's own started intent is preferred; the application's is used only when the
        // activity has none.
        if (i == null) i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class named in the intent's component is loaded and built with that same intent, so
        // the new screen sees its extras.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }
}
