package com.dd369.doying.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dd369.doying.app.MyApplication;

/**
 * The app's own database: the shop cart (gwc1, read by column position in CartManger), the restaurant
 * order rows (bsjorder, also behind BsjSystemProvider), the coin totals (ebisum, behind EbiSumProvider),
 * the search history (bsjfoodsearch) and the collected rooms (bsjmanage).
 * The app opens it at version 29 and the providers at 23; tables are only ever added, so a version
 * change either way just creates what is missing.
 */
public class DDSqliteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "doying.db";

	public DDSqliteHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	/** The application's shared helper. */
	public static DDSqliteHelper getDBManagerInstance(Context context) {
		return ((MyApplication) context.getApplicationContext()).getDBManagerInstance();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists gwc1 (_id integer primary key autoincrement, pro_id text, pro_name text,"
				+ " pro_price text, pro_types text, attr text, num text, total_ebi text, payway text, flag text,"
				+ " picurl text, ctl text, shopid text, shopname text, price real, dyb real, dybe real, isChoosed text,"
				+ " shop_ddid text, isshopdyb text, province text, city text, address text,"
				+ " selfMentionAddress text default '', selfMentionAddressId text default '')");
		db.execSQL("create table if not exists bsjorder (_id integer primary key autoincrement, ORDERID text, SHOPID text,"
				+ " PRODUCT_ID text, PRODUCT_NAME text, PRODUCT_PRICE text, PRODUCT_TYPE1 text, COUNT integer,"
				+ " MARK text default '', TC_CHECK text default '', TC_CHECK_MSG text default '', IS_MULTIATTR text default '0',"
				+ " MULATTR_ID text default '', MULNAME text default '', PROATTRISHAVE text default '0',"
				+ " PROATTRID text default '', PROATTRIDS text default '', PROATTRDIR text default '',"
				+ " CHECKBOX text default '0')");
		db.execSQL("create table if not exists ebisum (_id integer primary key autoincrement, abi text, bbi text, ebi text)");
		db.execSQL("create table if not exists bsjfoodsearch (_id integer primary key autoincrement, name text,"
				+ " pinyin text, type text, recordtime timestamp default (datetime('now')))");
		db.execSQL("create table if not exists bsjmanage (_id integer primary key autoincrement, DUODUOID text,"
				+ " SHOP_ID text, ROOM_CODE text, ROOM_NAME text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
