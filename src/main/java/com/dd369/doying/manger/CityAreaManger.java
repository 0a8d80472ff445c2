/*
 * Reads and writes rows of the SQLite table "city" through a database handle given at
 * construction. queryCount returns a plain number and closes its own cursor, while queryAll and
 * queryHot return open Cursors that the caller reads and then closes. insert maps one City object
 * to a single row.
 */
package com.dd369.doying.manger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dd369.doying.domain.City;

import java.util.Observable;

public class CityAreaManger extends Observable{

	private static final String TABLENAME = "city";
	private SQLiteDatabase db;

	public CityAreaManger(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Runs count(*) and reads column 0 of the single result row; the count stays 0 if the cursor
	 * has no row.
	 */
	public int queryCount() {
		Cursor cursor = db.rawQuery("select count(*) from city", null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public Cursor queryAll() {
		return db.rawQuery("select * from city", null);
	}

	public Cursor queryHot() {
		// The two rank values are bound as parameters, so the query returns rows whose RANK is
		// exactly "S" or "A".
		return db.rawQuery("select * from city where RANK=? or RANK=?",new String[] { "S", "A" });
	}

	/**
	 * 插入城市信息到数据表中
	 * 
	 * @param c
	 */

	public void insert(City c) {
		ContentValues values = new ContentValues();
		values.put("_id", c.id);
		values.put("RANK", c.rank);
		values.put("NAME", c.name);
		values.put("LAT", c.lat);
		values.put("LNG", c.lng);
		values.put("PINYIN", c.pinyin);
		// SQLite has no boolean column type, so isOpen is stored as the integer 1 or 0.
		if (c.isOpen) {
			values.put("IS_OPEN", 1);
		} else {
			values.put("IS_OPEN", 0);
		}
		values.put("DIVISION_STR", c.divisionStr);
		db.insert(TABLENAME, null, values);
	}
}
