// Part of the backend stand-in: the routes that the browsing screens call (home, shops, categories, goods and shop search,
// product detail and comments, cart insert, favourites, a shop's products and its QQ service, news, version).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoutesBrowse {
    static void register(Backend b) {
        // product_index_mobile.jsp: ads by position_parent (home) or position (shop banners), hot and guessed products,
        // floors, brands, categories and category product lists.
        b.route("product_index_mobile.jsp", "index", (req, store) -> {
            String parent = req.param("position_parent", ""), pos = req.param("position", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> ad : store.table("ads")) {
                if (parent.equals(ad.get("POSITION_PARENT")) && ("".equals(pos) || pos.equals(ad.get("POSITION")))) rows.add(ad);
            }
            return Backend.ok("root", rows);
        });
        b.route("product_index_mobile.jsp", "index_ad", (req, store) ->
                Backend.ok("root", store.where("ads", "POSITION", req.param("position", ""), "POSITION_PARENT", "")));
        b.route("product_index_mobile.jsp", "index_lg", (req, store) -> Backend.ok("root", store.table("brands")));
        b.route("product_index_mobile.jsp", "hotCakePro", (req, store) -> {
            List<Map<String, Object>> rows = sorted(store.table("products"), "sale", "1");
            return Backend.ok("root", love(rows.subList(0, Math.min(req.intParam("num", 4), rows.size()))));
        });
        b.route("product_index_mobile.jsp", "guessLikeProduct", (req, store) ->
                Backend.page(love(store.table("products")), req, "page", "perPage", 4));
        b.route("product_index_mobile.jsp", "saleFloorPro", (req, store) -> {
            List<Object> floors = new ArrayList<>();
            for (Map<String, Object> kind : store.where("kinds", "PARENT_ID", "")) {
                Map<String, Object> floor = new LinkedHashMap<>();
                List<Object> pros = new ArrayList<>();
                for (Map<String, Object> p : inKind(store, (String) kind.get("KIND_ID"))) pros.add(floorItem(p));
                floor.put("PRO_LIST", pros);
                floor.put("BANNER_LIST", pros.isEmpty() ? pros : pros.subList(0, 1));
                floors.add(floor);
            }
            return Backend.ok("root", floors);
        });
        b.route("product_index_mobile.jsp", "index_f", (req, store) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : store.where("products", "TYPES", "1")) {
                Map<String, Object> m = listItem(p);
                m.put("PIC_URL", p.getOrDefault("PIC", p.get("PIC1")));
                rows.add(m);
            }
            return Backend.ok("root", rows);
        });
        b.route("product_index_mobile.jsp", "index_tj", (req, store) -> Backend.ok("root", love(sorted(store.table("products"), "sale", "1").subList(0, 5))));
        // The goods of one industry (indId), sorted and paged like a category; the shops' industries.
        b.route("ind_mobile.jsp", "getPro", (req, store) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : sorted(store.where("products", "IND_ID", req.param("indId", "")), req.param("type", ""), req.param("desc", "1"))) rows.add(listItem(p));
            return Backend.page(rows, req, "page", "perPage", 20);
        });
        b.route("dyb_mobile.jsp", "induty", (req, store) -> {
            Map<Object, Object> names = new LinkedHashMap<>();
            for (Map<String, Object> s : store.table("shops")) if (s.get("IND_ID") != null) names.put(s.get("IND_ID"), s.get("IND_NAME"));
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Object, Object> e : names.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("IND_ID", e.getKey());
                m.put("IND_NAME", e.getValue());
                m.put("APP_LOGO_NEW", "/images/ind/" + e.getKey() + ".png");
                m.put("LOGO", m.get("APP_LOGO_NEW"));
                m.put("SMALL_LOGO", m.get("APP_LOGO_NEW"));
                rows.add(m);
            }
            return Backend.ok("root", rows);
        });
        b.route("product_index_mobile.jsp", "kind_list", (req, store) -> {
            String id = req.param("id", "");
            Map<String, Object> kind = store.find("kinds", "KIND_ID", id);
            Map<String, Object> r = Backend.ok("root", store.where("kinds", "PARENT_ID", id));
            r.put("KIND_NAME", kind == null ? "" : kind.get("KIND_NAME"));
            return r;
        });
        b.route("product_index_mobile.jsp", "prod_list", (req, store) -> list(store, req, "1"));
        b.route("product_index_mobile.jsp", "getEjfProductList", (req, store) -> list(store, req, "2"));

        // search_mobile.jsp: keyword (in the request's charset) in the product name, paged.
        b.route("search_mobile.jsp", null, (req, store) -> {
            String kw = req.param("keyword", "").trim().toLowerCase();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : store.table("products")) {
                if (String.valueOf(p.get("NAME")).toLowerCase().contains(kw)) rows.add(listItem(p));
            }
            if (rows.isEmpty()) return Backend.reply("0001", "没有找到相关商品");
            return Backend.page(rows, req, "page", "perPage", 10);
        });

        // dyb_mobile.jsp?action=searchDyb: keyword in the shop's name, paged like the shop lists.
        b.route("dyb_mobile.jsp", "searchDyb", (req, store) -> {
            String kw = req.param("keyword", "").trim().toLowerCase();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> s : store.table("shops")) {
                if (s.get("SHOP_NAME") != null && ((String) s.get("SHOP_NAME")).toLowerCase().contains(kw)) rows.add(s);
            }
            if (rows.isEmpty()) return Backend.reply("0001", "没有找到相关商户");
            return Backend.page(rows, req, "page", "perPage", 10);
        });

        // product_mobile.jsp: one product's detail.
        b.route("product_mobile.jsp", null, (req, store) -> {
            Map<String, Object> p = store.find("products", "PRODUCT_ID", req.param("product_id", ""));
            if (p == null) return Backend.reply("0001", "商品不存在");
            return Backend.ok("root", Collections.singletonList(detail(store, p)));
        });

        // product_comment_mobile.jsp: the newest comments, and comments by filter (0 all, 1 good, 2 medium, 3 bad, 4 with pictures).
        b.route("product_comment_mobile.jsp", "getProFrontNewComm", (req, store) -> comments(store, req, "0"));
        b.route("product_comment_mobile.jsp", "getProductComment", (req, store) -> comments(store, req, req.param("filter", "0")));

        // getAttr.jsp: price of the chosen options (attrStr "Size:44;"), STATE "002"; attrsStr holds the chosen combination,
        // empty when the product has no such option value.
        b.route("getAttr.jsp", null, (req, store) -> {
            Map<String, Object> p = store.find("products", "PRODUCT_ID", req.param("id", ""));
            if (p == null) return Backend.reply("0001", "商品不存在");
            Map<String, String> chosen = new LinkedHashMap<>();
            for (String one : req.param("attrStr", "").split(";")) if (one.contains(":")) chosen.put(one.substring(0, one.indexOf(':')), one.substring(one.indexOf(':') + 1));
            List<Object> combo = new ArrayList<>();
            for (Object o : (List<?>) p.get("ATTRS")) {
                Map<?, ?> a = (Map<?, ?>) o;
                Object value = chosen.get(a.get("ANAME"));
                if (!((List<?>) a.get("MESSAGE")).contains(value)) {
                    combo.clear();
                    break;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ANAME", a.get("ANAME"));
                m.put("MESSAGE", Collections.singletonList(value));
                combo.add(m);
            }
            double price = Double.parseDouble((String) p.get("PRICE")), dyb = Double.parseDouble(String.valueOf(p.getOrDefault("DYB", "0")));
            Map<String, Object> r = Backend.ok("Max_VIP_PRICE", price, "Min_VIP_PRICE", price, "Max_CASH", price, "Min_CASH", price,
                    "Max_LPQ_E", dyb, "Min_LPQ_E", dyb, "Max_TYPES", p.get("TYPES"), "Min_TYPES", p.get("TYPES"), "P2", p.get("PRICE"), "attrsStr", combo);
            r.put("STATE", "002");
            return r;
        });

        // cart_insert_mobile.jsp answers a bare code: 0179 bad amount, 0180 out of stock, 0181 options missing, 0002 added.
        b.route("cart_insert_mobile.jsp", null, (req, store) -> {
            Map<String, Object> p = store.find("products", "PRODUCT_ID", req.param("product_id", ""));
            if (p == null) p = store.find("shop_products", "PRODUCT_ID", req.param("product_id", ""));
            int num = req.intParam("num", 0);
            if (p == null || num <= 0) return "0179";
            if (p.get("STOCK") != null && Integer.parseInt((String) p.get("STOCK")) < num) return "0180";
            if ("1".equals(p.get("IS_MULTIATTR")) && req.missing("item_attr")) return "0181";
            return "0002";
        });

        // favorite_mobile.jsp: type 0 a shop, otherwise a product.
        b.route("favorite_mobile.jsp", "isMyFavorite", (req, store) -> fav(store, req, false));
        b.route("favorite_mobile.jsp", "addMyFavorite", (req, store) -> {
            if (req.missing("customerId", "id")) return Backend.reply("0001", "请先登录");
            if (favRow(store, req) == null) store.insert("favorites", "CUSTOMER_ID", req.param("customerId"), "ID", req.param("id"), "TYPE", favType(req));
            return fav(store, req, true);
        });
        b.route("favorite_mobile.jsp", "delMyFavorite", (req, store) -> {
            store.delete("favorites", "CUSTOMER_ID", req.param("customerId", ""), "ID", req.param("id", ""), "TYPE", favType(req));
            return fav(store, req, true);
        });
        b.route("favorite_mobile.jsp", "getMyProFavorite", (req, store) -> favList(store, req, false));
        b.route("favorite_mobile.jsp", "getMyShopFavorite", (req, store) -> favList(store, req, true));

        // A shop's products and its QQ service list.
        b.route("ProductListByShopid_mobile.jsp", null, (req, store) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : store.where("products", "SHOP_ID", req.param("id", ""))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("PID", p.get("PRODUCT_ID"));
                m.put("NAME", p.get("NAME"));
                m.put("PIC", p.getOrDefault("PIC", p.get("PIC1")));
                m.put("A_PRICE", p.get("PRICE"));
                m.put("VIP_PRICE", p.get("PRICE"));
                m.put("MARKET_PRICE", p.get("MARKET_PRICE"));
                m.put("SHOP_ID", p.get("SHOP_ID"));
                // P_TYPE is the goods' kind ("1" cash plus e-points); the list drops goods whose price for their kind is empty or 0.
                m.put("P_TYPE", p.get("TYPES"));
                m.put("CASH", p.get("PRICE"));
                m.put("DYB", p.getOrDefault("DYB", "0"));
                rows.add(m);
            }
            Map<String, Object> r = Backend.page(rows, req, "page", "perpage", 10);
            Map<String, Object> shop = store.find("shops", "SHOP_ID", req.param("id", ""));
            if (shop != null) for (String k : new String[] {"PROVINCE", "CITY", "ADDRESS"}) r.put(k, shop.get(k));
            if (shop != null) r.put("COM_NAME", shop.get("SHOP_TITLE"));
            return r;
        });
        b.route("shop_mobile.jsp", "getQQService", (req, store) -> {
            Map<String, Object> shop = store.find("shops", "SHOP_ID", req.param("shopId", req.param("id", "")));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> s : shop != null ? Collections.singletonList(shop) : store.table("shops")) {
                rows.add(Collections.singletonMap("QQ", s.get("QQ")));
            }
            return Backend.ok("root", rows);
        });

        // News list (paged, newest first) and one article's content.
        b.route("newlist_mobile.jsp", null, (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<>(store.table("news"));
            rows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("IN_DATE")).reversed());
            return Backend.page(rows, req, "page", "perPage", 10);
        });
        b.route("newcontent_mobile.jsp", null, (req, store) -> {
            Map<String, Object> n = store.find("news", "ID", req.param("id", ""));
            if (n == null) return Backend.reply("0001", "资讯不存在");
            return Backend.ok("root", Collections.singletonList(n));
        });

        // Self-pickup point: orders waiting at the point run by oper_duoduoId, confirmed with the buyer's pickup
        // password; goods still to arrive, confirmed with the amount taken in (not more than prepared).
        b.route("product_zt_mobile.jsp", "getZtOrderListByZtDuoduoId", (req, store) ->
                Backend.ok("root", store.where("ztOrders", "ZT_DUODUO_ID", req.param("oper_duoduoId", ""), "STATE", "1")));
        b.route("zt_take_delivery_mobile.jsp", "gettakelist", (req, store) ->
                Backend.page(store.where("ztTakes", "ZT_DUODUO_ID", req.param("duoduoId", "")), req, "page", "perPage", 20));
        b.route("zt_take_delivery_mobile.jsp", "done", (req, store) -> {
            if (req.param("orderId") != null) {
                Map<String, Object> o = store.find("ztOrders", "ORDER_ID", req.param("orderId"), "ZT_DUODUO_ID", req.param("oper_duoduoId", ""));
                if (o == null || !String.valueOf(o.get("ORDER_PWD")).equals(req.param("orderPWD"))) return Backend.reply("0001", "验证码错误");
                o.put("STATE", "2");
                return Backend.ok();
            }
            Map<String, Object> t = store.find("ztTakes", "PRODUCT_ID", req.param("productId", ""), "ZT_ADDR_ID", req.param("ztAddrId", ""));
            int num = req.intParam("takeNum", 0);
            if (t == null || num <= 0 || num > Integer.parseInt((String) t.get("PREPARE_NUM"))) return Backend.reply("0001", "数量错误");
            int left = Integer.parseInt((String) t.get("PREPARE_NUM")) - num;
            if (left == 0) store.table("ztTakes").remove(t); else t.put("PREPARE_NUM", String.valueOf(left));
            return Backend.ok();
        });

        b.route("version_mobile.jsp", null, (req, store) -> {
            Map<String, Object> r = Backend.ok();
            r.putAll(store.table("versions").get(0));
            return r;
        });
    }

    private static List<Map<String, Object>> inKind(Store store, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.table("products")) {
            Map<String, Object> k = store.find("kinds", "KIND_ID", p.get("KIND_ID"));
            if (kind.isEmpty() || kind.equals(p.get("KIND_ID")) || (k != null && kind.equals(k.get("PARENT_ID")))) rows.add(p);
        }
        return rows;
    }

    /** Sorts a copy: "sale" most sold first, "comment" most commented, "time" newest, "price" by desc ("1" high first). */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String type, String desc) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        String col = "price".equals(type) || "ebi".equals(type) ? "PRICE" : "sale".equals(type) ? "SALE_NUM" : "comment".equals(type) ? "COMMENTS" : "time".equals(type) ? "IN_DATE" : null;
        if (col == null) return out;
        Comparator<Map<String, Object>> c = "IN_DATE".equals(col) ? Comparator.comparing((Map<String, Object> m) -> (String) m.get(col))
                : Comparator.comparingDouble((Map<String, Object> m) -> Double.parseDouble(String.valueOf(m.getOrDefault(col, "0"))));
        out.sort(col.equals("PRICE") && !"1".equals(desc) ? c : c.reversed());
        return out;
    }

    private static Object list(Store store, Backend.Request req, String types) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : sorted(inKind(store, req.param("id", "")), req.param("type", ""), req.param("desc", "1"))) {
            if (types.equals(p.get("TYPES"))) rows.add(listItem(p));
        }
        return Backend.page(rows, req, "page", "perPage", 20);
    }

    private static Map<String, Object> listItem(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PRODUCT_ID", p.get("PRODUCT_ID"));
        m.put("PRODUCT_NAME", p.get("NAME"));
        m.put("NAME", p.get("NAME"));
        m.put("PRODUCT_PRICE", p.get("PRICE"));
        m.put("A_PRICE", p.get("PRICE"));
        m.put("PRODUCT_MARKET_PRICE", p.get("MARKET_PRICE"));
        m.put("PRODUCT_PIC", p.getOrDefault("PIC", p.get("PIC1")));
        m.put("TYPES", p.get("TYPES"));
        m.put("SHOP_ID", p.get("SHOP_ID"));
        m.put("SHOP_TITLE", p.get("SHOP_TITLE"));
        m.put("IS_ATTR", p.get("IS_MULTIATTR"));
        m.put("PV", "0");
        m.put("REALPAY", p.get("PRICE"));
        return m;
    }

    private static List<Object> love(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ID", p.get("PRODUCT_ID"));
            m.put("NAME", p.get("NAME"));
            m.put("PIC", p.get("PIC"));
            m.put("PIC_URL", p.get("PIC"));
            m.put("A_PRICE", p.get("PRICE"));
            m.put("VIP_PRICE", p.get("PRICE"));
            m.put("CASH", p.get("PRICE"));
            m.put("DYB", p.getOrDefault("DYB", "0"));
            m.put("SHOP_ID", p.get("SHOP_ID"));
            m.put("SHOP_TITLE", p.get("SHOP_TITLE"));
            m.put("TYPES", p.get("TYPES"));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> floorItem(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PID", p.get("PRODUCT_ID"));
        m.put("ID", p.get("PRODUCT_ID"));
        m.put("NAME", p.get("NAME"));
        m.put("TYPE", "0");
        m.put("PIC_URL", p.get("PIC"));
        m.put("A_PRICE", p.get("PRICE"));
        m.put("PRICE", p.get("PRICE"));
        return m;
    }

    private static Map<String, Object> detail(Store store, Map<String, Object> p) {
        Map<String, Object> m = listItem(p);
        m.put("PRICE", p.get("PRICE"));
        m.put("PIC1", p.get("PIC"));
        m.put("INTRO", p.get("INTRO"));
        m.put("proIntro", p.getOrDefault("INTRO", ""));
        m.put("PNUM", p.get("STOCK"));
        m.put("SALE_NUM", p.get("SALE_NUM"));
        m.put("IS_MULTIATTR", p.get("IS_MULTIATTR"));
        m.put("MULTI_ATTR_PRICE", p.get("PRICE"));
        m.put("IS_SALE", "1");
        m.put("PROD_STATE", "1");
        m.put("SHOP_STATE", "1");
        m.put("MAIL_PRICE", p.getOrDefault("MAIL_PRICE", "0"));
        m.put("CTL", p.getOrDefault("CTL", "1"));
        m.put("BUY_TYPE", "1");
        m.put("MULTI_ATTR", p.get("ATTRS"));
        m.put("MAIL_TYPE", p.getOrDefault("MAIL_TYPE", "1"));
        m.put("ATTR", "");
        m.put("P2", "0");
        Map<String, Object> shop = store.find("shops", "SHOP_ID", p.get("SHOP_ID"));
        if (shop != null) for (String k : new String[] {"PROVINCE", "CITY"}) m.put(k, shop.get(k));
        m.put("INSTRUCTIONS", p.getOrDefault("INSTRUCTIONS", ""));
        m.put("TOTALEBI", p.getOrDefault("TOTALEBI", "0"));
        m.put("P_PV", p.getOrDefault("P_PV", "0"));
        m.put("IS_DYB_PRODUCT", p.getOrDefault("IS_DYB_PRODUCT", "0"));
        List<Object> props = new ArrayList<>();
        m.put("MULTI_ATTR_PROPERTY", props);
        return m;
    }

    private static Object comments(Store store, Backend.Request req, String filter) {
        List<Map<String, Object>> all = store.where("comments", "PRODUCT_ID", req.param("id", ""));
        int good = 0, medium = 0, bad = 0, pic = 0;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : all) {
            int lv = Integer.parseInt((String) c.get("PRO_LEVEL"));
            boolean hasPic = !"".equals(c.get("COMMENT_PIC"));
            String kind = lv >= 4 ? "1" : lv >= 2 ? "2" : "3";
            if (lv >= 4) good++; else if (lv >= 2) medium++; else bad++;
            if (hasPic) pic++;
            if ("0".equals(filter) || filter.equals(kind) || ("4".equals(filter) && hasPic)) rows.add(c);
        }
        Map<String, Object> r = Backend.page(rows, req, "page", "perPage", 20);
        String n = String.valueOf(all.size());
        r.put("RECORDCOUNT", n);
        r.put("RECORD_COUNT", n);
        r.put("GOODRECORDCOUNT", String.valueOf(good));
        r.put("GOOD_COUNT", String.valueOf(good));
        r.put("MEDIUMRECORDCOUNT", String.valueOf(medium));
        r.put("MEDIUM_COUNT", String.valueOf(medium));
        r.put("BADRECORDCOUNT", String.valueOf(bad));
        r.put("BAD_COUNT", String.valueOf(bad));
        r.put("PICRECORDCOUNT", String.valueOf(pic));
        r.put("PIC_COUNT", String.valueOf(pic));
        return r;
    }

    private static String favType(Backend.Request req) {
        return "0".equals(req.param("type", "1")) ? "0" : "1";
    }

    private static Map<String, Object> favRow(Store store, Backend.Request req) {
        return store.find("favorites", "CUSTOMER_ID", req.param("customerId", ""), "ID", req.param("id", ""), "TYPE", favType(req));
    }

    private static Object fav(Store store, Backend.Request req, boolean changed) {
        return Backend.ok("IS_FAV", favRow(store, req) == null ? "0" : "1");
    }

    private static Object favList(Store store, Backend.Request req, boolean shops) {
        if (req.missing("customerId")) return Backend.reply("0001", "请先登录");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> f : store.where("favorites", "CUSTOMER_ID", req.param("customerId"), "TYPE", shops ? "0" : "1")) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (shops) {
                Map<String, Object> s = store.find("shops", "SHOP_ID", f.get("ID"));
                if (s == null) continue;
                m.put("SHOP_ID", s.get("SHOP_ID"));
                m.put("SHOP_NAME", s.get("SHOP_TITLE"));
                m.put("LOGO", s.get("LOGO"));
                m.put("SHOP_STATE", "1");
                m.put("FAVORITE_TYPE", "0");
            } else {
                Map<String, Object> p = store.find("products", "PRODUCT_ID", f.get("ID"));
                if (p == null) continue;
                m.put("PRO_ID", p.get("PRODUCT_ID"));
                m.put("PRO_NAME", p.get("NAME"));
                m.put("SHOP_ID", p.get("SHOP_ID"));
                m.put("SHOP_NAME", p.get("SHOP_TITLE"));
                m.put("PIC", p.get("PIC"));
                m.put("A_PRICE", p.get("PRICE"));
                m.put("VIP_PRICE", p.get("PRICE"));
                m.put("CASH", p.get("PRICE"));
                m.put("DYB", "0");
                m.put("PRO_STATE", "1");
                m.put("PR0_STATE", "1");
                m.put("TYPES", p.get("TYPES"));
                m.put("FAVORITE_TYPE", "1");
            }
            rows.add(m);
        }
        return Backend.page(rows, req, "page", "perPage", 10);
    }
}
