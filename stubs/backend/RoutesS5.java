// Part of the backend stand-in: the routes that part S5's screens call (local shops, table bookings, e-coupons).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class RoutesS5 {
    static void register(Backend b) {
        // Shops by industry (ind_name carries IND_ID), city ("广州市" matches CITY "广州") and area; orderby 0 keeps seed order, else by WEIGHT.
        b.route("dyb_mobile.jsp", "typedyb", (req, store) -> {
            String city = req.param("city", "").replaceAll("市$", "");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : store.table("shops")) {
                if (!city.isEmpty() && !city.equals(s.get("CITY"))) continue;
                if (req.param("ind_name") != null && !req.param("ind_name").equals(s.get("IND_ID"))) continue;
                if (req.param("area") != null && !req.param("area").equals(s.get("AREA"))) continue;
                if (req.param("shopId") != null && !req.param("shopId").equals(s.get("SHOP_ID"))) continue;
                rows.add(s);
            }
            if (!"0".equals(req.param("orderby", "0")))
                rows.sort((x, y) -> Integer.parseInt((String) y.get("WEIGHT")) - Integer.parseInt((String) x.get("WEIGHT")));
            return Backend.page(rows, req, "page", "perPage", 10);
        });
        b.route("dyb_mobile.jsp", "photo_list1", (req, store) -> Backend.ok("root", store.where("shop_banners", "DUODUO_ID", req.param("duoduoId"))));
        b.route("dyb_mobile.jsp", "dybproType", (req, store) -> Backend.ok("root", store.where("shop_kinds", "DUODUO_ID", req.param("duoduoId"))));
        // The shop's own row (notice, introduction, phone) for single=my and single=introduce.
        Backend.Route shop = (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("duoduoId"));
            return s == null ? Backend.reply("0001", "商家不存在") : Backend.ok("root", Collections.singletonList(s));
        };
        b.route("dyb_mobile.jsp", "my", shop);
        b.route("dyb_mobile.jsp", "introduce", shop);
        b.route("dyb_mobile.jsp", "isGroup", (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("duoduoId"));
            if (s == null) return Backend.reply("0001", "商家不存在");
            Map<String, Object> father = store.find("shops", "DUODUO_ID", s.get("FATHER_DUODUO_ID"));
            if (father == null) return Backend.ok("ISGROUP", store.where("shops", "FATHER_DUODUO_ID", s.get("DUODUO_ID")).isEmpty() ? "1" : "0");
            return Backend.ok("ISGROUP", "2", "GROUPNAME", father.get("SHOP_NAME"), "FATHER_DUODUO_ID", father.get("DUODUO_ID"),
                    "CITY", father.get("CITY"), "ADDRESS", father.get("ADDRESS"));
        });
        b.route("dyb_mobile.jsp", "groupList", (req, store) -> Backend.ok("root", store.where("shops", "FATHER_DUODUO_ID", req.param("duoduoId"))));
        b.route("dyb_mobile.jsp", "product_type", (req, store) -> Backend.page(
                store.where("shop_products", "SHOP_ID", req.param("duoduoId"), "PRODUCT_TYPE1", req.param("product_type")), req, "page", "perPage", 20));
        b.route("horizontal_alliances_mobile.jsp", "getHAlist", (req, store) -> Backend.ok("root", store.where("alliances", "SHOP", req.param("shop_duoduoId"))));
        b.route("cart_insert_mobile.jsp", null, (req, store) -> {
            if (req.missing("product_id")) return Backend.reply("0001", "请选择商品");
            store.insert("cart", "PRODUCT_ID", req.param("product_id"), "NUM", req.param("num", "1"), "CUSTOMER_ID", req.param("customerId"));
            return Backend.reply("0002", "加入购物车成功");
        });

        // Restaurant tables: free rooms of a shop for a date and meal period, booking, my bookings, cancelling.
        b.route("foodorder_mobile.jsp", "getMealTime", (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("shop_duoduoId"));
            return s == null || s.get("MEALTIME") == null ? Backend.reply("0001", "该商家未设置营业时间") : Backend.ok("MEALTIME", s.get("MEALTIME"));
        });
        b.route("dyb_mobile.jsp", "roomList", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : store.where("rooms", "DUODUO_ID", req.param("duoduoId"))) {
                if (req.param("roomType") != null && !req.param("roomType").equals(r.get("ROOM_TYPE"))) continue;
                if (req.param("roomCapacity") != null && !req.param("roomCapacity").equals(r.get("ROOM_CAPACITY"))) continue;
                boolean booked = false;
                for (Map<String, Object> bk : store.where("table_bookings", "SHOP", r.get("DUODUO_ID"), "ROOM_CODE", r.get("ROOM_CODE")))
                    booked |= String.valueOf(bk.get("ROOM_TIME")).startsWith(req.param("bookdate", "-") + "");
                if (!booked) rows.add(r);
            }
            return Backend.page(rows, req, "page", "perPage", 10);
        });
        b.route("foodorder_mobile.jsp", "AddBookRoom", (req, store) -> {
            if (req.missing("mobile", "cus_name", "room_time", "RoomNo")) return Backend.reply("0001", "请填写完整的预订信息");
            Map<String, Object> room = store.find("rooms", "DUODUO_ID", req.param("shop_duoduoId"), "ROOM_CODE", req.param("RoomNo"));
            if (room == null) return Backend.reply("0001", "房间不存在");
            if (!store.where("table_bookings", "SHOP", req.param("shop_duoduoId"), "ROOM_CODE", req.param("RoomNo"), "ROOM_TIME", req.param("room_time")).isEmpty())
                return Backend.reply("0003", "该房间已被预订");
            Map<String, Object> bk = store.insert("table_bookings", "ID", store.nextId(), "SHOP", req.param("shop_duoduoId"), "DUODUO_ID", req.param("duoduoId"),
                    "MOBILE", req.param("mobile"), "CUS_NAME", req.param("cus_name"), "ROOM_TIME", req.param("room_time"), "DD_TIME", req.param("dd_time"), "MO_STATE", "0");
            for (String k : new String[] {"ROOM_CODE", "ROOM_NAME", "ROOM_CAPACITY", "MINI_CONSUME", "ROOM_TYPE", "PIC_URL", "BUSI_HOURS"}) bk.put(k, room.get(k));
            return Backend.reply("0002", "预订成功");
        });
        b.route("dyb_mobile.jsp", "historyRoom", (req, store) -> Backend.page(store.where("table_bookings", "DUODUO_ID", req.param("duoduoId")), req, "page", "perPage", 10));
        b.route("foodorder_mobile.jsp", "DelBookRoom_new", (req, store) -> {
            if (!store.delete("table_bookings", "SHOP", req.param("shop_duoduoId"), "DUODUO_ID", req.param("duoduoId"), "ROOM_CODE", req.param("RoomNo"), "ROOM_TIME", req.param("room_time")))
                return Backend.reply("0001", "没有找到该预订");
            return Backend.reply("0002", "取消成功");
        });
        b.route("dybadmin_mobile.jsp", "e_duoduoId", (req, store) -> {
            Map<String, Object> u = RoutesCore.user(store, req.param("duoduoId"));
            if (u == null) return Backend.reply("0001", "账号不存在");
            Map<String, Object> m = Backend.ok("REGTYPE", u.get("TYPES"));
            m.put("root", Collections.singletonList(Backend.ok("TEXT", u.get("CUS_NAME"), "VAL", u.get("DUODUO_ID"))));
            return m;
        });

        // E-coupons to a phone number: the accounts on that mobile, then the grant.
        b.route("dybadmin_mobile.jsp", "checkNoCard", (req, store) -> {
            if (req.missing("mobile")) return Backend.reply("0001", "请填写手机号");
            List<Map<String, Object>> users = store.where("users", "MOBILE", req.param("mobile"));
            return Backend.ok("DYBCOUNT", String.valueOf(users.size()), "root", users);
        });
        b.route("dybadmin_mobile.jsp", "noCard", (req, store) -> {
            if (req.missing("mobile", "ebi")) return Backend.reply("0001", "请填写手机号和e券数量");
            int ebi;
            try {
                ebi = Integer.parseInt(req.param("ebi").trim());
            } catch (NumberFormatException e) {
                return Backend.reply("0001", "e券数量不正确");
            }
            if (ebi <= 0) return Backend.reply("0001", "e券数量不正确");
            store.insert("ecoupon_grants", "ID", store.nextId(), "SHOP", req.param("duoduoId"), "MOBILE", req.param("mobile"),
                    "CUSTOMER", req.param("customer"), "CUSTOMER_NAME", req.param("customerName"), "EBI", ebi);
            return Backend.reply("0002", "发放成功");
        });
    }
}
