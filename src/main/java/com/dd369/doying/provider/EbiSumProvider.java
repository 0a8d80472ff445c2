/*
 * Publishes the ebisum table of the DDSqliteHelper database through a content provider that
 * recognises only one URI: the table itself. There is no per-row form, so query, insert, delete
 * and update all act on the whole table through the caller's selection. QueryMoneyService reaches
 * it through this authority to clear the table and to write fresh rows. Inserts, deletes and
 * updates notify observers of the URI they were given.
 */
package com.dd369.doying.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dd369.doying.dbhelper.DDSqliteHelper;

public class EbiSumProvider extends ContentProvider {

    private static final String AUTHORITIES = "com.dd369.provider.ebpsumprovider";
    private static final String TABLE = "ebisum";
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DDSqliteHelper dbHelper;

    static {
        // Only match code 1 is registered, so a URI with an id appended does not match and every
        // method throws for it.
        uriMatcher.addURI(AUTHORITIES,"/"+TABLE,1);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DDSqliteHelper(getContext(),23);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        switch (uriMatcher.match(uri)){
            case 1:
                // The arguments are, in order, the projection, the selection, the selection
                // arguments and the sort order.
                cursor = db.query(TABLE,strings,s,strings1,null,null,s1);
                break;
            default:
                throw new IllegalArgumentException("Uri不合法");
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){
            case 1:
                // Only the dir type is returned, because this provider has no single-row URI.
                return "vnd.android.cursor.dir"+"/"+TABLE;
            default:
                throw new IllegalArgumentException("Uri非法");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Uri resultUri = null;
        switch (uriMatcher.match(uri)){
            case 1:
                // The returned id is -1 if the insert fails, and it is still appended to the
                // result URI.
                long id = db.insert(TABLE,null,contentValues);
                getContext().getContentResolver().notifyChange(uri,null);
                resultUri = ContentUris.withAppendedId(uri,id);
                break;
            default:
                throw new IllegalArgumentException("Uri非法");
        }
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int result;
        switch (uriMatcher.match(uri)){
            case 1:
                // A null selection removes every row; QueryMoneyService passes null to empty the
                // table.
                result = db.delete(TABLE,s,strings);
                getContext().getContentResolver().notifyChange(uri,null);
                break;
            default:
                throw new IllegalArgumentException("Uri非法");
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int result;
        switch (uriMatcher.match(uri)){
            case 1:
                // Rows to change are chosen only by the selection, since this URI carries no id.
                result = db.update(TABLE,contentValues,s,strings);
                getContext().getContentResolver().notifyChange(uri,null);
                break;
            default:
                throw new IllegalArgumentException("Uri非法");
        }
        return result;
    }
}
