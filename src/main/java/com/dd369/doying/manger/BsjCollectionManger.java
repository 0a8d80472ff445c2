/*
 * Keeps rows in the bsjmanage table that pair a DUODUOID and SHOP_ID with a ROOM_CODE and
 * ROOM_NAME, and lets callers list, test, add and remove them. All methods share the database
 * passed to the constructor, which this class never opens or closes.
 */
package com.dd369.doying.manger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Observable;

public class BsjCollectionManger extends Observable {
	private final static String TABLENAME = "bsjmanage";// 数据库中的表名
	private SQLiteDatabase db;// SQLiteDatabase类提供了操作数据库表的方法

	public BsjCollectionManger(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryAll(String duoduoId, String shopId) {
		String sql = "select * from " + TABLENAME + " where DUODUOID=?"
				+ " and SHOP_ID=?";
		return db.rawQuery(sql, new String[] { duoduoId, shopId });
	}

	/**
	 * True when at least one row matches; the cursor is closed here even if moveToFirst throws.
	 */
	public boolean queryOne(String roomCode, String duoduoId, String shopId) {
		String sql = "select * from " + TABLENAME + " where ROOM_CODE=?"
				+ " and DUODUOID=?" + " and SHOP_ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { roomCode, duoduoId,
				shopId });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Nothing here blocks duplicates, so calling queryOne first keeps one row per room; returns
	 * the new row id, or -1 if the insert fails.
	 */
	public int insertOne(String duoduoId2, String SHOP_ID, String ROOM_CODE,
			String ROOM_NAME) {
		ContentValues values = new ContentValues();
		values.put("DUODUOID", duoduoId2);
		values.put("SHOP_ID", SHOP_ID);
		values.put("ROOM_CODE", ROOM_CODE);
		values.put("ROOM_NAME", ROOM_NAME);
		return (int) db.insert(TABLENAME, null, values);
	}

	/**
	 * Deletes every matching row, so duplicates go together; returns how many were removed.
	 */
	public int delectOne(String duoduoId2, String SHOP_ID, String ROOM_CODE) {
		String sqlWhere = " SHOP_ID=? and ROOM_CODE=? and DUODUOID=? ";
		return db.delete(TABLENAME, sqlWhere, new String[] { SHOP_ID,
				ROOM_CODE, duoduoId2 });
	}

	public int delectAll(String duoduoId2, String SHOP_ID) {
		String sqlWhere = " SHOP_ID=? and DUODUOID=? ";
		return db.delete(TABLENAME, sqlWhere, new String[] { SHOP_ID,
				duoduoId2 });
	}

}
