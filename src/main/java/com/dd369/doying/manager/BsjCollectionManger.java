/*
 * Records room entries (code and name) in the bsjmanage table for each DUODUOID and SHOP_ID pair,
 * using a database the caller passes in. Each lookup binds its values as parameters. queryOne only
 * tests whether a row exists and closes its own cursor, while queryAll returns its cursor for the
 * caller to close.
 */
package com.dd369.doying.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Observable;

public class BsjCollectionManger extends Observable {

    private static final String TABLENAME = "bsjmanage";

    private SQLiteDatabase db;

    public BsjCollectionManger(SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
    }

    public Cursor queryAll(String duoduoid,String shopID) {
        return db.rawQuery("select * from "+TABLENAME+" where DUODUOID=? and SHOP_ID=?", new String[]{duoduoid,shopID});
    }

    /**
     * True only when a row matches room code, user and shop together; the cursor is closed even if
     * moveToFirst throws.
     */
    public boolean queryOne(String roomCode,String duoduoid,String shopID) {
        Cursor cursor = db.rawQuery("select * from "+TABLENAME+" where ROOM_CODE=? and DUODUOID=? and SHOP_ID=?", new String[]{ roomCode,duoduoid,shopID});
        boolean flag;
        try {
            flag = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        return flag;
    }

    public int insertOne(String duoduoid,String shopId,String roomCode,String roomName) {
        ContentValues values = new ContentValues();
        values.put("DUODUOID", duoduoid);
        values.put("SHOP_ID", shopId);
        values.put("ROOM_CODE", roomCode);
        values.put("ROOM_NAME", roomName);
        // db.insert returns the new row id, or -1 on failure; the int cast keeps that -1.
        long k = db.insert(TABLENAME, null, values);
        return (int) k;
    }

    public int delectOne(String duoduoid,String shopId,String name) {
       // The name argument is matched against ROOM_CODE, not ROOM_NAME; returns the number of rows
       // removed.
       return db.delete(TABLENAME," SHOP_ID=? and ROOM_CODE=? and DUODUOID=? ", new String[]{shopId,name,duoduoid});
    }


    public int delectAll(String duoduoid,String shopId) {

        // Removes every room for the user in that shop and returns the count deleted, 0 if none.
        return  db.delete(TABLENAME," SHOP_ID=? and DUODUOID=? ", new String[]{shopId,duoduoid});

    }
}
