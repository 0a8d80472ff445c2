// Part of the backend stand-in: the routes that the money screens call (wallets, coin ledgers, transfers,
// prepaid cards, recharge orders, red packets, referrals, e-coupon goods, pay codes).
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoutesMoney {
    /** Wallet columns of the "abe" table by ledger kind. */
    private static final Map<String, String> COLUMN = new LinkedHashMap<String, String>();

    static {
        COLUMN.put("A", "TOTAL_MONEY_A");
        COLUMN.put("B", "TOTAL_MONEY_B");
        COLUMN.put("E", "A_RECORD");
        COLUMN.put("EJF", "TOTAL_EJIFEN");
    }

    static void register(Backend b) {
        b.route("my_index_mobile.jsp", "b", (req, store) -> Backend.ok("root", Collections.singletonList(
                row("TOTAL_MONEY", wallet(store, req.param("duoduoId", "")).get("TOTAL_MONEY_B"), "PWD2", "1"))));
        b.route("my_index_mobile.jsp", "a_list", (req, store) -> {
            Map<String, Object> m = ledger(store, req, "A");
            m.put("TOTALMONERY_A", wallet(store, req.param("duoduoId", "")).get("TOTAL_MONEY_A"));
            return m;
        });
        b.route("my_index_mobile.jsp", "b_list", (req, store) -> {
            Map<String, Object> m = ledger(store, req, "B");
            BigDecimal use = BigDecimal.ZERO;
            for (Map<String, Object> r : log(store, req.param("duoduoId", ""), "B")) {
                BigDecimal v = num(r.get("ADD_MONEY"));
                if (v.signum() < 0) use = use.add(v);
            }
            m.put("ADD_MONEY", num(wallet(store, req.param("duoduoId", "")).get("TOTAL_MONEY_B")).subtract(use).toPlainString());
            m.put("USE_MONEY", use.toPlainString());
            return m;
        });
        b.route("my_index_mobile.jsp", "e_list", (req, store) -> {
            Map<String, Object> m = ledger(store, req, "E");
            m.put("LPQ_RECORD", wallet(store, req.param("duoduoId", "")).get("A_RECORD"));
            return m;
        });
        b.route("my_index_mobile.jsp", "ejf_list", (req, store) -> {
            Map<String, Object> m = ledger(store, req, "EJF");
            m.put("LPQ_RECORD", wallet(store, req.param("duoduoId", "")).get("TOTAL_EJIFEN"));
            return m;
        });
        b.route("my_index_mobile.jsp", "songb", (req, store) -> transfer(store, req, "B"));
        b.route("dybadmin_mobile.jsp", "songlpqa", (req, store) -> transfer(store, req, "E"));
        b.route("dybadmin_mobile.jsp", "songejifen", (req, store) -> transfer(store, req, "EJF"));
        // Cash-out of A-coins: multiples of 100, second password, within the balance.
        b.route("my_index_mobile.jsp", "abiduixian", (req, store) -> {
            String id = req.param("duoduoId", "");
            Map<String, Object> user = RoutesCore.user(store, id);
            if (req.missing("get_money", "pwd2")) return Backend.reply("0001", "请输入兑现金额和二级密码");
            if (user == null || !req.param("pwd2").equals(user.get("SZ"))) return Backend.reply("0003", "二级密码错误");
            BigDecimal money = num(req.param("get_money"));
            if (money.signum() <= 0 || money.remainder(new BigDecimal(100)).signum() != 0) return Backend.reply("0001", "兑现金额须为100的整数倍");
            if (money.compareTo(num(wallet(store, id).get("TOTAL_MONEY_A"))) > 0) return Backend.reply("0004", "A币余额不足");
            move(store, id, "A", money.negate(), "兑现");
            return Backend.ok();
        });
        // Recipient look-up by DUODUO_ID or mobile: root[TEXT,VAL]; REGTYPE 1 registered, 0 unknown mobile.
        b.route("dybadmin_mobile.jsp", "e_duoduoId", (req, store) -> {
            String v = req.param("inputValue", "").trim();
            List<Object> root = new ArrayList<Object>();
            for (Map<String, Object> u : store.table("users")) {
                if (v.equals(u.get("DUODUO_ID")) || v.equals(u.get("MOBILE"))) {
                    root.add(row("TEXT", u.get("CUS_NAME") + "(" + u.get("DUODUO_ID") + ")", "VAL", u.get("DUODUO_ID")));
                }
            }
            if (root.isEmpty()) {
                Map<String, Object> m = Backend.reply("0001", "手机号码没有注册");
                m.put("REGTYPE", "0");
                m.put("root", root);
                return m;
            }
            return Backend.ok("root", root, "REGTYPE", "1");
        });
        // A merchant's e-coupon stock, and giving e-coupons to a customer (registered, or by mobile).
        b.route("dybadmin_mobile.jsp", "e_count", (req, store) ->
                Backend.ok("DYB_E_TOTAL", wallet(store, req.param("duoduoId", "")).get("A_RECORD")));
        b.route("dybadmin_mobile.jsp", "e_pass", (req, store) -> {
            String from = req.param("duoduoId", "");
            Map<String, Object> to = RoutesCore.user(store, req.param("inputValue", ""));
            if (req.missing("inputValue", "money")) return Backend.reply("0001", "请输入顾客和金额");
            if (to == null) return Backend.reply("0003", "顾客不存在");
            return give(store, from, String.valueOf(to.get("DUODUO_ID")), num(req.param("money")));
        });
        b.route("dybadmin_mobile.jsp", "noCard", (req, store) -> {
            if (req.missing("mobile", "ebi")) return Backend.reply("0001", "请输入手机号码和金额");
            // The account chosen among the mobile's ("DUODUO_ID,CUSTOMER_ID" in customer), else the mobile's first.
            Map<String, Object> to = store.find("users", "MOBILE", req.param("mobile"), "DUODUO_ID", req.param("customer", "").split(",")[0]);
            if (to == null) to = RoutesCore.user(store, req.param("mobile"));
            return give(store, req.param("duoduoId", ""), to == null ? req.param("mobile") : String.valueOf(to.get("DUODUO_ID")), num(req.param("ebi")));
        });
        // Recharge orders: B-coins, a shop's prepaid card, e-coupons/deposit. Payment follows through the pay routes.
        b.route("dybadmin_mobile.jsp", "recharge_b", (req, store) -> order(store, req, "B", ""));
        b.route("dybadmin_mobile.jsp", "DYB_CZK", (req, store) -> order(store, req, "CZK", req.param("shop_duoduoId", "")));
        b.route("dybadmin_mobile.jsp", "recharge_e", (req, store) -> order(store, req, "E" + req.param("type", "0"), ""));
        // Prepaid cards per shop and one card's history.
        b.route("foodorder_mobile.jsp", "getMemberCzListByDid", (req, store) ->
                Backend.page(store.where("prepaid", "DUODUO_ID", req.param("duoduoId", "")), req, "page", "perPage", 20));
        b.route("foodorder_mobile.jsp", "getMemberCzListBy2Did", (req, store) -> {
            String id = req.param("duoduoId", ""), shop = req.param("shop_duoduoId", "");
            Map<String, Object> m = Backend.page(store.where("prepaid_log", "DUODUO_ID", id, "SHOP_DUODUO_ID", shop), req, "page", "perPage", 20);
            Map<String, Object> card = store.find("prepaid", "DUODUO_ID", id, "SHOP_DUODUO_ID", shop);
            m.put("RMB", card == null ? "0" : card.get("REMAIN"));
            m.put("CZ", card == null ? "0" : card.get("RMB"));
            m.put("SPEND", card == null ? "0" : card.get("SPEND"));
            return m;
        });
        // The pay code: a token made from the customer and the text the app sends.
        b.route("foodorder_mobile.jsp", "getCZPayEWM", (req, store) -> {
            if (req.missing("cus_duoduoId")) return Backend.reply("0001", "未登录");
            return Backend.ok("TEXT", "PAY:" + req.param("cus_duoduoId") + ":" + Integer.toHexString(req.param("cus_text", "").hashCode()));
        });
        // Red packets.
        b.route("yiyuan_mobile.jsp", "getMyRp", (req, store) ->
                Backend.page(store.where("red_packets", "DUODUO_ID", req.param("duoduoId", "")), req, "page", "perPage", 20));
        b.route("yiyuan_mobile.jsp", "getRpByDetail", (req, store) -> {
            Map<String, Object> rp = store.find("red_packets", "ORDER_ID", req.param("orderId", ""));
            if (rp == null) return Backend.reply("0001", "没有数据");
            Map<String, Object> r = new LinkedHashMap<String, Object>(rp);
            r.put("RP_LIST", store.where("red_packet_grabs", "ORDER_ID", rp.get("ORDER_ID")));
            return Backend.ok("root", Collections.singletonList(r), "TOTALNUM", 1, "TOTALPAGE", 1);
        });
        // Referral centre: customers down three levels, their awards, one award's detail, purchases.
        b.route("distribution_mobile.jsp", "getMyXiaXianList", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            List<String> parents = Collections.singletonList(req.param("duoduoId", ""));
            for (int lev = 1; lev <= 3; lev++) {
                List<String> next = new ArrayList<String>();
                for (Map<String, Object> u : store.table("users")) {
                    if (!parents.contains(String.valueOf(u.get("FATHER_ID")))) continue;
                    next.add(String.valueOf(u.get("DUODUO_ID")));
                    Map<String, Object> r = row("DUODUO_ID", u.get("DUODUO_ID"), "CUS_NAME", u.get("CUS_NAME"), "MOBILE", u.get("MOBILE"),
                            "REG_DATE", u.get("REG_DATE") == null ? "2024-01-01" : u.get("REG_DATE"), "LEV", String.valueOf(lev), "FATHER_ID", u.get("FATHER_ID"));
                    if (keep(req, r, "REG_DATE", "DUODUO_ID", "CUS_NAME", "MOBILE")) rows.add(r);
                }
                parents = next;
            }
            return Backend.page(rows, req, "page", "perPage", 20);
        });
        b.route("distribution_mobile.jsp", "getAwardDetailList", (req, store) -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            BigDecimal rmb = BigDecimal.ZERO, e = BigDecimal.ZERO;
            for (Map<String, Object> r : store.where("awards", "DUODUO_ID", req.param("duoduoId", ""))) {
                Map<String, Object> x = new LinkedHashMap<String, Object>(r);
                x.put("LEV", r.get("AWARD_LEVEL"));
                if (!keep(req, x, "AWARD_DATE", "CUSTOMER_ID", "ORDER_ID", "AWARD_FROM")) continue;
                rows.add(r);
                rmb = rmb.add(num(r.get("AWARD_DYB")));
                e = e.add(num(r.get("AWARD_E")));
            }
            Map<String, Object> m = Backend.page(rows, req, "page", "perPage", 20);
            m.put("RMB", rmb.toPlainString());
            m.put("E", e.toPlainString());
            return m;
        });
        b.route("distribution_mobile.jsp", "getConsumeList", (req, store) ->
                Backend.page(store.where("awards", "DUODUO_ID", req.param("duoduoId", "")), req, "page", "perPage", 20));
        b.route("distribution_mobile.jsp", "getConsumeByOrderId", (req, store) -> {
            Map<String, Object> a = store.find("awards", "ORDER_ID", req.param("OrderId", ""));
            if (a == null) return Backend.reply("0001", "没有数据");
            return Backend.ok("root", Collections.singletonList(row("ORDER_ID", a.get("ORDER_ID"), "ORDER_PRICE", a.get("ORDER_PRICE"),
                    "AWARD_DATE", a.get("AWARD_DATE"), "AWARD_FROM", a.get("AWARD_FROM"), "CUSTOMER_ID", a.get("CUSTOMER_ID"),
                    "DUODUO_ID_1", a.get("DUODUO_ID"), "AWARD_DYB_1", a.get("AWARD_DYB"), "AWARD_E_1", a.get("AWARD_E"), "A1", "1", "A2", "0", "A3", "0")));
        });
        // A merchant's issued e-coupons.
        b.route("mybusiness_mobile.jsp", "listBsjSendDetailE", (req, store) ->
                Backend.page(store.where("bsj_send_e", "SHOP_DUODUO_ID", req.param("duoduoId", "")), req, "page", "perPage", 20));
        // E-coupon goods by type (no type: all).
        b.route("ebi_mobile.jsp", "index", (req, store) -> {
            String type = req.param("type", "");
            return Backend.page(type.isEmpty() ? store.table("ebq_goods") : store.where("ebq_goods", "TYPE", type), req, "page", "perPage", 20);
        });
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static BigDecimal num(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /** The user's wallet row; a user with none gets an empty one when it is written. */
    private static Map<String, Object> wallet(Store store, String id) {
        Map<String, Object> w = store.find("abe", "DUODUO_ID", id);
        return w != null ? w : row("DUODUO_ID", id, "TOTAL_MONEY_A", "0", "TOTAL_MONEY_B", "0", "A_RECORD", "0", "TOTAL_EJIFEN", "0");
    }

    private static List<Map<String, Object>> log(Store store, String id, String kind) {
        List<Map<String, Object>> l = store.where("coin_log", "DUODUO_ID", id, "KIND", kind);
        Collections.reverse(l);
        return l;
    }

    /** One kind of ledger, newest first, optionally between dotime and gotime; select_state 1 income, 2 spending.
     *  TOTAL_MONEY is the balance after each row: the wallet's balance less the rows that came after it. */
    private static Map<String, Object> ledger(Store store, Backend.Request req, String kind) {
        String from = req.param("dotime", ""), to = req.param("gotime", ""), sel = req.param("select_state", "0");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        BigDecimal balance = num(wallet(store, req.param("duoduoId", "")).get(COLUMN.get(kind)));
        for (Map<String, Object> r : log(store, req.param("duoduoId", ""), kind)) {
            String day = String.valueOf(r.get("ADD_TIME"));
            int sign = num(r.get("ADD_MONEY")).signum();
            String after = balance.toPlainString();
            balance = balance.subtract(num(r.get("ADD_MONEY")));
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
            if ("1".equals(sel) && sign < 0 || "2".equals(sel) && sign > 0) continue;
            Map<String, Object> x = new LinkedHashMap<String, Object>(r);
            x.put("ADD_PV", r.get("ADD_MONEY"));
            x.put("TOTAL_MONEY", after);
            rows.add(x);
        }
        return Backend.page(rows, req, "page", "perPage", 20);
    }

    /** Adds an amount to a wallet and writes the ledger line. */
    static void move(Store store, String id, String kind, BigDecimal amount, String remark) {
        synchronized (store) {
            Map<String, Object> w = store.find("abe", "DUODUO_ID", id);
            if (w == null) {
                w = wallet(store, id);
                store.table("abe").add(w);
            }
            w.put(COLUMN.get(kind), num(w.get(COLUMN.get(kind))).add(amount).toPlainString());
            store.insert("coin_log", "DUODUO_ID", id, "KIND", kind, "ADD_MONEY", amount.toPlainString(),
                    "ADD_TIME", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "REMARK", remark, "ORDER_ID", "T" + store.nextId());
        }
    }

    /** Moves coins between two users after checking the second password and the balance. */
    private static Object transfer(Store store, Backend.Request req, String kind) {
        if (req.missing("duoduoId", "inputDuoduoid", "inputMoney", "pwd2")) return Backend.reply("0001", "参数不全");
        String from = req.param("duoduoId"), to = req.param("inputDuoduoid");
        Map<String, Object> user = RoutesCore.user(store, from);
        if (user == null || !req.param("pwd2").equals(user.get("SZ"))) return Backend.reply("0003", "二级密码错误");
        Map<String, Object> target = RoutesCore.user(store, to);
        if (target == null || from.equals(target.get("DUODUO_ID"))) return Backend.reply("0004", "对方账号不存在");
        BigDecimal money = num(req.param("inputMoney"));
        if (money.signum() <= 0) return Backend.reply("0001", "转送额不正确");
        if (money.compareTo(num(wallet(store, from).get(COLUMN.get(kind)))) > 0) return Backend.reply("0005", "余额不足");
        move(store, from, kind, money.negate(), "转送给" + target.get("DUODUO_ID"));
        move(store, String.valueOf(target.get("DUODUO_ID")), kind, money, "来自" + from);
        return Backend.ok();
    }

    private static Object give(Store store, String from, String to, BigDecimal money) {
        if (money.signum() <= 0) return Backend.reply("0001", "金额不正确");
        if (money.compareTo(num(wallet(store, from).get("A_RECORD"))) > 0) return Backend.reply("0005", "e券余额不足");
        move(store, from, "E", money.negate(), "赠送给" + to);
        move(store, to, "E", money, "来自商家" + from);
        store.insert("bsj_send_e", "SHOP_DUODUO_ID", from, "DUODUO_ID", to, "OPER_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "FACEVALUE", money.toPlainString(), "ORDER_ID", "SE" + store.nextId());
        return Backend.ok("root", new ArrayList<Object>());
    }

    /** A recharge order of the given kind; the amount must be positive. */
    private static Object order(Store store, Backend.Request req, String kind, String shop) {
        BigDecimal money = num(req.param("money"));
        if (req.missing("duoduoId") || money.signum() <= 0) return Backend.reply("0001", "请输入充值金额");
        String id = "R" + store.nextId();
        store.insert("recharge_orders", "ORDER_ID", id, "DUODUO_ID", req.param("duoduoId"), "KIND", kind, "SHOP_DUODUO_ID", shop,
                "TOTAL_RMB", money.toPlainString(), "STATE", "unpaid");
        return Backend.ok("ORDER_ID", id, "TOTAL_RMB", money.toPlainString(), "ABPS", "0", "scene", "APP");
    }

    /** The referral filters: keywords over the given columns, lev, and a from/to date range on dateCol. */
    private static boolean keep(Backend.Request req, Map<String, Object> r, String dateCol, String... cols) {
        String kw = req.param("keywords", ""), lev = req.param("lev", ""), from = req.param("from", ""), to = req.param("to", "");
        String day = String.valueOf(r.get(dateCol));
        if (!lev.isEmpty() && !lev.equals(String.valueOf(r.get("LEV")))) return false;
        if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) return false;
        if (kw.isEmpty()) return true;
        for (String c : cols) if (String.valueOf(r.get(c)).contains(kw)) return true;
        return false;
    }
}
