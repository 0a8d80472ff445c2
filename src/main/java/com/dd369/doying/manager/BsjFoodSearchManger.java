/*
 * Keeps a search history in the bsjfoodsearch table: names, optionally tagged with a type, ordered
 * by recordtime. The query methods map each row's _id, name and pinyin into SearchNewInfo objects,
 * close their cursors, and return a list that is empty when nothing matches. updatasimple moves a
 * name to the newest position by deleting and re-inserting it, and delectAll trims the table to
 * its 20 newest rows. In the typed overloads, type is written straight into the SQL text, so it
 * must be a valid SQL value such as 2.
 */
package com.dd369.doying.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dd369.doying.domain.SearchNewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class BsjFoodSearchManger extends Observable {

    private static final String TABLENAME = "bsjfoodsearch";

    private SQLiteDatabase db;

    public BsjFoodSearchManger(SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
    }

    public List<SearchNewInfo> queryInfo(String name) {

        List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
        Cursor cursor = null;
        try {
            // The name is wrapped for a substring match: "rice" becomes %rice% and matches "fried
            // rice". A null name turns into the text %null%.
            cursor = db.rawQuery("select * from " + TABLENAME + " where name like ?", new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                SearchNewInfo info = new SearchNewInfo();
                int _id = cursor.getInt(cursor.getColumnIndex(
                        "_id"));
                String name1 = cursor.getString(cursor.getColumnIndex(
                        "name"));
                String pinyin = cursor.getString(cursor.getColumnIndex(
                        "pinyin"));
                info._id = _id;
                info.name = name1;
                info.pinyin = pinyin;
                list.add(info);
            }
        } catch (Exception e) {
            // On error the rows read so far stay in the returned list.
            e.toString();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    public List<SearchNewInfo> queryInfo(String name,String type) {

        List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
        Cursor cursor = null;
        try {
            // Only name is bound. Type "2" produces where type=2 and name like ?.
            cursor = db.rawQuery("select * from " + TABLENAME + " where type=" + type +" and " + "name like ?", new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                SearchNewInfo info = new SearchNewInfo();
                int _id = cursor.getInt(cursor.getColumnIndex(
                        "_id"));
                String name1 = cursor.getString(cursor.getColumnIndex(
                        "name"));
                String pinyin = cursor.getString(cursor.getColumnIndex(
                        "pinyin"));
                info._id = _id;
                info.name = name1;
                info.pinyin = pinyin;
                list.add(info);
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return list;
    }


    public List<SearchNewInfo> queryAll() {

        List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
        Cursor cursor = null;
        try {
            // Newest 20 first; rows whose recordtime is NULL sort last under desc in SQLite.
            cursor = db.rawQuery("select * from " + TABLENAME +" order by recordtime desc" +" limit 20 " + " " ,null);
            while (cursor.moveToNext()) {
                SearchNewInfo info = new SearchNewInfo();
                int _id = cursor.getInt(cursor.getColumnIndex(
                        "_id"));
                String name1 = cursor.getString(cursor.getColumnIndex(
                        "name"));
                String pinyin = cursor.getString(cursor.getColumnIndex(
                        "pinyin"));
                info._id = _id;
                info.name = name1;
                info.pinyin = pinyin;
                list.add(info);
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    public List<SearchNewInfo> queryAll(String type) {

        List<SearchNewInfo> list = new ArrayList<SearchNewInfo>();
        Cursor cursor = null;
        try {
            // Typed history: type "1" gives where type=1 order by recordtime desc limit 20.
            String s = "select * from " + TABLENAME +" where type="+type+" order by recordtime desc" +" limit 20 " + " " ;
            cursor = db.rawQuery(s,null);
            while (cursor.moveToNext()) {
                SearchNewInfo info = new SearchNewInfo();
                int _id = cursor.getInt(cursor.getColumnIndex(
                        "_id"));
                String name1 = cursor.getString(cursor.getColumnIndex(
                        "name"));
                String pinyin = cursor.getString(cursor.getColumnIndex(
                        "pinyin"));
                info._id = _id;
                info.name = name1;
                info.pinyin = pinyin;
                list.add(info);
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    public boolean queryOne(String name) {
        // Null or blank names return false without touching the database.
        if (name == null || "".equals(name.trim())){
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLENAME+" where name=? " +" ", new String[]{name});
            // True only when a row has exactly this name, of any type. Errors fall through to
            // false.
            boolean flag = cursor.moveToFirst();
            return flag;
        } catch (Exception e) {

        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return false;
    }


    public int insertone(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Returns the new row id, or -1 on failure. recordtime is not set here.
        long k = db.insert(TABLENAME, null, values);
        return (int) k;
    }

    public int insertone(String name,String type) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        long k = db.insert(TABLENAME, null, values);
        return (int) k;
    }

    /**
     * Refreshes the timestamp of every row with this name, regardless of type.
     */
    public void updata(String name) {
        // datetime('now') must be evaluated by SQLite, not stored as text
        db.execSQL("update " + TABLENAME + " set recordtime=datetime('now') where name=? ", new Object[]{name});
    }

    public int delectOne(String name) {
        // Deletes the name under every type and returns the number of rows removed.
        return db.delete(TABLENAME, " name=?  ", new String[]{name});
    }

    public int delectOne(String name,String type) {
        return db.delete(TABLENAME, " name=? and type=? ", new String[]{name,type});
    }

    public void updatasimple(String name) {
        // The delete removes all duplicates of the name, so exactly one row remains, with a new
        // _id.
        delectOne(name);
        insertone(name);
    }

    public void updatasimple(String name,String type) {
        // Only rows with both this name and this type are replaced; the same name under another
        // type stays.
        delectOne(name,type);
        insertone(name,type);
    }

    // keeps only the 20 most recent search records
    public void delectAll() {
        try {
            // Runs only when the table holds more than 20 rows. The inner select skips the 20
            // newest by recordtime and deletes every row whose name appears in the remainder. The
            // count-based LIMIT is there because SQLite accepts OFFSET only after a LIMIT. With 25
            // rows, the 5 oldest names go. Since matching is by name, a newer row sharing one of
            // those names goes too.
            String sql = "delete from " + TABLENAME + " where (select count(name) from " + TABLENAME + " )> 20  " +
                    "and name in (select name from " + TABLENAME + " order by recordtime desc" + " limit (select count(name) from " + TABLENAME + " )" + " offset 20 )";
            db.execSQL(sql);
        }catch (Exception e){
        }
    }

    public void delectAll(String type) {
        try{
            // Type is bound once as ? for the outer filter and spliced literally into both
            // subqueries. The LIMIT counts the whole table, which is never smaller than the typed
            // subset, so every row past the 20 newest is reached.
            String sql = "delete from " + TABLENAME + " where type=? and (select count(name) from " + TABLENAME + " where type="+type +" )> 20  " +
                    "and name in (select name from " + TABLENAME + " where type="+type +" order by recordtime desc" + " limit (select count(name) from " + TABLENAME + " )" + " offset 20 )";
            db.execSQL(sql, new Object[]{type});
        } catch (Exception e){

        }
    }
}
