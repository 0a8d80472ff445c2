/*
 * Manages a local cart in the gwc1 table. Each row holds a product with its attributes, quantity,
 * flag, shop data and an isChoosed mark, and the methods add, mark, count, total and delete rows.
 * Most readers map columns by position, 0 to 11, or up to 17 in cursorToObj, so they depend on the
 * table's column order. Methods that return a Cursor leave closing it to the caller; the rest
 * close their own.
 */
package com.dd369.doying.manger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dd369.doying.domain.CartALL;
import com.dd369.doying.domain.CartGInfo;

import java.util.ArrayList;
import java.util.Observable;

public class CartManger extends Observable {
	private SQLiteDatabase db;
	private final String formName = "gwc1";

	public CartManger(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Reads every row. Because "" is prefixed to getString, a NULL column becomes the text "null"
	 * rather than a null field.
	 */
	public ArrayList<CartGInfo> query() {

		ArrayList<CartGInfo> list = null;
		Cursor cursor = db.query(formName, null, null, null, null, null, null);
		list = new ArrayList<CartGInfo>();
		while (cursor.moveToNext()) {
			CartGInfo info = new CartGInfo();
			info._id = cursor.getInt(0);
			info.pro_id = "" + cursor.getString(1);
			info.pro_name = "" + cursor.getString(2);
			info.pro_price = "" + cursor.getString(3);
			info.pro_types = "" + cursor.getString(4);
			info.attr = "" + cursor.getString(5);
			info.num = "" + cursor.getString(6);
			info.total_ebi = "" + cursor.getString(7);
			info.payway = "" + cursor.getString(8);
			info.flag = "" + cursor.getString(9);
			info.picurl = "" + cursor.getString(10);
			info.ctl = "" + cursor.getString(11);
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns only rows whose isChoosed is above 0, mapped as in query().
	 */
	public ArrayList<CartGInfo> query(String flag) {
		ArrayList<CartGInfo> list = null;

		Cursor cursor = db.query(formName, null, " isChoosed>?",
				new String[] { "0" }, null, null, null);

		list = new ArrayList<CartGInfo>();
		while (cursor.moveToNext()) {

			CartGInfo info = new CartGInfo();
			info._id = cursor.getInt(0);
			info.pro_id = "" + cursor.getString(1);
			info.pro_name = "" + cursor.getString(2);
			info.pro_price = "" + cursor.getString(3);
			info.pro_types = "" + cursor.getString(4);
			info.attr = "" + cursor.getString(5);
			info.num = "" + cursor.getString(6);
			info.total_ebi = "" + cursor.getString(7);
			info.payway = "" + cursor.getString(8);
			info.flag = "" + cursor.getString(9);
			info.picurl = "" + cursor.getString(10);
			info.ctl = "" + cursor.getString(11);
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * Empties the whole cart.
	 */
	public void delete1() {
		db.execSQL("delete from " + formName);

	}

	public void delete(int _id) {

		db.execSQL("delete from " + formName + " where _id=" + _id);

	}

	/**
	 * Removes every row whose flag equals the given text.
	 */
	public void delete(String flag) {

		db.execSQL("delete from " + formName + " where flag=?",
				new Object[] { flag });

	}

	/**
	 * Removes every chosen row, the same set that query(String) returns.
	 */
	public void delete1Choosed() {

		db.execSQL("delete  from " + formName + " where isChoosed > 0");

	}

	/**
	 * flag is always stored as "0", whatever info.flag holds, and isChoosed as "1" or "0". Values
	 * joined with "" are stored as text, so a null object field becomes "null". Returns the new
	 * row id, or -1 if the insert fails.
	 */
	public int insert(CartGInfo info) {

		ContentValues values = new ContentValues();
		values.put("pro_id", info.pro_id);
		values.put("pro_name", info.pro_name);
		values.put("pro_price", info.pro_price);
		values.put("pro_types", info.pro_types);
		values.put("attr", info.attr);
		values.put("num", info.num);
		values.put("total_ebi", info.total_ebi);
		values.put("payway", info.payway);
		values.put("flag", "0");
		values.put("picurl", info.picurl);
		values.put("ctl", info.ctl);

		values.put("shopid", info.shopid);
		values.put("shopname", info.shopname);
		values.put("price", info.price + "");
		values.put("dyb", info.dyb + "");
		values.put("dybe", info.dybe + "");

		if (info.isChoosed) {
			values.put("isChoosed", "1");
		} else {
			values.put("isChoosed", "0");
		}

		values.put("shop_ddid", info.shop_ddid + "");
		values.put("isshopdyb", info.isshopdyb + "");
		values.put("province", info.province + "");
		values.put("city", info.city + "");
		values.put("address", info.address + "");
		return (int) db.insert(formName, null, values);

	}

	/**
	 * Returns {_id, num} of the first row matching all three keys, or {-3, -5} when none does; a
	 * match with _id 7 and num "2" gives {7, 2}. A num that is not integer text throws
	 * NumberFormatException, and the cursor is still closed by the finally block.
	 */
	public int[] queryOne(String pro_id, String attr, String pro_types) {
		int mResultValue[] = new int[] { -3, -5 };
		String sql = "select _id,num from " + formName + " where pro_id=?"
				+ " and attr=?" + " and pro_types=?";
		Cursor cursor = db.rawQuery(sql, new String[] { pro_id, attr,
				pro_types });
		try {
			if (cursor.moveToFirst()) {
				int _id = cursor.getInt(0);
				int num = Integer.valueOf(cursor.getString(1));
				mResultValue[0] = _id;
				mResultValue[1] = num;
			}
		} finally {
			cursor.close();
		}
		return mResultValue;
	}

	/**
	 * Gives the number of rows with the given flag, not the sum of their quantities.
	 */
	public int querycount(String flag) {
		int count = 0;
		String sql = "select count(_id) from " + formName + " where flag=?";
		Cursor cursor = db.rawQuery(sql, new String[] { flag });
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;

	}

	/**
	 * Same count as querycount, also restricted to the given ctl.
	 */
	public int queryaddcount(String ctl, String flag) {
		int count = 0;
		String sql = "select count(_id) from " + formName
				+ " where ctl=? and flag=?";
		Cursor cursor = db.rawQuery(sql, new String[] { ctl, flag });
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;

	}

	/**
	 * Runs the same statement as updatasum: num is bound, and _id is spliced in as a number.
	 */
	public void updata(int _id, String num) {
		String sql = "update " + formName + " set num=? where _id=" + _id;
		db.execSQL(sql, new Object[] { num });
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has this _id.
	 */
	public int updataIschoosed(int _id, int isChoosed) {
		ContentValues values = new ContentValues();
		values.put("isChoosed", isChoosed + "");
		String whereClause = " _id=?";
		String[] whereArgs = new String[] { _id + "" };
		int rows = db.update(formName, values, whereClause, whereArgs);
		return rows;

	}

	/**
	 * Marks or unmarks every row of one shop at once.
	 */
	public int updataIschoosed(String shopid, int isChoosed) {
		ContentValues values = new ContentValues();
		values.put("isChoosed", isChoosed + "");
		String whereClause = " shopid=?";
		String[] whereArgs = new String[] { shopid };
		int rows = db.update(formName, values, whereClause, whereArgs);
		return rows;

	}

	/**
	 * A null where clause updates every row, so this marks or unmarks the whole cart.
	 */
	public int updataIschoosed(int isChoosed) {
		ContentValues values = new ContentValues();
		values.put("isChoosed", isChoosed + "");
		String whereClause = null;
		String[] whereArgs = null;
		int rows = db.update(formName, values, whereClause, whereArgs);
		return rows;

	}

	public void updataflag(int _id, String flag) {
		String sql = "update " + formName + " set flag=?"
				+ " where _id=" + _id;
		db.execSQL(sql, new Object[] { flag });
	}

	/**
	 * Resets every row carrying the given flag back to 0.
	 */
	public void updataflag20(String flag) {
		String sql = "update " + formName + " set flag=0" + " where flag=?";
		db.execSQL(sql, new Object[] { flag });
	}

	public void updatasum(int _id, String num) {
		String sql = "update " + formName + " set num=?" + " where _id=" + _id;
		db.execSQL(sql, new Object[] { num });
	}

	/**
	 * Returns {pro_price, num}; both entries stay null when no row has this _id.
	 */
	public String[] queryOnebean(int _id) {
		String[] str = new String[2];
		String sql = "select pro_price,num from " + formName + " where _id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { _id + "" });
		if (cursor.moveToFirst()) {
			String price = cursor.getString(cursor.getColumnIndex("pro_price"));
			String num = cursor.getString(cursor.getColumnIndex("num"));
			str[0] = price;
			str[1] = num;
		}
		cursor.close();
		return str;
	}

	/**
	 * Returns "" when no row has this id.
	 */
	public String queryFlag(int id) {

		String str = "";
		Cursor cursor = db.query(formName, null, " _id=?",
				new String[] { id + "" }, null, null, null);
		if (cursor.moveToFirst()) {
			str = cursor.getString(cursor.getColumnIndex("flag"));
		}
		cursor.close();
		return str;
	}

	/**
	 * When no row matches, this returns a fresh CartGInfo with default fields, never null.
	 */
	public CartGInfo queryOnemain(int id) {
		CartGInfo info;
		String sql = "select * from " + formName + " where _id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id + "" });
		info = new CartGInfo();
		if (cursor.moveToFirst()) {
			info._id = cursor.getInt(0);
			info.pro_id = "" + cursor.getString(1);
			info.pro_name = "" + cursor.getString(2);
			info.pro_price = "" + cursor.getString(3);
			info.pro_types = "" + cursor.getString(4);
			info.attr = "" + cursor.getString(5);
			info.num = "" + cursor.getString(6);
			info.total_ebi = "" + cursor.getString(7);
			info.payway = "" + cursor.getString(8);
			info.flag = "" + cursor.getString(9);
			info.picurl = "" + cursor.getString(10);
			info.ctl = "" + cursor.getString(11);

		}
		cursor.close();
		return info;
	}

	/**
	 * The caller must move the cursor onto a row first. Columns 14 to 16 are read as doubles, and
	 * the rest as text with "" prefixed.
	 */
	public static CartGInfo cursorToObj(Cursor cursor) {
		CartGInfo info = new CartGInfo();
		info._id = cursor.getInt(0);
		info.pro_id = "" + cursor.getString(1);
		info.pro_name = "" + cursor.getString(2);
		info.pro_price = "" + cursor.getString(3);
		info.pro_types = "" + cursor.getString(4);
		info.attr = "" + cursor.getString(5);
		info.num = "" + cursor.getString(6);
		info.total_ebi = "" + cursor.getString(7);
		info.payway = "" + cursor.getString(8);
		info.flag = "" + cursor.getString(9);
		info.picurl = "" + cursor.getString(10);
		info.ctl = "" + cursor.getString(11);
		info.shopid = "" + cursor.getString(12);
		info.shopname = "" + cursor.getString(13);
		info.price = cursor.getDouble(14);
		info.dyb = cursor.getDouble(15);
		info.dybe = cursor.getDouble(16);
		cursor.getInt(17);
		return info;
	}

	/**
	 * Ordered by shopid, so rows of one shop come back next to each other.
	 */
	public Cursor getall() {
		return db.query("gwc1", null, null, null, null, null, "shopid");
	}

	/**
	 * Returns chosen rows only, grouped by shopid in the same way.
	 */
	public Cursor getCooseListbyshopId() {
		return db.query(formName, null, " isChoosed > ?",
				new String[] { "0" }, null, null, "shopid");
	}

	public Cursor getChooseList() {
		return db.query(formName, null, " isChoosed > ?",
				new String[] { "0" }, null, null, null);
	}

	/**
	 * Totals the chosen rows: price 10.5 with num 2 plus price 4 with num 1 gives num 3 and price
	 * 25.0. With no chosen rows the sums are NULL, so parsing the price fails and both totals stay
	 * 0.
	 */
	public CartALL getCartALL() {
		String sql = "select sum(num),sum(price*num) from gwc1 where isChoosed > 0";
		CartALL cartall = null;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cartall = new CartALL();
			if (cursor.moveToFirst()) {
				int sum = cursor.getInt(0);
				String str = cursor.getString(1);
				double sumprice = 0;
				try {
					sumprice = Double.valueOf(str);
				} catch (Exception e) {
				}
				cartall.num = sum;
				cartall.price = sumprice;
			}
			cursor.close();
		}
		return cartall;
	}

	/**
	 * Gives the total quantity over every row, chosen or not, rather than a row count.
	 */
	public int getNumALL() {
		int sumNum = 0;
		String sql = "select sum(num) from gwc1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sumNum = cursor.getInt(0);
			}
			cursor.close();
		}
		return sumNum;
	}

	/**
	 * Counts chosen rows whose ctl is not 2.
	 */
	public int getCtlCount() {
		int sumNum = 0;
		String sql = "select count(*) from gwc1  where isChoosed > 0 and ctl!=2";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sumNum = cursor.getInt(0);
			}
			cursor.close();
		}
		return sumNum;
	}

	/**
	 * Counts chosen rows, not quantities; getCartALL sums num instead.
	 */
	public int getChooseCount() {
		int sumNum = 0;
		String sql = "select count(*) from gwc1  where isChoosed > 0 ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sumNum = cursor.getInt(0);
			}
			cursor.close();
		}
		return sumNum;
	}

	/**
	 * Counts all rows, chosen or not.
	 */
	public int getCount() {
		int sumNum = 0;
		String sql = "select count(*) from gwc1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sumNum = cursor.getInt(0);
			}
			cursor.close();
		}
		return sumNum;
	}

}
