/*
 * Reads and edits order lines in the bsjorder table. Each row ties an ORDERID and SHOPID pair to a
 * PRODUCT_ID, a COUNT, a price and option columns. Methods that return a Cursor hand it to the
 * caller, who must close it. The counting and summing methods close their own cursor and return 0
 * when nothing matches.
 */
package com.dd369.doying.manger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Observable;

public class BsjOrderManger extends Observable {
	private final static String TABLENAME = "bsjorder";// 数据库中的表名
	private SQLiteDatabase db;// SQLiteDatabase类提供了操作数据库表的方法

	public BsjOrderManger(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Only PRODUCT_ID and COUNT come back, in that order, so callers can read them at positions 0
	 * and 1.
	 */
	public Cursor queryAll2(String orderid, String shopid) {
		String sql = "select PRODUCT_ID ,COUNT from " + TABLENAME
				+ " where ORDERID=?" + " and SHOPID=?";
		return db.rawQuery(sql, new String[] { orderid, shopid });
	}

	/**
	 * Adds up quantities, so rows with COUNT 2 and 3 give 5. With no match the sum is NULL, which
	 * reads as 0.
	 */
	public int queryCount(String orderid, String shopid) {
		String sql = "select sum(COUNT) from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID= ?";
		Cursor cursor = db.rawQuery(sql, new String[] { orderid, shopid });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		} 
		cursor.close();
		return count;
	}

	/**
	 * Counts rows, not quantities: for those same two rows, both with the given CHECKBOX, this
	 * gives 2.
	 */
	public int queryCount(String orderid, String shopid, String checkbox) {
		String sql = "select count(*) from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID= ?" + " and CHECKBOX=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { orderid, shopid,
				checkbox });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Multiplies price by quantity per row and sums the results: 12.5 x 2 plus 3 x 1 gives 28.0.
	 */
	public float querySumPrice(String orderid, String shopid) {
		String sql = "select sum(PRODUCT_PRICE*COUNT) from " + TABLENAME
				+ " where ORDERID=?" + " and SHOPID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { orderid, shopid });
		float total_price = 0;
		if (cursor.moveToFirst()) {
			total_price = cursor.getFloat(0);
		}
		cursor.close();
		return total_price;
	}

	public Cursor queryAll(String orderid, String shopid) {
		String sql = "select * from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID=?";
		return db.rawQuery(sql, new String[] { orderid, shopid });
	}

	public Cursor queryAll(String orderid, String shopid, String productid) {
		String sql = "select * from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID=?" + " and PRODUCT_ID=? ";
		return db.rawQuery(sql, new String[] { orderid, shopid, productid });
	}

	/**
	 * Sums COUNT over every row of this product in the order, so a product split across several
	 * rows is totalled.
	 */
	public int queryNum(String orderid, String shopid, String productid) {
		String sql = "select sum(COUNT) from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID= ?" + " and PRODUCT_ID=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { orderid, shopid,
				productid });
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public Cursor queryAll3(String orderid, String shopid) {
		String sql = "select PRODUCT_ID ,COUNT,MARK from " + TABLENAME
				+ " where ORDERID=?" + " and SHOPID=?";
		return db.rawQuery(sql, new String[] { orderid, shopid });
	}

	/**
	 * Columns come back in the listed order, so they can be read by position.
	 */
	public Cursor queryCartList(String orderid, String shopid) {
		String sql = "select PRODUCT_ID ,COUNT,MARK,PRODUCT_TYPE1,TC_CHECK,"
				+ "IS_MULTIATTR,MULATTR_ID,PROATTRID,PROATTRISHAVE,PROATTRIDS,"
				+ "CHECKBOX  from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID=?";
		return db.rawQuery(sql, new String[] { orderid, shopid });
	}

	public int delectAll(String orderid, String shopid) {
		String sqlWhere = " ORDERID=? and SHOPID=? ";
		return db.delete(TABLENAME, sqlWhere,
				new String[] { orderid, shopid });
	}

	/**
	 * Sets MARK on every row of this product in the order and returns how many rows changed.
	 */
	public int updateMark(String orderid, String shopid, String productid,
			String mark) {
		ContentValues values = new ContentValues();
		values.put("MARK", mark);
		return db.update(TABLENAME, values, " ORDERID=? and SHOPID=? and"
				+ "  PRODUCT_ID=? ", new String[] { orderid, shopid, productid });

	}

	/**
	 * Narrows the match further by PRODUCT_TYPE1; the caller closes the cursor.
	 */
	public Cursor queryList(String orderid, String shopid, String productid,
			String producttype) {
		String sql = "select * from " + TABLENAME + " where ORDERID=?"
				+ " and SHOPID=?" + " and  PRODUCT_ID=?" + "  and"
				+ "  PRODUCT_TYPE1=? ";
		return db.rawQuery(sql, new String[] { orderid, shopid, productid,producttype });
	}

}
