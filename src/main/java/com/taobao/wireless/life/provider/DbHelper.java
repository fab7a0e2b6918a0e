/*
 * Creates the app's SQLite database with four tables: scan history, messages, favorites and search
 * keywords. The table names and the provider authority are exposed to TbWirelessDataProvider in
 * the same package. Every CREATE uses IF NOT EXISTS, so running onCreate again adds missing tables
 * and leaves existing tables and rows as they are.
 */
package com.taobao.wireless.life.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * Shared with TbWirelessDataProvider, which builds its content URIs and UriMatcher entries
	 * from it.
	 */
	static final String AUTORITY = "com.taobao.wireless.wht.a282.dbdata";
	
	static final String Scan_History_Tb_Name = "scan_history_tb";
	
	static final String Message_Tb_Name = "message_tb";
	
	static final String Search_Key_Words_Tb_Name = "search_history_tb";
	
	static final String Favorite_Tb_Name = "favorite_tb";
	
	public DbHelper(Context context) {
		// Raising the version above 4 makes existing installs run onUpgrade on next open.
		super(context, "tw_life.db", null, 4);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// 扫码历史
		db.execSQL("CREATE TABLE IF NOT EXISTS "+Scan_History_Tb_Name+" ("
				+"commodity_id NUMERIC PRIMARY KEY,"
				+"commodity_title TEXT,commodity_pic TEXT,commodity_price TEXT,"
				+"commodity_score REAL,commodity_volume INTEGER,commodity_pro_service TEXT,is_tmall INTEGER,"
				+"update_time TIMESTAMP);");
		// 系统通知
		db.execSQL("CREATE TABLE IF NOT EXISTS "+Message_Tb_Name+" ("
				+"message_id NUMERIC PRIMARY KEY,message_title TEXT,message_content TEXT,link_type TEXT,link_url TEXT,"
				+"status INTEGER,create_time TIMESTAMP default (datetime('now', 'localtime')));");
		// 收藏
		db.execSQL("CREATE TABLE IF NOT EXISTS "+Favorite_Tb_Name+" ("
				+"favorite_id NUMERIC PRIMARY KEY,favorite_image_url TEXT,"
				+"favorite_item_price TEXT,create_time TIMESTAMP);");
		// 搜索历史
		db.execSQL("CREATE TABLE IF NOT EXISTS "+Search_Key_Words_Tb_Name+" ("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"search_key_words TEXT,create_time TIMESTAMP default (datetime('now', 'localtime')),_count INTEGER);");
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning onCreate only adds tables that are missing. Columns of existing tables are
		// left as they were, because of IF NOT EXISTS.
		this.onCreate(db);
	}
}
