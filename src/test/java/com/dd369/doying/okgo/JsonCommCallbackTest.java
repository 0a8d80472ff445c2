/*
 * Posts a login with a wrong password through OkGo to the test backend. It checks that
 * JsonCommCallback parses the reply into UserList and passes it to onSuccess even though its STATE
 * marks an error. The anonymous callback stores the result in `reply`, and the test idles until
 * that field is set.
 */
package com.dd369.doying.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dd369.doying.TestSupport;
import com.dd369.doying.domain.UserList;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class JsonCommCallbackTest {
    private UserList reply;

    /** A reply with an error STATE still reaches onSuccess, parsed, for the caller to check its STATE and MESSAGE. */
    @Test
    public void errorStateIsParsedForTheCaller() throws Exception {
        // Called before the request so the backend is in place; the returned object is not needed
        // here.
        TestSupport.backend();
        OkGo.post("http://www.shop.example/mobile/new/login_mobile.jsp").params("customerId", "10001")
                .params("password", "wrong").execute(new JsonCommCallback<UserList>() {
                    @Override
                    public void onSuccess(UserList o, Call call, Response response) {
                        reply = o;
                    }
                });
        TestSupport.idleUntil(() -> reply != null);
        // "0004" is the STATE expected for the wrong password, with a MESSAGE alongside it.
        assertEquals("0004", reply.STATE);
        assertNotNull(reply.MESSAGE);
    }
}
