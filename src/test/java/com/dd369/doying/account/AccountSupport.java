package com.dd369.doying.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dd369.doying.TestSupport;
import com.dd369.doying.domain.UserInfo;
import com.dd369.doying.utils.Utils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import backend.Backend;

/** Helpers of the account tests: a logged-in user from the backend store, typing, clicking, the next started screen. */
class AccountSupport {
    static Backend backend() {
        return TestSupport.backend();
    }

    static Map<String, Object> user(String ddid) {
        return backend().store.find("users", "DUODUO_ID", ddid);
    }

    /** A fresh account of the tests' own (the store is shared with other parts' tests, which copy seeded users). */
    static Map<String, Object> newUser(String ddid, String cid, String mobile, String pw) {
        return backend().store.insert("users", "DUODUO_ID", ddid, "CUSTOMER_ID", cid, "MOBILE", mobile, "CUS_NAME", cid, "PASSWORD", pw, "PWD2", "0213", "SZ", "");
    }

    /** Logs in as the LoginActivity would: the user's row in loginInfo and the password in userpassword. */
    static void login(String ddid) {
        Map<String, Object> u = user(ddid);
        Gson g = new Gson();
        Context c = RuntimeEnvironment.getApplication();
        Utils.edit(c, g.fromJson(g.toJson(u), UserInfo.class));
        c.getSharedPreferences("userpassword", Context.MODE_PRIVATE).edit()
                .putString("userid", ddid).putString("mobile", (String) u.get("MOBILE")).putString("userpw", (String) u.get("PASSWORD")).commit();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) TestSupport.byName(a, id)).setText(text);
    }

    static void click(Activity a, String id) {
        View v = TestSupport.byName(a, id);
        v.performClick();
    }

    /** Clicks a view inside the list row at the given position, as the adapter builds it. */
    static void clickInRow(android.widget.ListView list, int position, String id) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(list.getResources().getIdentifier(id, "id", "com.example.doying")).performClick();
    }

    static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
