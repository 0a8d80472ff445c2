/*
 * Stores search terms in the bsjfoodsearch table, optionally split by a type column, and reads
 * them back as SearchNewInfo objects holding _id, name and pinyin. Lookups either match part of a
 * name or return the 20 rows with the latest recordtime. updatasimple deletes a term's old rows
 * and adds it again, and delectAll trims the table to 20 rows. Query failures are caught, so
 * callers get an empty or partial list, or false, rather than an exception.
 */
package com.dd369.doying.manger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dd369.doying.domain.SearchNewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class BsjFoodSearchManger extends Observable {
	private final static String TABLENAME = "bsjfoodsearch";
	private SQLiteDatabase db;

	public BsjFoodSearchManger(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Substring match: the key is wrapped in %, so "noodle" finds "beef noodle soup"; a % or _
	 * typed in the key also acts as a wildcard.
	 */
	public List<SearchNewInfo> queryInfo(String strkey) {
		List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLENAME + " where name like ?";
			cursor = db.rawQuery(sql, new String[] { "%" + strkey + "%" });
			// Columns are found by name, so their order in the table does not matter.
			while (cursor.moveToNext()) {
				SearchNewInfo info = new SearchNewInfo();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin")); // 拼音兼容吧

				info._id = id;
				info.name = name;
				info.pinyin = pinyin;
				list.add(info);
			}
		} catch (Exception e) {
			// Any failure ends the loop, and rows read before it stay in the returned list.
			e.toString();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Works like the one-argument form but is limited to rows of the given type; the binds follow
	 * the order of the ? marks, type first.
	 */
	public List<SearchNewInfo> queryInfo(String strkey, String type) {
		List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLENAME + " where type=?"
					+ " and name like ?";
			cursor = db.rawQuery(sql, new String[] { type, "%" + strkey + "%" });
			while (cursor.moveToNext()) {
				SearchNewInfo info = new SearchNewInfo();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin")); // 拼音兼容吧

				info._id = id;
				info.name = name;
				info.pinyin = pinyin;
				list.add(info);
			}
		} catch (Exception e) {
			e.toString();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * At most 20 rows, newest recordtime first; with 5 rows in the table all 5 come back.
	 */
	public List<SearchNewInfo> queryAll() {

		List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLENAME
					+ " order by recordtime desc limit 20  ";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SearchNewInfo info = new SearchNewInfo();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin")); // 拼音兼容吧

				info._id = id;
				info.name = name;
				info.pinyin = pinyin;
				list.add(info);
			}
		} catch (Exception e) {
			e.toString();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Works like queryAll() but returns only rows of the given type.
	 */
	public List<SearchNewInfo> queryAll(String type) {

		List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLENAME + " where type=?"
					+ " order by recordtime desc limit 20  ";
			cursor = db.rawQuery(sql, new String[] { type });
			while (cursor.moveToNext()) {
				SearchNewInfo info = new SearchNewInfo();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pinyin = cursor.getString(cursor
						.getColumnIndex("pinyin")); // 拼音兼容吧

				info._id = id;
				info.name = name;
				info.pinyin = pinyin;
				list.add(info);
			}
		} catch (Exception e) {
			e.toString();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Exact match on name; a null or blank name returns false without querying.
	 */
	public boolean queryOne(String name) {
		boolean flag = false;
		Cursor cursor = null;
		if (name != null && !"".equals(name.trim())) {
			try {
				String sql = "select * from " + TABLENAME + " where name=?  ";
				cursor = db.rawQuery(sql, new String[] { name });
				flag = cursor.moveToFirst();
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return flag;
	}

	/**
	 * Only name is set here; returns the new row id, or -1 if the insert fails.
	 */
	public int insertone(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return (int) db.insert(TABLENAME, null, values);
	}

	public int insertone(String name, String type) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("type", type);
		return (int) db.insert(TABLENAME, null, values);
	}

	/**
	 * Touches every row with this name, whatever its type.
	 */
	public void updata(String name) {
		// datetime('now') 须由SQLite求值，不能作为普通字符串写入
		db.execSQL("update " + TABLENAME
				+ " set recordtime=datetime('now') where name=? ",
				new Object[] { name });

	}

	/**
	 * Removes rows of any type that have this name.
	 */
	public int delectOne(String name) {
		String sqlWhere = " name=?  ";
		return db.delete(TABLENAME, sqlWhere, new String[] { name });
	}

	public int delectOne(String name, String type) {
		String sqlWhere = " name=? and type=? ";
		return db.delete(TABLENAME, sqlWhere, new String[] { name, type });
	}

	/**
	 * Deleting first leaves the term in one row instead of piling up copies.
	 */
	public void updatasimple(String name) {
		delectOne(name);
		insertone(name);
	}

	public void updatasimple(String name, String type) {
		delectOne(name, type);
		insertone(name, type);
	}

	// 只保留最近的20条记录
	public void delectAll() {

		try {

			// The outer count leaves a table of 20 rows or fewer untouched. Past that, the
			// subquery sorts newest first and skips 20, so with 25 rows LIMIT 25 OFFSET 20 picks
			// the 5 oldest names. count(name) skips rows whose name is NULL.
			String sql = "delete from "
					+ TABLENAME
					+ " where (select count(name) from "
					+ TABLENAME
					+ " )> 20  and name in (select name from "
					+ TABLENAME
					+ " order by recordtime desc limit (select count(name) from "
					+ TABLENAME + " ) offset 20 )";

			db.execSQL(sql);

		} catch (Exception e) {
		}

	}

	/**
	 * type is bound twice, once for each ? in the two subqueries.
	 */
	public void delectAll(String type) {
		try {

			// The counts are limited to this type, but LIMIT uses the whole table's count. That
			// count is never smaller than the typed count, so every typed row past 20 is still
			// reached. With 30 rows of type A among 50: limit 50 offset 20 leaves the 10 oldest.
			// Rows are deleted by _id, so only rows of this type go.
			String sql = "delete from " + TABLENAME
					+ " where (select count(name) from " + TABLENAME
					+ " where type=?"
					+ " )> 20  and _id in (select _id from " + TABLENAME
					+ " where type=?"
					+ " order by recordtime desc limit (select count(name) from "
					+ TABLENAME + " ) offset 20 )";

			db.execSQL(sql, new Object[] { type, type });

		} catch (Exception e) {
		}
	}
}
