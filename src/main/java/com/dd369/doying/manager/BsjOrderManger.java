/*
 * Reads and edits cart rows in the bsjorder table. Each row is scoped by ORDERID and SHOPID, and
 * the first parameter, named duoduoid, fills ORDERID. Methods that return a Cursor leave closing
 * it to the caller. The counting and summing helpers read column 0 of a one-row aggregate, close
 * the cursor and start from 0. With no matching rows, sum(...) yields NULL while count(*) yields
 * 0.
 */
package com.dd369.doying.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Observable;

public class BsjOrderManger extends Observable {

    private static final String TABLENAME = "bsjorder";

    private SQLiteDatabase db;

    public BsjOrderManger(SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
    }

    public Cursor queryAll2(String duoduoid,String shopID) {
        // Projects only product id and quantity, for callers that need just the cart contents.
        return db.rawQuery("select PRODUCT_ID ,COUNT from "+TABLENAME+" where ORDERID=? and SHOPID=?", new String[]{duoduoid,shopID});
    }

    public int queryCount(String duoduoid,String shopID) {
        int i = 0;
        // Total quantity across products: rows with COUNT 2 and 3 give 5.
        Cursor cursor =  db.rawQuery("select sum(COUNT) from "+TABLENAME+" where ORDERID=? and SHOPID= ?", new String[]{duoduoid,shopID});
        if (cursor.moveToFirst()){
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }

    public int queryCount(String duoduoid,String shopID,String checkbox) {
        int i = 0;
        // Counts rows, not quantities, whose CHECKBOX equals the given text.
        Cursor cursor =  db.rawQuery("select count(*) from "+TABLENAME+" where ORDERID=? and SHOPID= ? and CHECKBOX=? ", new String[]{duoduoid,shopID,checkbox});
        if (cursor.moveToFirst()){
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }

    public float querySumPrice(String duoduoid,String shopID) {
        float f = 0f;
        // Each row's price is multiplied by its quantity, then summed: 2 x 9.5 plus 1 x 4 gives
        // 23.0.
        Cursor cursor =  db.rawQuery("select sum(PRODUCT_PRICE*COUNT) from "+TABLENAME+" where ORDERID=? and SHOPID=?", new String[]{duoduoid,shopID});
        if (cursor.moveToFirst()){
            f = cursor.getFloat(0);
        }
        cursor.close();
        return f;
    }

    public Cursor queryAll(String duoduoid,String shopID) {
        return db.rawQuery("select * from "+TABLENAME+" where ORDERID=? and SHOPID=?", new String[]{duoduoid,shopID});
    }

    public Cursor queryAll(String duoduoid,String shopID,String productId) {
        // Narrows to one product; the caller closes the cursor.
        return db.rawQuery("select * from "+TABLENAME+" where ORDERID=? and SHOPID=? and PRODUCT_ID=? ", new String[]{duoduoid,shopID,productId});
    }

    public int queryNum(String duoduoid,String shopID,String productId) {
        int i = 0;
        // Sums quantity for one product in case it occupies several rows.
        Cursor cursor =  db.rawQuery("select sum(COUNT) from "+TABLENAME+" where ORDERID=? and SHOPID= ? and PRODUCT_ID=? ", new String[]{duoduoid,shopID,productId});
        if (cursor.moveToFirst()){
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }

    public Cursor queryAll3(String duoduoid,String shopID) {
        return db.rawQuery("select PRODUCT_ID ,COUNT,MARK from "+TABLENAME+" where ORDERID=? and SHOPID=?", new String[]{duoduoid,shopID});
    }

    public Cursor queryCartList(String duoduoid,String shopID) {
        // Column list for the cart screen; callers read these by name or by this order.
        return db.rawQuery("select PRODUCT_ID ,COUNT,MARK,PRODUCT_TYPE1,TC_CHECK,IS_MULTIATTR,MULATTR_ID,PROATTRID,PROATTRISHAVE,PROATTRIDS,CHECKBOX  from "+TABLENAME+" where ORDERID=? and SHOPID=?", new String[]{duoduoid,shopID});
    }

    public int delectAll(String duoduoid,String shopID) {
        // Empties the cart for that order and shop; returns the number of rows removed.
        return db.delete(TABLENAME, " ORDERID=? and SHOPID=? ", new String[]{duoduoid,shopID});
    }

    public int updateMark(String duoduoid,String shopID,String productId,String mark) {
        ContentValues values = new ContentValues();
        values.put("MARK", mark);
        // Sets MARK on every row of that product in the cart; returns the rows updated, 0 if none.
        int i = db.update(TABLENAME, values , " ORDERID=? and SHOPID=? and  PRODUCT_ID=? ", new String[]{duoduoid,shopID,productId});
        return i;
    }

    public Cursor queryList(String duoduoid,String shopID,String productId,String type){
        // PRODUCT_TYPE1 narrows the match to one variant of the product.
        return db.rawQuery("select * from "+TABLENAME+" where ORDERID=? and SHOPID=? and  PRODUCT_ID=?  and  PRODUCT_TYPE1=? ", new String[]{duoduoid,shopID,productId,type});
    }
}
