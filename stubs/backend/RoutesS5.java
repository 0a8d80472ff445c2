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
        // A shop's products of one kind: shop pages (shop_products) and the food-ordering menus (food_products, part S6); 0003 when none.
        b.route("dyb_mobile.jsp", "product_type", (req, store) -> {
            List<Map<String, Object>> rows = store.where("shop_products", "SHOP_ID", req.param("duoduoId"), "PRODUCT_TYPE1", req.param("product_type"));
            rows.addAll(store.where("food_products", "SHOP_DUODUO_ID", req.param("duoduoId"), "KIND_ID", req.param("product_type")));
            return rows.isEmpty() ? Backend.reply("0003", "no products") : Backend.page(rows, req, "page", "perPage", 20);
        });
        b.route("horizontal_alliances_mobile.jsp", "getHAlist", (req, store) -> Backend.ok("root", store.where("alliances", "SHOP", req.param("shop_duoduoId"))));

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
                for (Map<String, Object> bk : store.where("bookings", "SHOP_DUODUO_ID", r.get("DUODUO_ID"), "FIELD3", r.get("ROOM_CODE"), "MO_STATE", "0"))
                    booked |= String.valueOf(bk.get("FIELD2")).startsWith(req.param("bookdate", "-").trim().split(" ")[0].replace("-", "") + req.param("busihours", ""));
                if (!booked) rows.add(r);
            }
            return Backend.page(rows, req, "page", "perPage", 10);
        });
        // Table bookings live in "bookings" (part S3's table, cancelled by its DelBookRoom_new): FIELD2 the booked date and period, FIELD3 the room.
        b.route("foodorder_mobile.jsp", "AddBookRoom", (req, store) -> {
            if (req.missing("mobile", "cus_name", "room_time", "RoomNo")) return Backend.reply("0001", "请填写完整的预订信息");
            Map<String, Object> room = store.find("rooms", "DUODUO_ID", req.param("shop_duoduoId"), "ROOM_CODE", req.param("RoomNo"));
            if (room == null) return Backend.reply("0001", "房间不存在");
            if (!store.where("bookings", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "FIELD3", req.param("RoomNo"), "FIELD2", req.param("room_time") + "0", "MO_STATE", "0").isEmpty())
                return Backend.reply("0003", "该房间已被预订");
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("shop_duoduoId"));
            String t = req.param("room_time").length() == 9 ? req.param("room_time") + "0" : req.param("room_time");
            store.insert("bookings", "RN", store.nextId(), "DUODUO_ID", req.param("duoduoId"), "SHOP_DUODUO_ID", req.param("shop_duoduoId"),
                    "SHOP_NAME", s == null ? "" : s.get("SHOP_NAME"), "FIELD1", room.get("ROOM_CAPACITY"), "FIELD2", t, "FIELD3", room.get("ROOM_CODE"),
                    "IND_TYPE", "3", "START_TIME", t.substring(0, Math.min(8, t.length())), "ROOM_NAME", room.get("ROOM_NAME"), "ROOM_TYPE", room.get("ROOM_TYPE"),
                    "MINI_CONSUME", room.get("MINI_CONSUME"), "STATE", "0", "MO_STATE", "0", "CUS_NAME", req.param("cus_name"), "MOBILE", req.param("mobile"),
                    "DD_TIME", req.param("dd_time", ""), "CREATE_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            return Backend.reply("0002", "预订成功");
        });
        // My table bookings as the record list reads them: DUODUO_ID the shop, ROOM_TIME2 the booked date and period.
        b.route("dyb_mobile.jsp", "historyRoom", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> bk : store.where("bookings", "DUODUO_ID", req.param("duoduoId"), "IND_TYPE", "3")) {
                String day = String.valueOf(bk.get("FIELD2"));
                day = day.substring(0, Math.min(8, day.length()));
                if (day.compareTo(req.param("startTime", "0").replace("-", "")) < 0 || day.compareTo(req.param("endTime", "9").replace("-", "")) > 0) continue;
                rows.add(Backend.ok("DUODUO_ID", bk.get("SHOP_DUODUO_ID"), "ROOM_NAME", bk.get("ROOM_NAME"), "ROOM_CAPACITY", bk.get("FIELD1"),
                        "MINI_CONSUME", bk.get("MINI_CONSUME") == null ? "0" : bk.get("MINI_CONSUME"), "BUSIHOURS", "", "ROOM_TIME", day,
                        "ROOM_TIME2", bk.get("FIELD2"), "ROOM_CODE", bk.get("FIELD3"), "MOBILE", bk.get("MOBILE"), "MO_STATE", bk.get("MO_STATE"), "DD_TIME", bk.get("DD_TIME")));
            }
            return Backend.page(rows, req, "page", "perPage", 10);
        });

        // E-coupons to a phone number: the accounts on that mobile, then the grant.
        b.route("dybadmin_mobile.jsp", "checkNoCard", (req, store) -> {
            if (req.missing("mobile")) return Backend.reply("0001", "请填写手机号");
            List<Map<String, Object>> users = store.where("users", "MOBILE", req.param("mobile"));
            return Backend.ok("DYBCOUNT", String.valueOf(users.size()), "root", users);
        });
    }
}
