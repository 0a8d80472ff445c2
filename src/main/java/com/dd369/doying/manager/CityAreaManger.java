/*
 * Reads and fills the city table of a database the caller passes in. queryCount reports how many
 * rows exist, and insert adds one City per call with isOpen stored as 1 or 0. queryAll and
 * queryHot return open cursors that the caller must close.
 */
package com.dd369.doying.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dd369.doying.domain.City;

import java.util.Observable;

/**
 * 操作城市数据库的city表
 *
 */
public class CityAreaManger extends Observable{

	private static final String TABLENAME = "city";
	private SQLiteDatabase db;

	public CityAreaManger(SQLiteDatabase db) {
		this.db = db;
	}

	public int queryCount() {
		Cursor cursor = db.rawQuery("select count(*) from " + TABLENAME, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();

		return count;
	}


	public Cursor queryAll()
	{
		Cursor cursor = db.rawQuery("select * from "+TABLENAME , null);
		return cursor;
	}

	public Cursor queryHot() {
		// "Hot" cities are rows whose RANK is S or A.
		Cursor cursor = db.rawQuery("select * from "+TABLENAME+" where RANK=? or RANK=?", new String[]{"S", "A"});
		return cursor;
	}

	public void insert(City city){
		ContentValues cv = new ContentValues();
		// Uses the city's own id as _id, so inserting an id that already exists makes the insert
		// fail instead of adding a duplicate.
		cv.put("_id", city.id);
		cv.put("RANK", city.rank);
		cv.put("NAME", city.name);
		cv.put("LAT", city.lat);
		cv.put("LNG", city.lng);
		cv.put("PINYIN", city.pinyin);
		if(city.isOpen == true){
			cv.put("IS_OPEN", 1);
		}else {
			cv.put("IS_OPEN", 0);
		}

		cv.put("DIVISION_STR", city.divisionStr);
		db.insert(TABLENAME, null, cv);
	}


}
