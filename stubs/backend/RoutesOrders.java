// Part of the backend stand-in: the routes that the order screens call (cart to favourites, checkout, mall and
// service orders, payment, logistics, comments, refunds, membership card, front-desk payment codes).
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class RoutesOrders {
    static void register(Backend b) {
        // Cart: chosen items become favourites (id = "productId_type,..."), once each.
        b.route("favorite_mobile.jsp", "addMyFavoriteBatch", (req, store) -> {
            if (req.missing("customerId")) return Backend.reply("0004", "请先登录");
            if (req.missing("id")) return Backend.reply("0001", "请选择商品");
            for (String one : req.param("id").split(",")) {
                String pid = one.split("_")[0].trim();
                if (pid.isEmpty() || store.find("favorites", "CUSTOMER_ID", req.param("customerId"), "ID", pid) != null) continue;
                store.insert("favorites", "CUSTOMER_ID", req.param("customerId"), "ID", pid, "TYPE", req.param("type", "1"),
                        "IN_DATE", now());
            }
            return Backend.ok("IS_FAV", "1");
        });
        // Checkout: the customer's default address (or the first one).
        b.route("address_index_mobile.jsp", "getDefault", (req, store) -> {
            List<Map<String, Object>> all = store.where("addresses", "CUSTOMER_ID", req.param("customerId", "-"));
            if (all.isEmpty()) return Backend.reply("0003", "没有收货地址");
            Map<String, Object> a = all.get(0);
            for (Map<String, Object> r : all) if ("1".equals(r.get("IS_DEFAULT"))) a = r;
            Map<String, Object> m = Backend.ok();
            m.putAll(a);
            m.put("STATE", "0002");
            return m;
        });
        // Checkout: one row per cart line with its shop's postage choices; msg = "pid_attr,num'...".
        b.route("cart_mail_mobile.jsp", null, (req, store) -> {
            if (req.missing("customerId")) return Backend.reply("0004", "请先登录");
            if (req.missing("msg")) return Backend.reply("0003", "没有选择商品");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] line : lines(req.param("msg"))) {
                Map<String, Object> p = store.find("products", "PRODUCT_ID", line[0]);
                if (p == null) return Backend.reply("0003", "商品" + line[0] + "已下架");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("ID", line[0]);
                r.put("SHOP_ID", p.get("SHOP_ID"));
                r.put("SHOP_TITLE", p.get("SHOP_TITLE"));
                r.put("NAME", first(p, "NAME", "PRODUCT_NAME"));
                r.put("PIC", first(p, "PIC1", "PRODUCT_PIC", "PIC"));
                r.put("PRICE", first(p, "PRICE", "PRODUCT_PRICE"));
                r.put("DYB", first(p, "DYB", "TOTALEBI"));
                r.put("TYPES", str(p.get("TYPES"), "0"));
                r.put("NUM", line[2]);
                r.put("ATTR", line[1]);
                r.put("CTL", "1");
                r.put("MAIL_TYPE", str(p.get("MAIL_TYPE"), "1"));
                // A product may offer several postage choices (SEND_LIST of NAME, SEND_PRCIE); else one by MAIL_TYPE.
                r.put("PRICE_LIST", p.get("SEND_LIST") != null ? p.get("SEND_LIST")
                        : Collections.singletonList("3".equals(r.get("MAIL_TYPE")) ? fee("1", "自提", "0") : fee("1", "快递", mailPrice(p))));
                rows.add(r);
            }
            Map<String, Object> m = Backend.ok("root", rows);
            Map<String, Object> a = store.find("addresses", "ID", req.param("addressId", "-"));
            if (a != null) m.putAll(a);
            m.put("STATE", "0002");
            return m;
        });
        // Self-pickup points of a product.
        b.route("product_zt_mobile.jsp", "getProZtAddressList", (req, store) -> {
            List<Map<String, Object>> pts = store.where("pickup_points", "PRODUCT_ID", req.param("productId", ""));
            return pts.isEmpty() ? Backend.reply("0003", "没有自提点") : Backend.ok("root", pts);
        });
        // Submit: one unpaid order per shop from msg; "<pid>_sendMoney" is the postage, "<pid>_zt_addressId" the
        // self-pickup point that a pickup-only product (MAIL_TYPE 3) needs.
        b.route("cart_down_mobile.jsp", null, (req, store) -> {
            String cid = req.param("customerId");
            if (req.missing("customerId") || RoutesCore.user(store, cid) == null) return Backend.reply("0004", "请先登录");
            if (req.missing("msg")) return Backend.reply("0003", "没有选择商品");
            Map<String, Object> addr = store.find("addresses", "ID", req.param("addressId", "-"));
            if (addr == null && !"CTL".equals(req.param("addressId"))) return Backend.reply("0006", "请选择收货地址");
            Map<String, Map<String, Object>> byShop = new LinkedHashMap<>();
            for (String[] line : lines(req.param("msg"))) {
                Map<String, Object> p = store.find("products", "PRODUCT_ID", line[0]);
                if (p == null) return Backend.reply("0003", "商品" + line[0] + "已下架");
                String shop = String.valueOf(p.get("SHOP_ID"));
                Map<String, Object> o = byShop.get(shop);
                if (o == null) {
                    byShop.put(shop, o = newOrder(store, cid, p, addr));
                }
                boolean pickup = "3".equals(p.get("MAIL_TYPE"));
                if (pickup && req.missing(line[0] + "_zt_addressId")) return Backend.reply("0007", "请选择自提地址");
                Map<String, Object> it = item(o, p, line[1], line[2], pickup ? "0" : req.param(line[0] + "_sendMoney", mailPrice(p)));
                it.put("SEND_TYPE", pickup ? "自提:" + req.param(line[0] + "_zt_addressId") : req.param(line[0] + "_sendType", "快递"));
            }
            for (Map<String, Object> o : byShop.values()) {
                total(o);
                store.table("mall_orders").add(o);
            }
            return Backend.ok("root", new ArrayList<>());
        });
        // Mall (o_ctl=1) and service (o_ctl=2) orders: is_complete "" all, "0" under way, "1" done; can_comment.
        b.route("order_index_mobile.jsp", "middle_order_new", (req, store) -> {
            if (req.missing("customerId")) return Backend.reply("0004", "请重新登录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders(store, req.param("customerId"))) {
                if (!req.param("o_ctl", "1").equals(o.get("CTL"))) continue;
                String done = req.param("is_complete", "");
                if (!done.isEmpty() && !done.equals(o.get("MID_ORDER_STATE"))) continue;
                if ("0".equals(done) && "0".equals(o.get("ORDER_STATE"))) continue;
                String cc = req.param("can_comment", "");
                if (!cc.isEmpty() && !cc.equals(o.get("MID_ORDER_CAN_COMMENT"))) continue;
                out.add(o);
            }
            if (out.isEmpty()) return Backend.reply("0003", "没有订单");
            return Backend.page(out, req, "page", "perPage", 10);
        });
        // The unpaid mall orders (or those in orderIds) as pay lines with their totals and the pay key.
        b.route("order_index_mobile.jsp", "tobe_order", (req, store) -> {
            String cid = req.param("customerId");
            if (req.missing("customerId")) return Backend.reply("0004", "请重新登录");
            List<String> only = req.missing("orderIds") ? null : Arrays.asList(req.param("orderIds").split(","));
            List<Map<String, Object>> lines = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            BigDecimal rmb = BigDecimal.ZERO, e = BigDecimal.ZERO;
            for (Map<String, Object> o : orders(store, cid)) {
                if (!"0".equals(o.get("ORDER_STATE")) || !"1".equals(o.get("CTL"))) continue;
                if (only != null && !only.contains(o.get("ORDER_ID"))) continue;
                ids.add((String) o.get("ORDER_ID"));
                rmb = rmb.add(num(o.get("PAY_RMB")));
                e = e.add(num(o.get("PROD_E")));
                for (Map<String, Object> p : items(o)) {
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("shopId", o.get("SELLER_ID"));
                    l.put("shopName", o.get("SELLER_NAME"));
                    l.put("orderId", o.get("ORDER_ID"));
                    l.put("productId", p.get("PRODUCT_ID"));
                    l.put("prodName", p.get("PROD_NAME"));
                    l.put("nums", p.get("AMOUNT"));
                    l.put("perPrice", p.get("PRICE"));
                    l.put("pic", p.get("PIC"));
                    l.put("ATTR", p.get("ATTR"));
                    l.put("CTL", "1");
                    l.put("in_date", o.get("ORDER_TIME"));
                    l.put("DYB_A", p.get("DYB_A"));
                    l.put("DYB_B", "0");
                    l.put("LPQ_E", money(num(p.get("DYB_A")).divide(num(p.get("AMOUNT")).max(BigDecimal.ONE), 2, BigDecimal.ROUND_HALF_UP)));
                    l.put("LPQ_B", "0");
                    l.put("LPQ_PV", "0");
                    l.put("pv_price", "0");
                    l.put("is_lpq", "0");
                    l.put("youhui", "0");
                    l.put("modPrice", p.get("PRICE"));
                    l.put("sendMoney", p.get("SEND_MONEY"));
                    l.put("ORDER_PRICE", p.get("ORDER_PRICE"));
                    l.put("RECEIVER", p.get("RECEIVER"));
                    l.put("MOBILE", p.get("MOBILE"));
                    l.put("ADDRESS", p.get("ADDRESS"));
                    lines.add(l);
                }
            }
            if (ids.isEmpty()) return Backend.reply("0003", "查询内容为空");
            String orderIds = String.join(",", ids);
            Map<String, Object> m = Backend.ok("root", lines, "ORDER_ID", orderIds, "TOTAL_RMB", money(rmb), "PAY_MONEY", money(rmb),
                    "GET_MONEY", "0.00", "GET_MONEYA", "0.00", "USEPV", "0", "USE_E", money(e), "USE_B", "0",
                    "MD5KEY", md5(orderIds + cid), "SHUZU", orderIds, "ABPS", "ABPS" + orderIds.replace(",", ""));
            return m;
        });
        // All orders: one row per product line of the customer's orders, newest first.
        b.route("order_index_mobile.jsp", "all_order", (req, store) -> {
            if (req.missing("customerId")) return Backend.reply("0004", "请重新登录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders(store, req.param("customerId"))) {
                for (Map<String, Object> it : items(o)) {
                    Map<String, Object> r = new LinkedHashMap<>(it);
                    r.put("MOD_PRICE", money(num(it.get("ORDER_PRICE")).subtract(num(it.get("SEND_MONEY")))));
                    r.put("PV_PRICE", "0");
                    r.put("YOUHUI", "0");
                    r.put("PAY_WAY", "多赢币".equals(o.get("PAY_WAY")) ? "1" : str(o.get("PAY_WAY"), "").isEmpty() ? "" : "2"); // 1 coins, 2 online
                    out.add(r);
                }
            }
            if (out.isEmpty()) return Backend.reply("0003", "没有订单");
            return Backend.page(out, req, "page", "perPage", 10);
        });
        b.route("order_index_mobile.jsp", "del_order", (req, store) -> {
            Map<String, Object> o = store.find("mall_orders", "ORDER_ID", req.param("orderId", "-"), "CUSTOMER_ID", req.param("customerId", "-"));
            if (o == null) return Backend.reply("0003", "订单不存在");
            if (!"0".equals(o.get("ORDER_STATE"))) return Backend.reply("0005", "订单已付款，不能取消");
            store.table("mall_orders").remove(o);
            return Backend.ok();
        });
        // Booked-consumption (service) orders: o_ctl and new_state (MID_ORDER_STATE) filter; with id, that order's lines.
        b.route("order_index_mobile.jsp", "middle_order", (req, store) -> {
            if (req.missing("customerId")) return Backend.reply("0004", "请重新登录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders(store, req.param("customerId"))) {
                if (!req.missing("id")) {
                    if (!req.param("id").equals(o.get("ORDER_ID"))) continue;
                    for (Map<String, Object> it : items(o)) {
                        Map<String, Object> l = new LinkedHashMap<>(it);
                        l.put("DYB_B", "0");
                        l.put("PV_PRICE", "0");
                        out.add(l);
                    }
                } else if (req.param("o_ctl", "1").equals(o.get("CTL")) && (req.missing("new_state") || req.param("new_state").equals(o.get("MID_ORDER_STATE")))) {
                    out.add(o);
                }
            }
            if (out.isEmpty()) return Backend.reply("0003", "没有订单");
            return Backend.page(out, req, "page", "perPage", 10);
        });
        // One order line in full (orderId is the line's order).
        b.route("order_index_mobile.jsp", "order", (req, store) -> {
            Map<String, Object> o = store.find("mall_orders", "ORDER_ID", req.param("orderId", "-"), "CUSTOMER_ID", req.param("customerId", "-"));
            if (o == null || items(o).isEmpty()) return Backend.reply("0003", "订单不存在");
            Map<String, Object> r = new LinkedHashMap<>(items(o).get(0));
            r.put("SHOP_NAME", o.get("SELLER_NAME"));
            r.put("PAY_WAY", o.get("PAY_WAY"));
            r.put("PHONE", o.get("MOBILE"));
            r.put("POST", o.get("POST"));
            r.put("SEND", "1");
            r.put("PV_PRICE", "0");
            r.put("PAY_TIME", o.get("ORDER_TIME"));
            r.put("RECKON_TIME", "");
            r.put("YOUHUI", "0");
            r.put("MOD_PRICE", r.get("PRICE"));
            return Backend.ok("root", Collections.singletonList(r));
        });
        // Pay result: the paid orders of the id list.
        b.route("order_index_mobile.jsp", "middle_byPid_order", (req, store) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : req.param("id", "").split(",")) {
                Map<String, Object> o = store.find("mall_orders", "ORDER_ID", id.trim());
                if (o == null || "0".equals(o.get("ORDER_STATE"))) continue;
                Map<String, Object> r = new LinkedHashMap<>(o);
                r.putIfAbsent("CREATOR", o.get("CUSTOMER_ID"));
                r.putIfAbsent("PHONE", o.get("MOBILE"));
                r.putIfAbsent("SEND_TIME", "");
                out.add(r);
            }
            return out.isEmpty() ? Backend.reply("0003", "订单未支付") : Backend.ok("root", out);
        });
        // No cash due: pays the orders with coins; the key must be the one tobe_order gave.
        b.route("pay_abpdyb_mobile.jsp", "abpdyb", (req, store) -> {
            String cid = req.param("customerId", "");
            String ids = req.param("ORDER_ID", "");
            if (req.missing("ORDER_ID", "MD5KEY") || !md5(ids + cid).equals(req.param("MD5KEY"))) return Backend.reply("0005", "验证未通过");
            BigDecimal e = BigDecimal.ZERO;
            for (String id : ids.split(",")) {
                Map<String, Object> o = store.find("mall_orders", "ORDER_ID", id, "CUSTOMER_ID", cid);
                if (o == null) return Backend.reply("0003", "订单不存在");
                if (num(o.get("PAY_RMB")).signum() > 0) return Backend.reply("0006", "请选择在线支付");
                e = e.add(num(o.get("PROD_E")));
            }
            // The e-coupons the orders cost and the coins (A, B) the payer chose come off the payer's wallet.
            String payer = req.param("duoduoId", cid);
            Map<String, Object> w = store.find("abe", "DUODUO_ID", payer);
            BigDecimal[] use = {num(req.param("GET_MONEYA")), num(req.param("GET_MONEY")), e};
            String[] kinds = {"A", "B", "E"}, cols = {"TOTAL_MONEY_A", "TOTAL_MONEY_B", "A_RECORD"};
            for (int i = 0; i < kinds.length; i++) {
                if (use[i].compareTo(w == null ? BigDecimal.ZERO : num(w.get(cols[i]))) > 0) return Backend.reply("0007", "余额不足");
            }
            for (int i = 0; i < kinds.length; i++) {
                if (use[i].signum() > 0) RoutesMoney.move(store, payer, kinds[i], use[i].negate(), "支付订单" + ids);
            }
            for (String id : ids.split(",")) markPaid(store.find("mall_orders", "ORDER_ID", id), "多赢币");
            return Backend.ok();
        });
        // Pay SDK pre-orders, computed from the order: the SDK stand-ins then answer unpaid.
        b.route("weixinpay.htm", null, (req, store) -> {
            String id = req.param("ORDER_ID", "");
            if (id.isEmpty()) return jsonMap("retcode", "-1", "retmsg", "订单号为空");
            return jsonMap("retcode", "0", "retmsg", "ok", "appid", "WX_APP_ID", "partnerid", "WX_PARTNER_ID",
                    "prepayid", "wx" + md5(id).substring(0, 24), "noncestr", md5(id + "n").substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                    "sign", md5(id + req.param("TOTAL_RMB", "")));
        });
        b.route("weixinpayShopPending.htm", null, (req, store) -> pendingCode(req, store, "wx"));
        b.route("aliapppay.htm", null, (req, store) -> "app_id=ALI_APP_ID&biz_content=" + "{\"out_trade_no\":\"" + req.param("ORDER_ID", "")
                + "\",\"total_amount\":\"" + req.param("TOTAL_RMB", "0") + "\"}&sign=" + md5(req.param("ORDER_ID", "")));
        b.route("cart_tn_mobile.jsp", null, (req, store) -> req.missing("ORDER_ID") ? Backend.reply("0001", "订单号为空")
                : Backend.ok("TN", String.valueOf(Math.abs(req.param("ORDER_ID").hashCode())) + "0000"));
        // Order detail: confirm receipt (doneorder) or cancel (tuiqianorder).
        b.route("done_index_mobile.jsp", null, (req, store) -> {
            Map<String, Object> o = store.find("mall_orders", "ORDER_ID", req.param("orderId", "-"), "CUSTOMER_ID", req.param("customerId", "-"));
            if (o == null) return Backend.reply("0003", "订单不存在");
            if ("doneorder".equals(req.param("action"))) {
                if (!"2".equals(o.get("ORDER_STATE"))) return Backend.reply("0005", "订单还未发货");
                setState(o, "3");
                o.put("MID_ORDER_STATE", "1");
                o.put("MID_ORDER_CAN_COMMENT", "1");
            } else {
                if (!"1".equals(o.get("ORDER_STATE")) && !"0".equals(o.get("ORDER_STATE"))) return Backend.reply("0005", "订单已发货，不能取消");
                setState(o, "-3");
            }
            return Backend.ok();
        });
        b.route("logistics_info_mobile.jsp", "getLogisticsInfo", (req, store) -> {
            List<Map<String, Object>> steps = store.where("logistics", "nu", req.param("nu", "-"));
            Map<String, Object> m = new LinkedHashMap<>();
            if (steps.isEmpty()) {
                m.put("status", "0");
                m.put("message", "没有物流信息");
                return m;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> s : steps) data.add(jsonMap("time", s.get("time"), "context", s.get("context"), "location", ""));
            Collections.reverse(data);
            m.put("status", "1");
            m.put("message", "ok");
            m.put("nu", req.param("nu"));
            m.put("com", req.param("com"));
            m.put("com_name", steps.get(0).get("com_name"));
            m.put("comcontact", steps.get(0).get("comcontact"));
            m.put("data", data);
            return m;
        });
        // Product comments (comment_json: SHOP_ID, COMMENTS[ORDER_ID, PRODUCT_ID, CONTENT, COMMENT_PIC, *_LEVEL]).
        b.route("product_comment_mobile.jsp", "doProductComment", (req, store) -> {
            if (req.missing("comment_json")) return Backend.reply("0001", "评价内容为空");
            com.google.gson.JsonObject j = new com.google.gson.JsonParser().parse(req.param("comment_json")).getAsJsonObject();
            for (com.google.gson.JsonElement el : j.getAsJsonArray("COMMENTS")) {
                com.google.gson.JsonObject c = el.getAsJsonObject();
                String oid = c.get("ORDER_ID").getAsString(), pid = c.get("PRODUCT_ID").getAsString();
                int pics = c.has("COMMENT_PIC") && c.get("COMMENT_PIC").isJsonArray() ? c.getAsJsonArray("COMMENT_PIC").size() : 0;
                store.insert("product_comments", "ORDER_ID", oid, "PRODUCT_ID", pid, "CONTENT", c.has("CONTENT") ? c.get("CONTENT").getAsString() : "",
                        "PICS", pics, "IN_DATE", now());
                Map<String, Object> o = store.find("mall_orders", "ORDER_ID", oid);
                if (o != null) {
                    o.put("MID_ORDER_CAN_COMMENT", "0");
                    o.put("MID_COMMENT_STATE", "1");
                }
            }
            return Backend.ok();
        });
        // Refunds: the order's after-sale state and the reasons for a goods state (1 not received, 2 received).
        b.route("orderrefund_mobile.jsp", "getOrderMessage", (req, store) -> {
            Map<String, Object> o = store.find("mall_orders", "ORDER_ID", req.param("orderId", "-"));
            if (o == null) return Backend.reply("0003", "订单不存在");
            Map<String, Object> m = Backend.ok("root", new ArrayList<>());
            boolean can = !"0".equals(o.get("ORDER_STATE")) && !String.valueOf(o.get("ORDER_STATE")).startsWith("-");
            m.put("CODE", can ? "1" : "0");
            m.put("VALUE", can ? "申请售后" : "不可申请");
            return m;
        });
        b.route("orderrefund_mobile.jsp", "getRefundReason", (req, store) -> {
            List<Map<String, Object>> r = store.where("refund_reasons", "STATE", req.param("productState", "-"));
            return r.isEmpty() ? Backend.reply("0003", "没有退款原因") : Backend.ok("root", r);
        });
        // Membership card: the fee to pay.
        b.route("MmCard_mobile.jsp", "getPay", (req, store) -> {
            if (req.missing("duoduoId")) return Backend.reply("0004", "请先登录");
            String id = "MM" + req.param("duoduoId") + store.nextId();
            return Backend.ok("PAY_ID", id, "PAY_AMOUNT", store.find("fees", "FEE", "mmcard").get("PAY_AMOUNT"), "ABPS", "ABPS" + id);
        });
        // Membership card: its agreement, a PDF made from the agreement's text in the store.
        b.route("MMCardContract.pdf", null, (req, store) -> {
            Map<String, Object> a = store.find("agreements", "FILE", req.jsp);
            return a == null ? null : pdf(String.valueOf(a.get("TITLE")), (List<?>) a.get("TEXT"));
        });
        // Front-desk payment code for a room/table and an amount.
        b.route("shopPendingPay_mobile.jsp", "genbarcode", (req, store) -> pendingCode(req, store, "up"));
        // The image of a front-desk payment code: a QR code of that pending payment.
        b.route("/upload/paycode/", null, (req, store) -> {
            for (Map<String, Object> p : store.table("pending_pays")) {
                if (req.jsp.equals(p.get("KIND") + "" + p.get("ID") + ".png")) return qr("PAY:" + p.get("KIND") + p.get("ID") + ":" + p.get("AMOUNT"));
            }
            return null;
        });
    }

    /** A plain PDF (A4, Helvetica 11 pt) of a title and paragraphs of ASCII text, wrapped at 90 characters, 50 lines a page. */
    private static byte[] pdf(String title, List<?> paragraphs) throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList(title, ""));
        for (Object p : paragraphs) {
            StringBuilder line = new StringBuilder();
            for (String w : String.valueOf(p).split(" ")) {
                if (line.length() + w.length() > 90) {
                    lines.add(line.toString().trim());
                    line.setLength(0);
                }
                line.append(w).append(' ');
            }
            lines.add(line.toString().trim());
            lines.add("");
        }
        int pages = (lines.size() + 49) / 50;
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
            for (String l : lines.subList(i * 50, Math.min(lines.size(), i * 50 + 50))) {
                text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
            }
            text.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes("ISO-8859-1");
    }

    /** Front-desk payment code: genbarcode answers STATE/IMG, the WeChat one result "00"/reason (the image path). */
    private static Object pendingCode(Backend.Request req, Store store, String kind) {
        String err = req.missing("amount") ? "请输入金额" : num(req.param("amount")).signum() <= 0 ? "金额不正确" : null;
        if (err != null) return "wx".equals(kind) ? jsonMap("result", "01", "reason", err) : Backend.reply("0001", err);
        String id = store.nextId();
        store.insert("pending_pays", "ID", id, "KIND", kind, "ROOMNO", req.param("roomNo", ""), "AMOUNT", req.param("amount"),
                "MOBILE", req.param("mobile", ""), "DUODUO_ID", req.param("duoduoId", ""));
        String img = "/upload/paycode/" + kind + id + ".png";
        return "wx".equals(kind) ? jsonMap("result", "00", "reason", img) : Backend.ok("IMG", img, "ID", id);
    }

    /** A PNG of the QR code of the text, made with the zxing core. */
    private static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** msg lines "pid_attr,num'": [pid, attr, num]. */
    static List<String[]> lines(String msg) {
        List<String[]> out = new ArrayList<>();
        for (String l : msg.split("'")) {
            if (l.trim().isEmpty()) continue;
            int u = l.indexOf('_'), c = l.lastIndexOf(',');
            if (u < 0 || c < u) continue;
            out.add(new String[] {l.substring(0, u).trim(), l.substring(u + 1, c), l.substring(c + 1).trim()});
        }
        return out;
    }

    private static Map<String, Object> newOrder(Store store, String cid, Map<String, Object> p, Map<String, Object> addr) {
        Map<String, Object> o = new LinkedHashMap<>();
        String id = "D" + store.nextId();
        o.put("ORDER_ID", id);
        o.put("SHOP_MIDDER_ORDER_ID", id);
        o.put("CUSTOMER_ID", cid);
        o.put("SELLER_ID", p.get("SHOP_ID"));
        o.put("SELLER_NAME", p.get("SHOP_TITLE"));
        o.put("SELLER_DUODUOID", p.get("SHOP_ID"));
        o.put("CTL", "1");
        o.put("STATE", "0");
        o.put("ORDER_STATE", "0");
        o.put("MID_ORDER_STATE", "0");
        o.put("MID_COMMENT_STATE", "0");
        o.put("MID_ORDER_CAN_COMMENT", "0");
        o.put("ORDER_TIME", now());
        o.put("CREATE_DATE", now());
        o.put("PAY_WAY", "");
        o.put("DYB_A", "0");
        o.put("DYB_B", "0");
        o.put("PRESENT_E", "0");
        o.put("ORDER_PWD", "");
        o.put("POST", addr == null ? "" : addr.get("CUS_NAME"));
        o.put("MOBILE", addr == null ? "" : addr.get("MOBILE"));
        o.put("ADDRESS", addr == null ? "" : "" + addr.get("PROVINCE") + addr.get("CITY") + addr.get("DISTRICT") + addr.get("ADDRESS"));
        o.put("PRODUCT_LIST", new ArrayList<Map<String, Object>>());
        return o;
    }

    private static Map<String, Object> item(Map<String, Object> o, Map<String, Object> p, String attr, String amount, String send) {
        Map<String, Object> it = new LinkedHashMap<>();
        BigDecimal price = num(first(p, "PRICE", "PRODUCT_PRICE")), n = num(amount);
        it.put("ORDER_ID", o.get("ORDER_ID"));
        it.put("CUSTOMER_ID", o.get("CUSTOMER_ID"));
        it.put("PRODUCT_ID", p.get("PRODUCT_ID"));
        it.put("PROD_NAME", first(p, "NAME", "PRODUCT_NAME"));
        it.put("PIC", first(p, "PIC1", "PRODUCT_PIC", "PIC"));
        it.put("ATTR", attr);
        it.put("AMOUNT", amount);
        it.put("PRICE", money(price));
        it.put("DYB_A", money(num(first(p, "DYB", "TOTALEBI")).multiply(n)));
        it.put("SEND_MONEY", money(num(send)));
        it.put("ORDER_PRICE", money(price.multiply(n).add(num(send))));
        it.put("STATE", "0");
        it.put("NEWSTATE", "0");
        it.put("CTL", "1");
        it.put("TYPES", str(p.get("TYPES"), "0"));
        it.put("SHOP_ID", p.get("SHOP_ID"));
        it.put("SHOP_TITLE", p.get("SHOP_TITLE"));
        it.put("RECEIVER", o.get("POST"));
        it.put("MOBILE", o.get("MOBILE"));
        it.put("ADDRESS", o.get("ADDRESS"));
        it.put("PROVINCE", "");
        it.put("CITY", "");
        it.put("DISTRICT", "");
        it.put("WULIU_NAME", "");
        it.put("WULIU_NUMBER", "");
        it.put("WULIU_CODE", "");
        it.put("IN_DATE", o.get("ORDER_TIME"));
        items(o).add(it);
        return it;
    }

    private static void total(Map<String, Object> o) {
        BigDecimal rmb = BigDecimal.ZERO, e = BigDecimal.ZERO;
        for (Map<String, Object> it : items(o)) {
            rmb = rmb.add(num(it.get("ORDER_PRICE")));
            e = e.add(num(it.get("DYB_A")));
        }
        o.put("ORDER_PRICE", money(rmb));
        o.put("TOTAL_PRICE", money(rmb));
        o.put("PROD_PRICE", money(rmb));
        o.put("PAY_RMB", money(rmb));
        o.put("PROD_E", money(e));
        o.put("COME_PRICE", money(rmb));
    }

    private static void markPaid(Map<String, Object> o, String way) {
        setState(o, "1");
        o.put("PAY_WAY", way);
        o.put("PAY_ID", "P" + o.get("ORDER_ID"));
        o.put("SEND_TIME", "");
    }

    private static void setState(Map<String, Object> o, String s) {
        o.put("ORDER_STATE", s);
        o.put("STATE", s);
        for (Map<String, Object> it : items(o)) {
            it.put("STATE", s);
            it.put("NEWSTATE", s);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> o) {
        Object l = o.get("PRODUCT_LIST");
        if (!(l instanceof List)) o.put("PRODUCT_LIST", l = new ArrayList<Map<String, Object>>());
        return (List<Map<String, Object>>) l;
    }

    /** The customer's orders, newest first. */
    private static List<Map<String, Object>> orders(Store store, String cid) {
        List<Map<String, Object>> l = store.where("mall_orders", "CUSTOMER_ID", cid);
        Collections.reverse(l);
        return l;
    }

    private static Map<String, Object> fee(String select, String name, String price) {
        return jsonMap("SELECT", select, "NAME", name, "SEND_PRCIE", price);
    }

    private static String mailPrice(Map<String, Object> p) {
        return str(p.get("MAIL_PRICE"), "0");
    }

    static Map<String, Object> jsonMap(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object first(Map<String, Object> m, String... keys) {
        for (String k : keys) if (m.get(k) != null && !"".equals(m.get(k))) return m.get(k);
        return "";
    }

    private static String str(Object o, String def) {
        return o == null || "".equals(o) ? def : String.valueOf(o);
    }

    static BigDecimal num(Object o) {
        try {
            return new BigDecimal(String.valueOf(o).trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
