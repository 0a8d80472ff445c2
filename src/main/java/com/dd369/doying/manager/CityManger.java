/*
 * Provides the region.db database, copying it from the app's assets into the app's databases
 * directory the first time. Later calls find the file and only open it. If the copy fails, the
 * partial file is deleted so the next call retries, and an empty in-memory database is returned
 * for this call.
 */
package com.dd369.doying.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 初始化带有城市表的db文件
 */
public class CityManger {
	private String DB_NAME="region.db";
	private Context mContext;
	public CityManger(Context mContext){
		this.mContext=mContext;
	}
	
	//初始化db文件
	public SQLiteDatabase initDBManager(String packageName)
    {
		// The path is built by hand from the package name rather than asked of the Context.
		String dir = "/data/data/" + packageName + "/databases/";
		String dbPath="/data/data/"+packageName+"/databases/"+DB_NAME;
		//判断数据库是否存在
        boolean dbExist=new File(dbPath).exists();
        
        // Only presence is checked, so an existing file is never refreshed from the assets.
        if(!dbExist)
        {
        	 File destination = new File(dir);
             if (!destination.exists()) {
                 destination.mkdirs();
             }
             
        	InputStream is=null;
        	FileOutputStream fos=null;
			try {
	         fos=new FileOutputStream(dbPath);
	         //读取数据库文件
				is = mContext.getAssets().open(DB_NAME);
	     
	         int length=-1;
	         byte[] buffer=new byte[1024];
	         while((length=is.read(buffer))!=-1)
	         {
	             fos.write(buffer,0,length);
	         }
	     
	         is.close();
	         fos.close();
            
        	}catch (IOException e) {
				e.printStackTrace();
				try { if (is != null) is.close(); } catch (IOException e1) { }
				try { if (fos != null) fos.close(); } catch (IOException e1) { }
				// Removes a half-written file; otherwise the next call would see it and open it as
				// a valid database.
				new File(dbPath).delete();
				// An in-memory database with no tables, so queries against the city tables will
				// fail.
				return SQLiteDatabase.create(null);
			}
        }
 
        SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        return db;
    }
}
