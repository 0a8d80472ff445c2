// Part of the backend stand-in: the routes that the dining screens call (the restaurant's table ordering).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoutesDining {
    static void register(Backend b) {
        // The menu's categories (dyb_mobile.jsp?action=mydyb&single=...), each with its sub-categories.
        b.route("dyb_mobile.jsp", "newdybproType", (req, store) -> {
            List<Map<String, Object>> kinds = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> k : store.where("food_kinds", "SHOP_DUODUO_ID", req.param("duoduoId"), "PARENT_ID", "0")) {
                Map<String, Object> m = new LinkedHashMap<String, Object>(k);
                m.put("product_list", store.where("food_kinds", "SHOP_DUODUO_ID", req.param("duoduoId"), "PARENT_ID", k.get("KIND_ID")));
                kinds.add(m);
            }
            return kinds.isEmpty() ? Backend.reply("0003", "no categories") : Backend.ok("root", kinds);
        });
        b.route("foodorder_mobile.jsp", "getProBySearchPY", (req, store) -> {
            String key = gbk(req.param("keyword", "")).toLowerCase();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : store.where("food_products", "SHOP_ID", req.param("shopId"))) {
                if (String.valueOf(p.get("PY")).startsWith(key) || String.valueOf(p.get("PRODUCT_NAME")).contains(key)) rows.add(p);
            }
            return rows.isEmpty() ? Backend.reply("0003", "no dishes") : Backend.page(rows, req, "page", "perPage", 20);
        });
        b.route("foodorder_mobile.jsp", "getAttach", (req, store) -> {
            Map<String, Object> p = store.find("food_products", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "PRODUCT_ID", req.param("productId"));
            return p == null ? Backend.reply("0003", "no such dish") : Backend.ok("root", java.util.Collections.singletonList(p));
        });
        b.route("foodorder_mobile.jsp", "updateCustomPro", (req, store) -> {
            if (req.missing("pId", "pro_name", "price")) return Backend.reply("0001", "请填写菜名和价格");
            Map<String, Object> p = store.find("food_products", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "PRODUCT_ID", req.param("pId"));
            if (p == null) return Backend.reply("0003", "no such dish");
            p.put("PRODUCT_NAME", req.param("pro_name"));
            p.put("PRODUCT_PRICE", req.param("price"));
            p.put("UNIT", req.param("unit", ""));
            return Backend.ok();
        });
        // The customer's ongoing (opened, unpaid) dining orders.
        b.route("foodorder_mobile.jsp", "getMyJinXingZhongList", (req, store) -> {
            List<Map<String, Object>> rows = store.where("food_orders", "DUODUO_ID", req.param("duoduoId"), "ORDER_STATE", "1");
            return rows.isEmpty() ? Backend.reply("0003", "no ongoing orders") : Backend.page(rows, req, "page", "perPage", 20);
        });
        b.route("foodorder_mobile.jsp", "Call", (req, store) -> {
            if (req.missing("shop_duoduoId", "RoomNo", "type")) return Backend.reply("0001", "missing room");
            Map<String, Object> room = store.find("food_rooms", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "ROOMNO", req.param("RoomNo"));
            if (room == null) return Backend.reply("0003", "no such table");
            room.put("CALL", req.param("type"));
            return Backend.ok();
        });
        b.route("foodorder_mobile.jsp", "getRoomMsg", (req, store) -> {
            Map<String, Object> o = order(store, req);
            return o == null ? Backend.reply("0003", "no such order") : bill(store, o);
        });
        // msg: productId_count_mark[_multiAttrId][_ATTACHids], comma separated; waitMsg: one 0/1 per dish.
        b.route("foodorder_mobile.jsp", "AddOrder", (req, store) -> {
            Map<String, Object> o = order(store, req);
            if (o == null || !"1".equals(o.get("ORDER_STATE"))) return Backend.reply("0004", "订单错误");
            if (req.missing("msg")) return Backend.reply("0001", "没有菜品");
            String[] dishes = req.param("msg").split(","), waits = req.param("waitMsg", "").split(",");
            List<Object[]> rows = new ArrayList<Object[]>();
            for (String d : dishes) {
                String[] f = d.split("_", -1);
                Map<String, Object> p = store.find("food_products", "SHOP_DUODUO_ID", o.get("SHOP_DUODUO_ID"), "PRODUCT_ID", f[0]);
                if (p == null || f.length < 2) return Backend.reply("0005", "商品ID有错误");
                String name = (String) p.get("PRODUCT_NAME"), price = (String) p.get("PRODUCT_PRICE");
                if (f.length > 3 && !f[3].startsWith("ATTACH") && p.get("MULTI_ATTR_PROPERTY") instanceof List) {
                    for (Object a : (List<?>) p.get("MULTI_ATTR_PROPERTY")) {
                        Map<?, ?> m = (Map<?, ?>) a;
                        if (f[3].equals(m.get("ATTR_ID"))) { name = name + "(" + m.get("NAME") + ")"; price = (String) m.get("PRICE"); }
                    }
                }
                rows.add(new Object[] {f[0], name, price, f[1], f.length > 2 ? f[2] : "", p.get("UNIT")});
            }
            for (int i = 0; i < rows.size(); i++) {
                Object[] r = rows.get(i);
                store.insert("food_order_items", "ORDER_ID", o.get("ORDER_ID"), "SO_ROWID", store.nextId(), "ID", store.nextId(), "PRODUCT_ID", r[0],
                        "NAME", r[1], "PRICE", r[2], "UNIT_PRICE", r[2], "UNIT", r[5], "ATTACH_NAME", "", "AMOUNT", r[3], "MARK", r[4], "STATE", "0", "PRO_TYPE", "0",
                        "IS_WAIT", i < waits.length && "1".equals(waits[i]) ? "1" : "0");
            }
            if (!req.missing("mark")) o.put("MARK", o.get("MARK") + ";" + req.param("mark"));
            return Backend.ok("PRO_MESSAGE", "");
        });
        // msg: productId_rowId_amount, comma separated; state 3 = served.
        b.route("foodorder_mobile.jsp", "UpdateOrder_New", (req, store) -> {
            Map<String, Object> o = order(store, req);
            if (o == null) return Backend.reply("0004", "订单错误");
            if (req.missing("msg", "state")) return Backend.reply("0005", "商品ID有错误");
            for (String d : req.param("msg").split(",")) {
                String[] f = d.split("_");
                Map<String, Object> item = f.length < 2 ? null : store.find("food_order_items", "ORDER_ID", o.get("ORDER_ID"), "SO_ROWID", f[1]);
                if (item == null) return Backend.reply("0005", "商品ID有错误");
                item.put("STATE", req.param("state"));
            }
            return bill(store, o);
        });
        // Check out at the counter: the order is settled with the customer's phone; type 2 confirms a pure online order.
        b.route("foodorder_mobile.jsp", "OrderPay", (req, store) -> {
            Map<String, Object> o = order(store, req);
            if (o == null) return Backend.reply("0004", "订单错误");
            if (!"2".equals(req.param("type")) && !req.param("mobile", "").matches("1\\d{10}")) return Backend.reply("0001", "手机号码不正确");
            o.put("ORDER_STATE", "2");
            if (!req.missing("mobile")) o.put("CUS_MOBILE", req.param("mobile"));
            return Backend.ok();
        });
        b.route("foodorder_mobile.jsp", "getCzRemainByddId", (req, store) -> {
            Map<String, Object> c = store.find("food_cards", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "DUODUO_ID", req.param("cus_duoduoId"));
            return c == null ? Backend.reply("0003", "没有储值卡") : Backend.ok("REMAIN", c.get("REMAIN"), "SHOP_DUODUO_ID", c.get("SHOP_DUODUO_ID"), "DUODUO_ID", c.get("DUODUO_ID"));
        });
        b.route("foodorder_mobile.jsp", "CzPayByPass", (req, store) ->
                payByCard(store, req, store.find("food_cards", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "DUODUO_ID", req.param("cus_duoduoId"))));
        b.route("foodorder_mobile.jsp", "CzPayByEWM", (req, store) ->
                payByCard(store, req, req.missing("TEXT") ? null : store.find("food_cards", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "PAY_CODE", req.param("TEXT"))));
        b.route("foodorder_mobile.jsp", "invoice", (req, store) -> {
            Map<String, Object> o = order(store, req);
            if (o == null) return Backend.reply("0004", "订单错误");
            if (req.missing("title")) return Backend.reply("0001", "请输入发票抬头");
            o.put("INVOICE", req.param("title"));
            return Backend.ok();
        });
        // WeChat in-app pay: the prepay data computed from the order (the SDK stand-in then answers unpaid).
        b.route("weixinpayFoodOrderByApp.htm", null, (req, store) -> {
            Map<String, Object> o = order(store, req);
            if (o == null) return "{\"retcode\":\"-1\",\"retmsg\":\"订单错误\"}";
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("retcode", "0");
            // In this stub the appid is a fixed text, the prepayid is "wx" plus the order id, and
            // the sign is the hex hashCode of the order id and the amount due. In WeChat Pay's app
            // flow, the appid is the one WeChat issued, the prepay id comes from WeChat's
            // unified-order call, and the sign is a digest of the sorted fields keyed with the
            // merchant's API key.
            m.put("appid", "wx-app");
            m.put("partnerid", o.get("SHOP_DUODUO_ID"));
            m.put("prepayid", "wx" + o.get("ORDER_ID"));
            m.put("noncestr", Integer.toHexString(String.valueOf(o.get("ORDER_ID")).hashCode()));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("package", "Sign=WXPay");
            m.put("sign", Integer.toHexString((o.get("ORDER_ID") + "|" + bill(store, o).get("OFFLINE_PRICE")).hashCode()));
            return m;
        });
    }

    private static Object payByCard(Store store, Backend.Request req, Map<String, Object> card) {
        Map<String, Object> o = order(store, req);
        if (o == null || !"1".equals(o.get("ORDER_STATE"))) return Backend.reply("0004", "订单错误");
        if (card == null) return Backend.reply("0003", "储值卡不存在");
        double due = Double.parseDouble((String) bill(store, o).get("OFFLINE_PRICE"));
        double remain = Double.parseDouble((String) card.get("REMAIN"));
        if (remain < due) return Backend.reply("0005", "储值卡余额不足");
        card.put("REMAIN", money(remain - due));
        o.put("PAID", money(due + Double.parseDouble(String.valueOf(o.get("PAID")))));
        o.put("ORDER_STATE", "2");
        o.put("PAY_WAY", "储值卡");
        return Backend.ok("TEXT", card.get("REMAIN"));
    }

    private static Map<String, Object> order(Store store, Backend.Request req) {
        return req.missing("orderId") ? null : store.find("food_orders", "ORDER_ID", req.param("orderId"));
    }

    /** The order's bill: its dishes and totals; returned dishes (state -1/-2) are not charged. */
    private static Map<String, Object> bill(Store store, Map<String, Object> o) {
        List<Map<String, Object>> items = store.where("food_order_items", "ORDER_ID", o.get("ORDER_ID"));
        double total = 0;
        for (Map<String, Object> i : items) {
            if (!String.valueOf(i.get("STATE")).startsWith("-"))
                total += Double.parseDouble((String) i.get("PRICE")) * Double.parseDouble((String) i.get("AMOUNT"));
        }
        double paid = Double.parseDouble(String.valueOf(o.get("PAID")));
        Map<String, Object> m = Backend.ok("root", items, "TOTALNUM", items.size());
        for (String k : new String[] {"ORDER_ID", "CUS_NAME", "CUS_MOBILE", "ROOMNO", "ROOM_NAME", "IN_DATE", "MARK", "ORDER_STATE", "PAY_WAY", "OPERATOR", "PAY_OPERATOR"})
            m.put(k, o.get(k));
        m.put("TOTAL_PRICE", money(total));
        m.put("ONLINE_PRICE", money(paid));
        m.put("OFFLINE_PRICE", money(Math.max(0, total - paid)));
        for (String k : new String[] {"SERVICE_CHARGE", "EXTRA_CHARGE", "DISCOUNT", "TUANGOU"}) m.put(k, "0");
        m.put("YOUHUI", "0");
        m.put("IS_PRINT", "0");
        return m;
    }

    private static String money(double d) {
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    /** The search box's text arrives as raw GBK bytes in the form body. */
    private static String gbk(String s) {
        try {
            return new String(s.getBytes("ISO-8859-1"), "GBK");
        } catch (Exception e) {
            return s;
        }
    }
}
