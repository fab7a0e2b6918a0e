/*
 * Keeps string key/value pairs in one SQLite table, "cache", in a file under the app cache
 * directory, stamping each row with an insert time. Each public operation opens the database, does
 * its work and closes it. They are synchronized on the instance, so they run one at a time. The
 * file and table are created when an operation finds the file missing. The CacheStore stream
 * methods store nothing: save reports true and open returns null.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;

public final class DatabaseCache implements CacheStore {
	
	private Context context = null;
	private String dbPath = null;

	public DatabaseCache(Context context) {
		this.context = context;
		this.dbPath = this.context.getCacheDir().getAbsolutePath()
				+ "/dbcache.db";

	}
	
	/**
	 * /建表
	 */
	private void createTable(){
		SQLiteDatabase db = null;
	    String createtable = "CREATE TABLE IF NOT EXISTS cache (objectkey VARCHAR,objectvalue VARCHAR ,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );";
	    db = SQLiteDatabase.openDatabase(dbPath, null,
	        SQLiteDatabase.CREATE_IF_NECESSARY);
	    db.execSQL(createtable);
	    db.close();	
	}
	
	@Override
	public boolean save(String key, InputStream input) {
		return true;
	}

	@Override
	public InputStream open(String key) {
		return null;
	}

	/**
	 * /打开数据库，如果不存在就新建
	 */
	private SQLiteDatabase openDatabase(){
		SQLiteDatabase db = null;
		// The table is created only when the file is absent; an existing file is assumed to hold
		// it.
		if(!new File(dbPath).exists() ){
			createTable();
		}
		
		// OPEN_READWRITE does not create a file, which is why the existence check comes first.
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);		
		
		return db;
	}

	/**
	 * /插入或更新数据
	 */
	public synchronized void put(String key,String value){
	    // Inside one transaction, looks the key up and either updates that row or inserts a new
	    // one, so put keeps one row per key. An update also resets inserttime, restarting the
	    // key's three-day life. Exceptions are printed and swallowed.
	    Cursor cursor = null;
	    SQLiteDatabase db = null;
		try {
			String[] getcolumns = { "objectkey", "objectvalue" };
			db = openDatabase();
			db.beginTransaction();
		
			String whereClause = "objectkey=?";
			String[] whereArgs = { key };
			cursor = db.query(
					"cache",
					getcolumns, whereClause, whereArgs, null, null, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				String sql = "update cache set objectvalue =?,inserttime=datetime('now') where objectkey=? ";
				String[] bindArgs = { value, key };
				db.execSQL(sql, bindArgs);
			} else {
				cursor.close();
				String sql = "insert into cache (objectkey,objectvalue,inserttime)values(?,?,datetime('now')) ";
				String[] bindArgs = { key,value };
				db.execSQL(sql, bindArgs);
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				// Without setTransactionSuccessful, for example after an exception, endTransaction
				// rolls the change back.
				db.endTransaction();
				db.close();
			}	
		}
	}
	
	/**
	 * /获取数据
	 */
	public synchronized String get(String key){
		return queryValue(key);
	}
	
	/**
	 * /清理过期数据,保存3天
	 */
	public synchronized void clearExpired(){
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			
			// 259200 seconds is 3 × 24 × 3600, i.e. three days. put stamps rows with
			// datetime('now') in UTC, matching strftime('%s','now').
			String whereClause = "(strftime('%s','now') - strftime('%s',inserttime))>="+259200;
		
			db.delete("cache",whereClause,null );
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}	
		}
	}	
	
	/**
	 * 
	 * @return 返回指定keyvalue或者null
	 */
	public synchronized String queryValue(String key) {
	    // Returns the first value stored for the key, or null when none is found or anything
	    // fails.
	    String value = null;
	    Cursor cursor = null;
	    SQLiteDatabase db = null;
	    long millisecond = 0L;
		try {
			String[] getcolumns = { "objectvalue" };

			String whereClause = "objectkey=? ";
			if (millisecond > 0L) {
				whereClause = new StringBuilder()
						.append(whereClause)
						.append("and (strftime('%s','now') - strftime('%s',inserttime))<=")
						.append(0).toString();
			}

			if(!new File(dbPath).exists()){
				createTable();
			}
			
			// Flag 1 is SQLiteDatabase.OPEN_READONLY, so lookups never write.
			db = SQLiteDatabase.openDatabase(this.dbPath, null, 1);
			
			String[] whereArgs = { key };
			cursor = db.query(
					"cache",
					getcolumns, whereClause, whereArgs, null, null, null);

			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}

			// The finally block still runs after this return, closing the cursor and database once
			// the value has been copied out.
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return value;
	}
}
