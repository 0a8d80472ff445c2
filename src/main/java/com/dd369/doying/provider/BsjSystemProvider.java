/*
 * Exposes the bsjorder table of the DDSqliteHelper database to other components as a content
 * provider. Two URI shapes are accepted: the bare table path, which addresses the whole table, and
 * the table path followed by a number, which addresses one row by _id. Query, update and delete
 * accept both shapes; for the numbered shape they AND the _id test with the caller's selection.
 * Insert accepts only the bare table path and returns the new row's URI. Every successful write
 * calls notifyChange on the URI it was given.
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

public class BsjSystemProvider extends ContentProvider {

    private static final String TABLE = "bsjorder";
    private static final String AUTHORITIES = "com.example.doying.bsjsystemprovider";
    private static final int CODE_NOPARAM = 1;
    private static final int CODE_PARAM = 2;
    /**
     * Any URI not registered below yields NO_MATCH, which each method's default branch turns into
     * an IllegalArgumentException.
     */
    private static UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Built in onCreate, which the platform runs before any query or write reaches this provider.
     */
    private DDSqliteHelper dbHelper;

    static {
        MATCHER.addURI(AUTHORITIES, TABLE, CODE_NOPARAM);
        // "#" matches a single all-digit segment, so a path like bsjorder/abc matches neither
        // pattern and is rejected.
        MATCHER.addURI(AUTHORITIES, TABLE + "/#", CODE_PARAM);
    }

    @Override
    public boolean onCreate() {

        dbHelper = new DDSqliteHelper(getContext(),23);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        switch (MATCHER.match(uri)) {
            case CODE_NOPARAM:
                // The bare table URI passes the caller's selection and arguments through
                // unchanged.
                cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CODE_PARAM:
                long id = ContentUris.parseId(uri);
                // The id is inlined, not bound, so selectionArgs still line up with the caller's
                // placeholders. Example: .../bsjorder/42 with selection "x = ?" becomes "_id = 42
                // and (x = ?)".
                String newSelection = "_id = "+id;
                // A null or blank selection is dropped so the clause never ends in an empty "and
                // ()" that SQLite would reject.
                if (selection != null && !"".equals(selection.trim())) {
                    newSelection += (" and ("+selection+")");
                }
                cursor = db.query(TABLE, projection, newSelection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Uri不合法");
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {

        switch (MATCHER.match(uri)) {
            case CODE_NOPARAM:
                // Bare table URIs describe a set of rows, so they get the dir MIME type; numbered
                // URIs get the item type.
                return "vnd.android.cursor.dir/"+TABLE;
            case CODE_PARAM:
                return "vnd.android.cursor.item/"+TABLE;
            default:
                throw new IllegalArgumentException("Uri非法");
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Uri resultUri = null;
        switch (MATCHER.match(uri)) {
            case CODE_NOPARAM:
                // SQLiteDatabase.insert returns -1 when the row is not written, and that value is
                // still appended to the returned URI.
                long id = db.insert(TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // For example, a new row with id 7 inserted through the bsjorder URI returns that
                // URI with "/7" appended.
                resultUri = ContentUris.withAppendedId(uri, id);
                break;
            default:
                throw new IllegalArgumentException("Uri非法");
        }

        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int result = 0;
        switch (MATCHER.match(uri)) {
            case CODE_NOPARAM:
                // The caller's selection is applied as is; a null selection matches every row of
                // the table.
                result = db.delete(TABLE, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case CODE_PARAM:
                long id = ContentUris.parseId(uri);
                // Built the same way as in query, so the id is ANDed with any non-blank caller
                // selection.
                String newSelection = "_id = "+id;
                if (selection != null && !"".equals(selection.trim())) {
                    newSelection += " and ("+selection+")";
                }
                result = db.delete(TABLE, newSelection, selectionArgs);
                // This notifies the item URI, so an observer registered on the bare table URI
                // hears it only if it asked for descendant notifications.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Uri非法");
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int result = 0;
        switch(MATCHER.match(uri)) {
            case CODE_NOPARAM:
                // Without an id, the update reaches every row that the caller's selection matches.
                result = db.update(TABLE, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case CODE_PARAM:
                long id = ContentUris.parseId(uri);
                // Restricts the update to the row named in the URI, further narrowed by any
                // non-blank selection.
                String newSelection = "_id = "+id;
                if (selection != null && !"".equals(selection.trim())) {
                    newSelection += " and ("+selection+")";
                }
                result = db.update(TABLE, values, newSelection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Uri非法");
        }

        return result;
    }

}
