package com.dd369.doying.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dd369.doying.TestSupport;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.utils.Utils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Helpers of the browsing tests: log a seeded user in (directly, or through the login screen), read the texts a view shows. */
class BrowseSupport {
    static Backend login(String duoduoId) {
        Backend b = TestSupport.backend();
        Gson gson = new Gson();
        Utils.edit(RuntimeEnvironment.getApplication(), gson.fromJson(gson.toJson(b.store.find("users", "DUODUO_ID", duoduoId)), UserInfo.class));
        return b;
    }

    /** Logs 10001 in on the LoginActivity that a started for a result, and hands that result back to a. */
    static void logInFor(Activity a) throws Exception {
        Intent toLogin = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) TestSupport.byName(login, "login_input_name")).setText("10001");
        ((EditText) TestSupport.byName(login, "login_input_password")).setText("alice123");
        TestSupport.byName(login, "login_comfirm_button").performClick();
        TestSupport.idleUntil(login::isFinishing);
        shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Every text shown under v (visible views only), one line each. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** The texts of every row the list's adapter holds, laid out or not. */
    static String rows(android.widget.AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        android.widget.Adapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItemViewType(i) >= 0) collect(ad.getView(i, null, (ViewGroup) list), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
