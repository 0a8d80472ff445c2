package com.dd369.doying.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Login state lives in the "loginInfo" preferences: every public field of UserInfo under its own name, plus
 * STATE "0002" once logged in. Prices come as "￥cash", "￥cash+ebie券" (or "E点") or "ebie券".
 */
public class Utils {

    private static final String LOGIN = "loginInfo";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
    }

    /** Stores the logged-in user; strings as text ("null" when unset), int fields as ints. */
    public static void edit(Context ctx, UserInfo info) {
        SharedPreferences.Editor editor = sp(ctx).edit();
        for (Field f : UserInfo.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                if (f.getType() == int.class) {
                    editor.putInt(f.getName(), f.getInt(info));
                } else {
                    editor.putString(f.getName(), "" + f.get(info));
                }
            } catch (IllegalAccessException e) {
            }
        }
        editor.putString("STATE", "0002");
        editor.commit();
    }

    public static boolean edit(Context ctx, String key, String value) {
        return sp(ctx).edit().putString(key, value).commit();
    }

    public static String getValue(Context ctx, String key) {
        return sp(ctx).getString(key, "");
    }

    /** Logged in: STATE "0002" and a customer id, the same test IndexMainActivity makes. */
    public static boolean isLoading(Context ctx) {
        String id = getCustomer(ctx);
        return "0002".equals(sp(ctx).getString("STATE", "")) && id != null && !"".equals(id);
    }

    public static void logout(Context ctx) {
        clear(ctx);
    }

    public static boolean clear(Context ctx) {
        return sp(ctx).edit().clear().commit();
    }

    public static String getdym(Context ctx) {
        return getValue(ctx, "DUODUO_ID");
    }

    public static String getCustomer(Context ctx) {
        return getValue(ctx, "CUSTOMER_ID");
    }

    public static String getmb(Context ctx) {
        return getValue(ctx, "MOBILE");
    }

    public static String getMb(Context ctx) {
        return getmb(ctx);
    }

    public static String getCusName(Context ctx) {
        return getValue(ctx, "CUS_NAME");
    }

    public static String getcusTomertypes(Context ctx) {
        return getValue(ctx, "CUSTOMERTYPES");
    }

    public static String getSZ(Context ctx) {
        return getValue(ctx, "SZ");
    }

    public static boolean isCash(Context ctx) {
        return "1".equals(getValue(ctx, "IS_CASH"));
    }

    /** "" when the key was never stored (a login from before the field existed). */
    public static String getCanActivateJxs(Context ctx) {
        return getValue(ctx, "canActivateJxs");
    }

    public static boolean editCanActivateJxs(Context ctx, String value) {
        return edit(ctx, "canActivateJxs", value);
    }

    public static boolean ischeckConnection(Context ctx) {
        return checkedNetWorkType(ctx) != 0;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile (any other connected type counts as mobile). */
    public static int checkedNetWorkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static ProgressDialog getPd(Context ctx, String msg, int theme) {
        ProgressDialog pd = new ProgressDialog(ctx, theme);
        pd.setMessage(msg);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    /** The cash part after "￥", up to "+"; 0 when there is none. */
    public static double getprice(String price) {
        if (price == null) return 0;
        int i = price.indexOf("￥");
        if (i < 0) return 0;
        String cash = price.substring(i + 1);
        int p = cash.indexOf('+');
        return toDouble(p < 0 ? cash : cash.substring(0, p));
    }

    /** The e券/E点 part: after "+", or the whole text when there is no "￥"; 0 when there is none. */
    public static double getebi(String price) {
        if (price == null) return 0;
        int p = price.indexOf('+');
        String ebi;
        if (p >= 0) {
            ebi = price.substring(p + 1);
        } else if (price.contains("￥")) {
            return 0;
        } else {
            ebi = price;
        }
        ebi = ebi.trim();
        if (ebi.endsWith("e券") || ebi.endsWith("E点")) ebi = ebi.substring(0, ebi.length() - 2);
        return toDouble(ebi);
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The device's first IPv4 address that is not loopback, or "" without one. */
    public static String getPhoneIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean checkPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The product ATTR text "颜色:红,蓝;尺码:S,M" as name -> values, in order. */
    public static LinkedHashMap<String, String[]> attrinfo(String attr) {
        LinkedHashMap<String, String[]> map = new LinkedHashMap<String, String[]>();
        for (String s : attr.split(";")) {
            String[] kv = s.split(":");
            if (kv.length == 2) {
                map.put(kv[0], kv[1].split(","));
            }
        }
        return map;
    }

    /** The chosen attributes as "name:value;name:value". */
    public static String map2Str(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) sb.append(";");
            sb.append(e.getKey()).append(":").append(e.getValue());
        }
        return sb.toString();
    }

    /** Widens an image dialog to 90% of the screen width, centred. Call after show(). */
    public static void setDialogWindowAttrImg(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Reads the whole stream as text in the given charset (UTF-8 when null) and closes it. */
    public static String Inputstr2Str_Reader(InputStream in, String encode) throws IOException {
        if (encode == null || "".equals(encode)) encode = "utf-8";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
        try {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /** One bsjorder row (see DDSqliteHelper), with COUNT as sum. */
    public static CommInfo getDBdata(Cursor c) {
        CommInfo info = new CommInfo();
        info._id = c.getInt(c.getColumnIndex("_id"));
        info.PRODUCT_ID = c.getString(c.getColumnIndex("PRODUCT_ID"));
        info.PRODUCT_NAME = c.getString(c.getColumnIndex("PRODUCT_NAME"));
        info.PRODUCT_PRICE = c.getString(c.getColumnIndex("PRODUCT_PRICE"));
        info.PRODUCT_TYPE1 = c.getString(c.getColumnIndex("PRODUCT_TYPE1"));
        info.SHOPID = c.getString(c.getColumnIndex("SHOPID"));
        info.IS_MULTIATTR = c.getString(c.getColumnIndex("IS_MULTIATTR"));
        info.mark = c.getString(c.getColumnIndex("MARK"));
        info.sum = c.getInt(c.getColumnIndex("COUNT"));
        info.TC_CHECK = c.getString(c.getColumnIndex("TC_CHECK"));
        return info;
    }

    /** As getDBdata, plus the picks' JSON TC_CHECK_MSG. */
    public static CommInfo getDBdataOne(Cursor c) {
        CommInfo info = getDBdata(c);
        info.TC_CHECK_MSG = c.getString(c.getColumnIndex("TC_CHECK_MSG"));
        return info;
    }

    /** A plain bsjorder row: the product at its own price, no spec and no attached values. */
    public static ContentValues getContentValues(CommInfo info, String orderId, int count, String shopId) {
        ContentValues values = new ContentValues();
        values.put("ORDERID", orderId);
        values.put("SHOPID", shopId);
        values.put("PRODUCT_ID", info.PRODUCT_ID);
        values.put("PRODUCT_NAME", info.PRODUCT_NAME);
        values.put("PRODUCT_PRICE", info.PRODUCT_PRICE);
        values.put("PRODUCT_TYPE1", info.PRODUCT_TYPE1);
        values.put("COUNT", "" + count);
        if (info.mark != null) values.put("MARK", info.mark);
        values.put("IS_MULTIATTR", "0");
        values.put("PROATTRISHAVE", "0");
        values.put("CHECKBOX", "0");
        return values;
    }

    /** A set-menu row: pidStrs are the picked ids joined by "_" (TC_CHECK), checkJson the picks (TC_CHECK_MSG). */
    public static ContentValues getContentValues(CommInfo info, String orderId, int count, String shopId,
                                                 String pidStrs, String checkJson) {
        ContentValues values = getContentValues(info, orderId, count, shopId);
        values.put("TC_CHECK", pidStrs);
        values.put("TC_CHECK_MSG", checkJson);
        return values;
    }

    /** A row for one spec (multi-attribute) of the product: its name, id and price. */
    public static ContentValues getContentValues(CommInfo info, String orderId, int count, String shopId,
                                                 String mulName, String mulAttrId, String mulPrice) {
        ContentValues values = getContentValues(info, orderId, count, shopId);
        values.put("IS_MULTIATTR", "1");
        values.put("MULNAME", mulName);
        values.put("MULATTR_ID", mulAttrId);
        values.put("PRODUCT_PRICE", mulPrice);
        return values;
    }

    /**
     * A row with attached values (配菜): allPrice is the unit price including them, attrIds/attrNames the
     * "group:id-id;group:id" text and its names, isHave "1", proAttrIds the sorted value ids.
     */
    public static ContentValues getContentValues(CommInfo info, String orderId, int count, String shopId,
                                                 String allPrice, String attrIds, String attrNames,
                                                 String isHave, String proAttrIds) {
        return putAttach(getContentValues(info, orderId, count, shopId), allPrice, attrIds, attrNames, isHave, proAttrIds);
    }

    /** A spec row with attached values; the price is the spec's plus the values'. */
    public static ContentValues getContentValues(CommInfo info, String orderId, int count, String shopId,
                                                 String mulName, String mulAttrId, String mulPrice,
                                                 String allPrice, String attrIds, String attrNames,
                                                 String isHave, String proAttrIds) {
        return putAttach(getContentValues(info, orderId, count, shopId, mulName, mulAttrId, mulPrice),
                allPrice, attrIds, attrNames, isHave, proAttrIds);
    }

    private static ContentValues putAttach(ContentValues values, String allPrice, String attrIds, String attrNames,
                                           String isHave, String proAttrIds) {
        values.put("PRODUCT_PRICE", allPrice);
        values.put("PROATTRID", attrIds);
        values.put("PROATTRDIR", attrNames);
        values.put("PROATTRISHAVE", isHave);
        values.put("PROATTRIDS", proAttrIds);
        return values;
    }

    /** Opens the dialer on a tel: link that a page's user tapped; a device with no dialer leaves the tap unanswered. */
    public static void dial(Context ctx, String url) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
