/*
 * Reads and writes the shopping-cart table gwc1 in a database the caller opens and owns. Each
 * method runs one query or statement. Every row carries an isChoosed value, "1" for selected and
 * "0" otherwise. Methods that filter on isChoosed > 0 (checkout lists, totals, counts, bulk
 * delete) act on selected items only. Row reads go by column position, so the table's column order
 * must match the indexes used here. Methods that return a Cursor leave closing it to the caller.
 */
package com.dd369.doying.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dd369.doying.domain.CartALL;
import com.dd369.doying.domain.CartGInfo;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 操作购物车数据库的方法类
 *
 */
public class CartManger extends Observable
{
	/**
	 * Never opened or closed here; its lifetime belongs to whoever passed it in.
	 */
	private SQLiteDatabase db;

	/**
	 * Some raw queries below write the table name gwc1 literally, so changing the table means
	 * editing those strings too.
	 */
	private final String formName="gwc1";
	public CartManger(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Returns every row in table order, mapping columns 0 to 11 by position; shop and price
	 * columns are not read. Because of the "" + prefix, a NULL text column arrives as the string
	 * "null", never as null.
	 */
	public ArrayList<CartGInfo> query(){
		Cursor cursor=db.query(formName, null, null, null, null, null, null);
		ArrayList<CartGInfo> cart_info=new ArrayList<CartGInfo>();
		while (cursor.moveToNext()) {
			CartGInfo cp=new CartGInfo();
			cp._id = cursor.getInt(0);//自增Id,用于从数据库删除某条记录
			cp.pro_id = "" + cursor.getString(1);//商品id
			cp.pro_name = "" + cursor.getString(2);//商品名字
			cp.pro_price = "" + cursor.getString(3);//商品单价
			cp.pro_types = "" + cursor.getString(4);//商品类别
			cp.attr = "" + cursor.getString(5);//商品属性
			cp.num = "" + cursor.getString(6);//数量
			cp.total_ebi = "" + cursor.getString(7);//购物一个商品可以获得的以币
			cp.payway = "" + cursor.getString(8);//支持的支付方式
			cp.flag = "" + cursor.getString(9);
			cp.picurl  = "" + cursor.getString(10);//商品图片url
			cp.ctl = "" + cursor.getString(11);//标志是否自提
			cart_info.add(cp);
		}
		cursor.close();
		return cart_info;
	}

	/**
	 * 查询数据库中选中（需要结算）的商品
	 */
	public ArrayList<CartGInfo> query(String na)
	{
		// Keeps rows whose isChoosed is above 0, i.e. the "1" that insert and updataIschoosed
		// write, and maps them exactly as query() does.
		Cursor cursor = db.query(formName, null, " isChoosed>?", new String[]{"0"}, null, null, null);
		ArrayList<CartGInfo> cart_info = new ArrayList<CartGInfo>();
		while (cursor.moveToNext()) {
			CartGInfo cp = new CartGInfo();
			cp._id = cursor.getInt(0);//自增Id,用于从数据库删除某条记录
			cp.pro_id = "" + cursor.getString(1);//商品id
			cp.pro_name = "" + cursor.getString(2);//商品名字
			cp.pro_price = "" + cursor.getString(3);//商品单价
			cp.pro_types = "" + cursor.getString(4);//商品类别
			cp.attr = "" + cursor.getString(5);//商品属性
			cp.num = "" + cursor.getString(6);//数量
			cp.total_ebi = "" + cursor.getString(7);//购物一个商品可以获得的以币
			cp.payway = "" + cursor.getString(8);//支持的支付方式
			cp.flag = "" + cursor.getString(9);
			cp.picurl = "" + cursor.getString(10);//商品图片url
			cp.ctl = "" + cursor.getString(11);//标志是否自提
			cart_info.add(cp);
		}
		cursor.close();
		return cart_info;
	}

	/**
	 * Removes every row, selected or not.
	 */
	public void delete1()//删除全部
	{
		String sql="delete from "+formName;
		db.execSQL(sql);
	}

	public void delete(int _id)//删除部分
	{
	    // _id is an int, so the concatenated SQL holds only digits.
	    String sql="delete from "+formName+" where _id=" +_id;
		db.execSQL(sql);
	}

	/**
	 * Removes every row whose flag equals the argument, bound as a parameter.
	 */
	public void delete(String flag){
		String sql = "delete from " + formName + " where flag=?";
		db.execSQL(sql, new Object[]{flag});
	}

	public void delete1Choosed(){//删除全部选中
		// Same selection as getChooseList, so it deletes exactly the rows shown for checkout.
		String sql = "delete  from " + formName +" where isChoosed > 0";
		db.execSQL(sql);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, cast to int; that call yields -1 when the
	 * insert fails.
	 */
	public int insert(CartGInfo cartGoods){
		ContentValues cv_pro=new ContentValues();
		cv_pro.put("pro_id", cartGoods.pro_id);
		cv_pro.put("pro_name", cartGoods.pro_name);
		cv_pro.put("pro_price", cartGoods.pro_price);
		cv_pro.put("pro_types", cartGoods.pro_types);
		cv_pro.put("attr", cartGoods.attr);
		cv_pro.put("num", cartGoods.num);
		cv_pro.put("total_ebi", cartGoods.total_ebi);
		cv_pro.put("payway", cartGoods.payway);
		// A new row always starts with flag "0", whatever flag the passed object holds.
		cv_pro.put("flag", "0");
		cv_pro.put("picurl", cartGoods.picurl);
		cv_pro.put("ctl",cartGoods.ctl);
		cv_pro.put("shopid",cartGoods.shopid);
		cv_pro.put("shopname",cartGoods.shopname);
		cv_pro.put("price",cartGoods.price+"");
		cv_pro.put("dyb",cartGoods.dyb+"");
		cv_pro.put("dybe",cartGoods.dybe+"");
		// Stored as "1" or "0" so that the isChoosed > 0 filters pick up only selected items.
		if(cartGoods.isChoosed)
		{
			cv_pro.put("isChoosed", "1");
		}else{
			cv_pro.put("isChoosed", "0");
		}
		cv_pro.put("shop_ddid", cartGoods.shop_ddid + "");
		cv_pro.put("isshopdyb", cartGoods.isshopdyb + "");
		cv_pro.put("province", cartGoods.province + "");
		cv_pro.put("city", cartGoods.city + "");
		cv_pro.put("address", cartGoods.address + "");
		int temp= (int) db.insert(formName, null, cv_pro);
		return temp;
	}

     /**
	 * 根据商品的pro_id，attr,pro_types这三个参数判断该商品是否已经存在于购物车
	 * @param pro_id pro_id
	 * @param attr attr
	 * @param pro_types pro_types
     * @return 返回商品的_id自增长id 和该商品的数量 no
     */
	public int[] queryOne(String pro_id,String attr,String pro_types){
		// Sentinel result when no row matches; callers can test for a negative a[0]. Example: a
		// match with _id 7 and num "2" returns {7, 2}. Only the first match is read, and
		// Integer.valueOf throws NumberFormatException if num is not integer text.
		int[] a={-3,-5};
		Cursor c = db.rawQuery("select _id,num from gwc1 where pro_id=? and attr=? and pro_types=?", new String[]{pro_id,attr,pro_types});
		if(c.moveToFirst()){
			int _id = c.getInt(0);
			int no = Integer.valueOf(c.getString(1));//购物车中该商品的数量
			a[0]=_id;
			a[1]=no;
		}
		c.close();
		return a;
	}

	public int querycount(String ctl){
		int count = 0;
		// Counts rows whose flag column equals the argument named ctl.
		Cursor c = db.rawQuery("select count(_id) from gwc1 where flag=?",new String[]{ctl});
		if(c.moveToFirst()){
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	public int queryaddcount(String shopID,String checkedFlag){
		int count = 0;
		// Counts rows where ctl equals shopID and flag equals checkedFlag.
		Cursor cursor = db.rawQuery("select count(_id) from gwc1 where ctl=? and flag=?", new String[]{shopID,checkedFlag});
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

//更新数据库中某商品的购物车数量
	public void updata(int _id,String num){
		// Runs the same statement as updatasum: it overwrites num for one row, with num bound as a
		// parameter.
		String sql="update gwc1 set num=? where _id="+_id;
		db.execSQL(sql, new Object[]{num});
	}

	/**
	 * 更新某商品是否选中状态
	 * @param _id
	 * @param isChoosed 0代表未选中，1代表选中
	 */
	public int updataIschoosed(int _id, int isChoosed)
	{
		ContentValues cv_pro=new ContentValues();
		cv_pro.put("isChoosed", ""+isChoosed);
		// Returns the number of rows changed, 0 when no row has that _id.
		int count= db.update(formName, cv_pro," _id=?", new String[]{""+_id});
		return count;
	}

	/**
	 * 更新某个商家下面所有商品是否选中状态
	 * @param shopid
	 * @param isChoosed 0代表未选中，1代表选中
	 */
	public int updataIschoosed(String shopid, int isChoosed)
	{
		ContentValues cv_pro=new ContentValues();
		cv_pro.put("isChoosed", ""+isChoosed);
		// Applies to every item of one shop in a single statement.
		int count= db.update(formName, cv_pro," shopid=?", new String[]{shopid});
		return count;
	}

	/**
	 * 更新所有商品是否选中状态
	 * @param isChoosed 0代表未选中，1代表选中
	 */
	public int updataIschoosed(int isChoosed)
	{
		ContentValues cv_pro=new ContentValues();
		cv_pro.put("isChoosed", ""+isChoosed);
		// A null where clause updates every row, e.g. for select-all or clear-all.
		int count= db.update(formName, cv_pro,null, null);
		return count;
	}


	public void updataflag(int _id,String fl){
		String sql="update gwc1 set flag=? where _id="+_id;
		db.execSQL(sql, new Object[]{fl});
	}

	//把购物车中flag为f的商品的flag改为0
	public void updataflag20(String f){
		// Resets to "0" every row whose flag equals f.
		String sql="update gwc1 set flag="+"0"+" where flag=?";
		db.execSQL(sql, new Object[]{f});
	}

	public void updatasum(int _id,String sum){
		String sql="update gwc1 set num=? where _id="+_id;
		db.execSQL(sql, new Object[]{sum});
	}

	//通过id查询单价和数量
	public String[] queryOnebean(int _id){
		// When no row matches, both slots stay null; otherwise st[0] is pro_price and st[1] is
		// num.
		String[] st=new String[2];
		Cursor c = db.rawQuery("select pro_price,num from gwc1 where _id=?",new String[]{_id+""});
		if(c.moveToFirst()){
			 String bean = c.getString(c.getColumnIndex("pro_price"));
			 String num = c.getString(c.getColumnIndex("num"));
			st[0]=bean;
			st[1]=num;
			}
			c.close();
			return st;
	}

	public String queryFlag(int _id){
		// Returns "" when the _id does not exist.
		Cursor c= db.query(formName, null, " _id=?", new String[]{_id+""}, null, null, null);
		String fl="";
		if(c.moveToFirst()){
			fl = c.getString(c.getColumnIndex("flag"));
		}
		c.close();
		return fl;
	}

	/**
	 * 通过id获取某个购物车商品
	 * @param _id
	 * @return
	 */
	public CartGInfo queryOnemain(int _id){
		// Never returns null; a missing _id yields a blank CartGInfo.
		Cursor cursor = db.rawQuery("select * from gwc1 where _id=?",new String[]{_id+""});
		CartGInfo cp = new CartGInfo();
		if(cursor.moveToFirst()){
			cp._id=cursor.getInt(0);
			cp.pro_id=""+cursor.getString(1);
			cp.pro_name=""+cursor.getString(2);
			cp.pro_price=""+cursor.getString(3);
			cp.pro_types=""+cursor.getString(4);
			cp.attr=""+cursor.getString(5);
			cp.num=""+cursor.getString(6);
			cp.total_ebi=""+cursor.getString(7);
			cp.payway=""+cursor.getString(8);
			cp.flag=""+cursor.getString(9);
			cp.picurl=""+cursor.getString(10);
			cp.ctl = ""+cursor.getString(11);
		}
		cursor.close();
		return cp;
	}

	/**
	 * Maps the cursor's current row, so the caller must already have moved it onto a row. It reads
	 * positions up to 17, which fits cursors that select all columns, such as those from getall
	 * and getChooseList. The price, dyb and dybe columns are read as doubles, and SQLite converts
	 * the text written by insert.
	 */
	public static CartGInfo cursorToObj(Cursor cursor){
		CartGInfo cp = new CartGInfo();
		cp._id=cursor.getInt(0);
		cp.pro_id=""+cursor.getString(1);
		cp.pro_name=""+cursor.getString(2);
		cp.pro_price=""+cursor.getString(3);
		cp.pro_types=""+cursor.getString(4);
		cp.attr=""+cursor.getString(5);
		cp.num=""+cursor.getString(6);
		cp.total_ebi=""+cursor.getString(7);
		cp.payway=""+cursor.getString(8);
		cp.flag=""+cursor.getString(9);
		cp.picurl=""+cursor.getString(10);
		cp.ctl = ""+cursor.getString(11);
		cp.shopid = ""+cursor.getString(12);
		cp.shopname = ""+cursor.getString(13);
		cp.price = cursor.getDouble(14);
		cp.dyb = cursor.getDouble(15);
		cp.dybe = cursor.getDouble(16);
		cursor.getInt(17);
		return cp;
	}

	public Cursor getall(){//查询购物车所有商品(按商家排序)
		// Ordered by shopid so that items of the same shop sit next to each other; the caller must
		// close the cursor.
		Cursor cursor = db.query(formName, null, null, null, null, null, "shopid");
		return  cursor;
	}
	public Cursor getCooseListbyshopId(){
        // Selected rows only, also grouped by shopid.
        Cursor cursor = db.query(formName, null, " isChoosed > ?", new String[]{"0"}, null, null, "shopid");
       return cursor;
	}
	/***
	 * 查询购物车中所有是选中状态的商品记录
	 * @return
     */
	public Cursor getChooseList(){
		// Selected rows in table order.
		Cursor cursor = db.query(formName, null, " isChoosed > ?", new String[]{"0"}, null, null, null);
		return  cursor;
	}

	/**
	 * 借助sqlite的sum函数实现对购物车中ischoosed大于0的商品进行求，数量和和价钱
	 * @return
     */
	public CartALL getCartALL(){

			// Totals over selected rows only. Example: rows (num 2, price 10, dybe 1) and (num 1,
			// price 5, dybe 3) give num 3, price 25 and edian 5. With no selected rows each sum is
			// NULL: getInt and getDouble read 0, and Double.valueOf(null) throws. The catch then
			// leaves price at its default.
			Cursor cursor = db.rawQuery("select sum(num),sum(price*num),sum(num*dybe) from gwc1 where isChoosed > 0", null);
			if(cursor !=null){
				CartALL cartALL = new CartALL();
				if(cursor.moveToFirst()){
					cartALL.num = cursor.getInt(0);		//选中商品的总数量
					String price = cursor.getString(1);
					cartALL.edian = cursor.getDouble(2);
					try{
						cartALL.price = Double.valueOf(price);	 //选中商品的总价格
					}catch (Exception e){

					}

				}
				cursor.close();
				return cartALL;
			}



		return null;
	}

	/***
	 * 购物车总量查询
	 */
	public int getNumALL(){
		// Sums num over all rows, selected or not; an empty table gives NULL, which is read as 0.
		Cursor cursor = db.rawQuery("select sum(num) from gwc1", null);
		if(cursor != null){
			if(cursor.moveToFirst()) {
				int num = cursor.getInt(0);
				cursor.close();
				return num;
			}
			cursor.close();
		}

		return 0;
	}

	public int getCtlCount(){
		// Counts selected rows whose ctl is not 2.
		Cursor cursor = db.rawQuery("select count(*) from gwc1  where isChoosed > 0 and ctl!=2", null);
		if(cursor !=null){
			if(cursor.moveToFirst()){
				int count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
		}
		return 0;
	}

	public int getChooseCount(){
		// Counts selected rows; num is not summed.
		Cursor cursor = db.rawQuery("select count(*) from gwc1  where isChoosed > 0 ", null);
		if(cursor !=null){
			if(cursor.moveToFirst()){
				int count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
		}
		return 0;
	}

	public int getCount(){
		// Counts all rows.
		Cursor cursor = db.rawQuery("select count(*) from gwc1", null);
		if(cursor !=null){
			if(cursor.moveToFirst()){
				int count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
		}
		return 0;
	}

	//根据id 号获取selfMentionAddress
	public String querySelMentionAddress(String goods_id){
		// Reads only the first row with this pro_id; returns "" when there is none.
		Cursor c= db.query(formName, null, " pro_id=?", new String[]{goods_id}, null, null, null);
		String selfMentionAddress="";
		if(c.moveToFirst()){
			selfMentionAddress = c.getString(c.getColumnIndex("selfMentionAddress"));
		}
		c.close();
		return selfMentionAddress;
	}

	//根据id 号获取selfMentionAddressid
	public String querySelMentionAddressId(String goods_id){
		Cursor c= db.query(formName, null, " pro_id=?", new String[]{goods_id}, null, null, null);
		String selfMentionAddressId="";
		if(c.moveToFirst()){
			selfMentionAddressId = c.getString(c.getColumnIndex("selfMentionAddressId"));
		}
		c.close();
		return selfMentionAddressId;
	}

	/**
	 * Here _id comes as a String; the two pickup-address fields and num are written together in
	 * one update.
	 */
	public void updata(String  _id,String num,CartGInfo mode){
		ContentValues cv = new ContentValues();
		cv.put("selfMentionAddress", mode.selfMentionAddress);
		cv.put("selfMentionAddressId", mode.selfMentionAddressId);
		cv.put("num", num);
		db.update(formName, cv, "_id=?", new String[]{_id});
	}

	public void updateSelfMentionAddressId(String goods_id,String selfMentionAddressId){
		ContentValues cv = new ContentValues();
		cv.put("selfMentionAddressId",selfMentionAddressId);
		// Updates every row sharing this pro_id, including rows that differ in attr or pro_types.
		db.update(formName, cv,"pro_id=?", new String[]{goods_id});
	}

	public void updateSelfMentionAddress(String goods_id,String selfMentionAddress){
		ContentValues cv = new ContentValues();
		cv.put("selfMentionAddress",selfMentionAddress);
		// Like updateSelfMentionAddressId, this touches every row with the given pro_id.
		db.update(formName, cv,"pro_id=?", new String[]{goods_id});
	}

}
