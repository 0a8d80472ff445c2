// Part of the backend stand-in: the routes that the local-business screens call (local shops, table bookings, e-coupons).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class RoutesLocal {
    static void register(Backend b) {
        // Shops by industry (ind_name carries IND_ID), city ("广州市" matches CITY "广州"), area, shopId and duoduoId; orderby 0 keeps seed order, else by WEIGHT.
        b.route("dyb_mobile.jsp", "typedyb", (req, store) -> {
            String city = req.param("city", "").replaceAll("市$", "");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : store.table("shops")) {
                if (!city.isEmpty() && !city.equals(s.get("CITY"))) continue;
                if (req.param("ind_name") != null && !req.param("ind_name").equals(s.get("IND_ID"))) continue;
                if (req.param("area") != null && !req.param("area").equals(s.get("AREA"))) continue;
                if (req.param("shopId") != null && !req.param("shopId").equals(s.get("SHOP_ID"))) continue;
                if (req.param("duoduoId") != null && !req.param("duoduoId").equals(s.get("DUODUO_ID"))) continue;
                rows.add(s);
            }
            if (!"0".equals(req.param("orderby", "0")))
                rows.sort((x, y) -> Integer.parseInt((String) y.get("WEIGHT")) - Integer.parseInt((String) x.get("WEIGHT")));
            return Backend.page(rows, req, "page", "perPage", 10);
        });
        b.route("dyb_mobile.jsp", "photo_list1", (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("duoduoId"));
            return Backend.ok("TITLE", s == null ? "" : s.get("TITLE"), "root", store.where("shop_banners", "DUODUO_ID", req.param("duoduoId")));
        });
        // A shop's product kinds; 0003 when it has none, as product_type answers.
        b.route("dyb_mobile.jsp", "dybproType", (req, store) -> {
            List<Map<String, Object>> rows = store.where("shop_kinds", "DUODUO_ID", req.param("duoduoId"));
            return rows.isEmpty() ? Backend.reply("0003", "no product kinds") : Backend.ok("root", rows);
        });
        // The shop's own row (notice, phone, address) for single=my; its introduction text for single=introduce.
        b.route("dyb_mobile.jsp", "my", (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("duoduoId"));
            return s == null ? Backend.reply("0001", "商家不存在") : Backend.ok("root", Collections.singletonList(s));
        });
        b.route("dyb_mobile.jsp", "introduce", (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("duoduoId"));
            return s == null ? Backend.reply("0001", "商家不存在") : Backend.ok("INTRODUCE", s.get("INTRODUCE") == null ? "" : s.get("INTRODUCE"));
        });
        b.route("dyb_mobile.jsp", "isGroup", (req, store) -> {
            Map<String, Object> s = store.find("shops", "DUODUO_ID", req.param("duoduoId"));
            if (s == null) return Backend.reply("0001", "商家不存在");
            Map<String, Object> father = store.find("shops", "DUODUO_ID", s.get("FATHER_DUODUO_ID"));
            if (father == null) return Backend.ok("ISGROUP", store.where("shops", "FATHER_DUODUO_ID", s.get("DUODUO_ID")).isEmpty() ? "1" : "0");
            return Backend.ok("ISGROUP", "2", "GROUPNAME", father.get("SHOP_NAME"), "FATHER_DUODUO_ID", father.get("DUODUO_ID"),
                    "CITY", father.get("CITY"), "ADDRESS", father.get("ADDRESS"));
        });
        b.route("dyb_mobile.jsp", "groupList", (req, store) -> Backend.ok("root", store.where("shops", "FATHER_DUODUO_ID", req.param("duoduoId"))));
        // A shop's products of one kind: shop pages (shop_products) and the food-ordering menus (food_products, the dining screens); 0003 when none.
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
        Backend.Route rooms = (req, store) -> {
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
        };
        b.route("dyb_mobile.jsp", "roomList", rooms);
        // Table bookings live in "bookings" (the account screens' table, cancelled by its DelBookRoom_new): FIELD2 the booked date and period, FIELD3 the room.
        Backend.Route book = (req, store) -> {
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
        };
        b.route("foodorder_mobile.jsp", "AddBookRoom", book);
        // A table for an agreed-consumption order (found by its seller and password YZM); the order then names its room.
        b.route("foodorder_mobile.jsp", "YYDD", (req, store) -> {
            Map<String, Object> o = store.find("mall_orders", "SELLER_DUODUOID", req.param("shop_duoduoId", "-"), "ORDER_PWD", req.param("YZM", "-"));
            if (o == null) return Backend.reply("0001", "订单验证码有误");
            Object r = book.handle(req, store);
            if (!"0002".equals(((Map<?, ?>) r).get("STATE"))) return r;
            o.put("ROOMNO", req.param("RoomNo"));
            o.put("ROOM_NAME", store.find("rooms", "DUODUO_ID", req.param("shop_duoduoId"), "ROOM_CODE", req.param("RoomNo")).get("ROOM_NAME"));
            o.put("ROOM_TIME", req.param("room_time"));
            return r;
        });
        // My table bookings at a shop (duoduoId) as the record list reads them: DUODUO_ID the shop, ROOM_TIME2 the booked date and period.
        b.route("dyb_mobile.jsp", "historyRoom", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            Map<String, Object> u = RoutesCore.user(store, req.param("customerId", "-"));
            for (Map<String, Object> bk : store.where("bookings", "DUODUO_ID", u == null ? "-" : u.get("DUODUO_ID"), "SHOP_DUODUO_ID", req.param("duoduoId"), "IND_TYPE", "3")) {
                String day = String.valueOf(bk.get("FIELD2"));
                day = day.substring(0, Math.min(8, day.length()));
                if (day.compareTo(req.param("startTime", "0").replace("-", "")) < 0 || day.compareTo(req.param("endTime", "9").replace("-", "")) > 0) continue;
                rows.add(Backend.ok("DUODUO_ID", bk.get("SHOP_DUODUO_ID"), "ROOM_NAME", bk.get("ROOM_NAME"), "ROOM_CAPACITY", bk.get("FIELD1"),
                        "MINI_CONSUME", bk.get("MINI_CONSUME") == null ? "0" : bk.get("MINI_CONSUME"), "BUSIHOURS", "", "ROOM_TIME", day,
                        "ROOM_TIME2", bk.get("FIELD2"), "ROOM_CODE", bk.get("FIELD3"), "MOBILE", bk.get("MOBILE"), "MO_STATE", bk.get("MO_STATE"), "DD_TIME", bk.get("DD_TIME")));
            }
            return Backend.page(rows, req, "page", "perPage", 10);
        });

        // Hotels: the room kinds, my prepaid room orders, each room's free days, booking days against an order, my bookings.
        for (String jsp : new String[] {"hotel_mobile.jsp", "dyb_hotel_mobile.jsp"}) {
            b.route(jsp, "getHotelNameList", (req, store) -> {
                List<Map<String, Object>> kinds = store.where("hotel_kinds", "SHOP", req.param("shop_duoduoId"));
                return kinds.isEmpty() ? Backend.reply("0003", "该酒店暂无房型") : Backend.ok("root", kinds);
            });
            b.route(jsp, "getHotelOrderList", (req, store) -> {
                List<Map<String, Object>> orders = store.where("hotel_orders", "SHOP", req.param("shop_duoduoId"), "CUSTOMER_ID", req.param("customerId"));
                return orders.isEmpty() ? Backend.reply("0003", "您还没有购买该酒店的房间") : Backend.ok("root", orders);
            });
            b.route(jsp, "getCanBookList", (req, store) -> {
                int days = req.intParam("howday", 7);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
                for (Map<String, Object> r : store.where("hotel_rooms", "DUODUO_ID", req.param("shop_duoduoId"), "ROOM_TYPE", req.param("proName"))) {
                    for (int i = 0; i < days; i++) {
                        String day = f.format(new java.util.Date(System.currentTimeMillis() + i * 86400000L));
                        Map<String, Object> d = new java.util.LinkedHashMap<String, Object>(r);
                        d.put("THETIME", day);
                        d.put("CANBOOK", store.find("hotel_bookings", "SHOP_ID", r.get("DUODUO_ID"), "ROOM_CODE", r.get("ROOM_CODE"), "START_TIME", day) == null ? "0" : "1");
                        rows.add(d);
                    }
                }
                return rows.isEmpty() ? Backend.reply("0003", "暂无房间") : Backend.ok("root", rows);
            });
            // BookMess: "ID_shop_ROOMCODE_day" joined by ";"; each day uses one of the order's USABLE rooms.
            b.route(jsp, "BookHotel", (req, store) -> {
                if (req.missing("customerId", "orderId", "BookMess")) return Backend.reply("0001", "订房信息有误");
                Map<String, Object> order = store.find("hotel_orders", "ORDER_ID", req.param("orderId"), "CUSTOMER_ID", req.param("customerId"));
                if (order == null) return Backend.reply("0001", "订单有误");
                String[] days = req.param("BookMess").split(";");
                int usable = Integer.parseInt(String.valueOf(order.get("USABLE")));
                if (days.length > usable) return Backend.reply("0003", "选中的个数已超出订单数量");
                for (String d : days) {
                    String[] p = d.split("_");
                    Map<String, Object> room = store.find("hotel_rooms", "ID", p[0]);
                    if (room == null || store.find("hotel_bookings", "SHOP_ID", p[1], "ROOM_CODE", p[2], "START_TIME", p[3]) != null) return Backend.reply("0003", "此日期房间已被订");
                }
                for (String d : days) {
                    String[] p = d.split("_");
                    Map<String, Object> room = store.find("hotel_rooms", "ID", p[0]);
                    Map<String, Object> sh = store.find("shops", "DUODUO_ID", p[1]);
                    store.insert("hotel_bookings", "ID", store.nextId(), "RN", store.nextId(), "SHOP_ID", p[1], "SHOP_NAME", sh == null ? "" : sh.get("SHOP_NAME"),
                            "CREATER", req.param("customerId"), "DUODUO_ID", req.param("customerId"), "HOTEL_ROOM_ID", p[0], "ROOM_CODE", p[2], "ROOM_NAME", room.get("ROOM_NAME"),
                            "ROOM_TYPE", room.get("ROOM_TYPE"), "ROOM_LEVEL", room.get("ROOM_LEVEL"), "IS_WINDOW", room.get("IS_WINDOW"), "START_TIME", p[3], "END_TIME", p[3],
                            "CHECKIN_NAME", req.param("cusName"), "CHECKIN_MOBILE", req.param("mobile"), "PASSWD", String.valueOf(100000 + Math.abs(d.hashCode()) % 900000),
                            "CONFIRM", "0", "PURCHASE_COST", order.get("AMOUNT"), "REMARK", "", "CREATE_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                }
                order.put("USABLE", String.valueOf(usable - days.length));
                return Backend.reply("0002", "预订成功");
            });
            b.route(jsp, "getMybookHotelList", (req, store) -> Backend.page(
                    store.where("hotel_bookings", "CREATER", req.param("customerId"), "SHOP_ID", req.param("shop_duoduoId")), req, "page", "perPage", 10));
        }

        // The FSZB portal (news site of one shop): its menus with their lead article, a menu's articles, one article.
        b.route("fsctchina_mobile.jsp", "showList", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : store.where("news_menus", "DUODUO_ID", req.param("duoduoId"))) {
                Map<String, Object> r = new java.util.LinkedHashMap<String, Object>(m);
                Map<String, Object> lead = store.find("news_items", "MENU_ID", m.get("ID"));
                r.put("CONTID", lead == null ? "" : lead.get("ID"));
                r.put("SUMMARY", lead == null ? "" : lead.get("SUMMARY"));
                r.put("TITLE", lead == null ? "" : lead.get("TITLE"));
                rows.add(r);
            }
            return rows.isEmpty() ? Backend.reply("0003", "暂无栏目") : Backend.ok("root", rows);
        });
        b.route("fsctchina_mobile.jsp", "menu", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> n : store.where("news_items", "DUODUO_ID", req.param("duoduoId"))) {
                rows.add(Backend.ok("CONTID", n.get("ID"), "ID", n.get("MENU_ID"), "MENU_NAME", n.get("TITLE"), "MENU_URL", ""));
            }
            return rows.isEmpty() ? Backend.reply("0003", "暂无内容") : Backend.ok("root", rows);
        });
        b.route("info_mobile.jsp", "menuInfo", (req, store) -> {
            Map<String, Object> m = store.find("news_menus", "DUODUO_ID", req.param("duoduoId"), "ID", req.param("menuId"));
            return m == null ? Backend.reply("0003", "栏目不存在") : Backend.ok("root", Collections.singletonList(m));
        });
        b.route("info_mobile.jsp", "list", (req, store) -> Backend.page(
                store.where("news_items", "DUODUO_ID", req.param("duoduoId"), "MENU_ID", req.param("menuId")), req, "page", "perPage", 20));
        b.route("info_mobile.jsp", "view", (req, store) -> {
            Map<String, Object> n = store.find("news_items", "DUODUO_ID", req.param("duoduoId"), "ID", req.param("contId"));
            return n == null ? Backend.reply("0003", "文章不存在") : Backend.ok("root", Collections.singletonList(n));
        });

        // Beauty: a shop's services and staff, booking a service, my bookings.
        b.route("meirong_mobile.jsp", "getBeautyProduct", (req, store) -> {
            List<Map<String, Object>> rows = store.where("beauty_products", "SHOP_ID", req.param("shopId"));
            return rows.isEmpty() ? Backend.reply("0003", "该店暂无服务项目") : Backend.ok("root", rows);
        });
        b.route("meirong_mobile.jsp", "getBeautyStaff", (req, store) -> {
            List<Map<String, Object>> rows = store.where("beauty_staff", "DUODUO_ID", req.param("shop_duoduoId"));
            return rows.isEmpty() ? Backend.reply("0003", "该店暂无美容师") : Backend.ok("root", rows);
        });
        b.route("meirong_mobile.jsp", "ProjectReserve", (req, store) -> {
            if (req.missing("duoduoId", "reservedate", "service", "linkman", "contactTel")) return Backend.reply("0001", "请填写完整的预约信息");
            Map<String, Object> p = store.find("beauty_products", "PRODUCT_ID", req.param("service"));
            Map<String, Object> st = store.find("beauty_staff", "ID", req.param("beauty", ""));
            if (p == null) return Backend.reply("0001", "请选择项目");
            store.insert("beauty_bookings", "ID", store.nextId(), "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "DUODUO_ID", req.param("duoduoId"),
                    "PRO_NAME", p.get("PRODUCT_NAME"), "BEAUTYNAME", st == null ? "" : st.get("BEAUTYNAME"), "LINKMAN", req.param("linkman"),
                    "CUS_NAME", req.param("linkman"), "HOLDNUM", req.param("holdnum"), "CONTACT_TEL", req.param("contactTel"), "BOOK_DATE", req.param("reservedate"), "RESERVE_INFO", "",
                    "CREATE_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "STATE", "0", "STATE_NAME", "待确认");
            return Backend.reply("0002", "预约成功");
        });
        b.route("meirong_mobile.jsp", "getProjectReserveList", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : store.where("beauty_bookings", "SHOP_DUODUO_ID", req.param("shop_duoduoId"), "DUODUO_ID", req.param("duoduoId"))) {
                String day = String.valueOf(r.get("BOOK_DATE")).replace("-", "");
                day = day.substring(0, Math.min(8, day.length()));
                if (day.compareTo(req.param("startTime", "0").replace("-", "")) >= 0 && day.compareTo(req.param("endTime", "9").replace("-", "")) <= 0) rows.add(r);
            }
            return Backend.page(rows, req, "page", "perPage", 10);
        });

        // Service rooms (dyb_look_mobile.jsp): a shop's projects, staff and the rooms free on the booked day; booking one; my bookings by day.
        b.route("dyb_look_mobile.jsp", "roomList", (req, store) -> {
            String day = req.param("bookdate", "").trim().split(" ")[0];
            List<Map<String, Object>> free = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : store.where("spa_rooms", "DUODUO_ID", req.param("duoduoId")))
                if (spaBooking(store, r.get("DUODUO_ID"), r.get("ROOMNUM"), day) == null) free.add(r);
            return Backend.ok("root1", store.where("spa_projects", "DUODUO_ID", req.param("duoduoId")),
                    "root2", store.where("beauty_staff", "DUODUO_ID", req.param("duoduoId")), "root3", free);
        });
        b.route("dyb_look_mobile.jsp", "createRoom", (req, store) -> {
            if (req.missing("customerId", "bookcheckString", "reservedate", "service", "beauty", "linkman", "contactTel")) return Backend.reply("0001", "请填写完整的预订信息");
            String shop = req.param("duoduoId"), day = req.param("reservedate").trim().split(" ")[0];
            Map<String, Object> room = store.find("spa_rooms", "DUODUO_ID", shop, "ROOMNUM", req.param("bookcheckString"));
            Map<String, Object> p = store.find("spa_projects", "DUODUO_ID", shop, "PROJECTNUM", req.param("service"));
            Map<String, Object> st = store.find("beauty_staff", "DUODUO_ID", shop, "BEAUTYNUM", req.param("beauty"));
            if (room == null || p == null || st == null) return Backend.reply("0001", "房间、项目或技师不存在");
            if (spaBooking(store, shop, room.get("ROOMNUM"), day) != null) return Backend.reply("0003", "该房间已被预订");
            store.insert("spa_bookings", "RN", store.nextId(), "DUODUO_ID", shop, "CUSTOMER_ID", req.param("customerId"), "ROOMNUM", room.get("ROOMNUM"),
                    "ROOMNAME", room.get("ROOMNAME"), "PROJECTNAME", p.get("PROJECTNAME"), "BEAUTYNAME", st.get("BEAUTYNAME"), "BOOK_DATE", req.param("reservedate"),
                    "HOLDNUM", req.param("holdnum", "1"), "LINKMAN", req.param("linkman"), "CONTACT_TEL", req.param("contactTel"), "STATE", "0",
                    "CREATE_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            return Backend.reply("0002", "预订成功");
        });
        b.route("dyb_look_mobile.jsp", "historyRoom", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : store.where("spa_bookings", "DUODUO_ID", req.param("duoduoId"), "CUSTOMER_ID", req.param("cusname", "-"))) {
                String day = String.valueOf(r.get("BOOK_DATE")).replace("-", "").substring(0, 8);
                if (day.compareTo(req.param("startTime", "0").replace("-", "")) >= 0 && day.compareTo(req.param("endTime", "9").replace("-", "")) <= 0) rows.add(r);
            }
            if (rows.isEmpty()) return Backend.reply("0003", "没有预订记录");
            Map<String, Object> page = Backend.page(rows, req, "page", "perPage", 30);
            page.put("MESSAGE", "共" + rows.size() + "条预订");
            return page;
        });

        // E-coupons to a phone number: the accounts on that mobile (TEXT its name, VAL its DUODUO_ID, CUSTOMERID its
        // CUSTOMER_ID, as the chooser shows and sends them back), then the grant.
        b.route("dybadmin_mobile.jsp", "checkNoCard", (req, store) -> {
            if (req.missing("mobile")) return Backend.reply("0001", "请填写手机号");
            List<Object> root = new ArrayList<Object>();
            for (Map<String, Object> u : store.where("users", "MOBILE", req.param("mobile")))
                root.add(RoutesMoney.row("TEXT", u.get("CUS_NAME"), "VAL", u.get("DUODUO_ID"), "CUSTOMERID", u.get("CUSTOMER_ID")));
            return Backend.ok("DYBCOUNT", String.valueOf(root.size()), "root", root);
        });
    }

    /** The booking of a service room on a day (yyyy-MM-dd), if any. */
    private static Map<String, Object> spaBooking(Store store, Object shop, Object room, String day) {
        for (Map<String, Object> b : store.where("spa_bookings", "DUODUO_ID", shop, "ROOMNUM", room))
            if (String.valueOf(b.get("BOOK_DATE")).startsWith(day)) return b;
        return null;
    }
}
