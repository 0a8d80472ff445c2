// Part of the backend stand-in: the account routes every part rests on (log in).
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class RoutesCore {
    static void register(Backend b) {
        // login_mobile.jsp: customerId is the account's DUODUO_ID, its MOBILE or its CUSTOMER_ID.
        b.route("login_mobile.jsp", null, (req, store) -> {
            if (req.missing("customerId", "password")) return fail("0001", "Please enter the account and the password");
            Map<String, Object> user = user(store, req.param("customerId"));
            if (user == null) return fail("0003", "The account does not exist");
            if (!req.param("password").equals(user.get("PASSWORD"))) return fail("0004", "Wrong password");
            return Backend.ok("root", Collections.singletonList(user));
        });
    }

    /** The user whose DUODUO_ID, MOBILE or CUSTOMER_ID is the given id. */
    static Map<String, Object> user(Store store, String id) {
        for (String key : new String[] {"DUODUO_ID", "CUSTOMER_ID", "MOBILE"}) {
            Map<String, Object> u = store.find("users", key, id);
            if (u != null) return u;
        }
        return null;
    }

    // A failed login still carries one empty user row in root, the shape the login screens read after any reply.
    private static Map<String, Object> fail(String state, String message) {
        Map<String, Object> m = Backend.reply(state, message);
        m.put("root", Collections.singletonList(new LinkedHashMap<String, Object>()));
        return m;
    }
}
