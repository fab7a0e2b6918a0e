/*
 * Exposes the four DbHelper tables through a ContentProvider. onCreate builds the public content
 * URIs and a UriMatcher that maps each path to a code from 1 to 4. query, insert, delete and
 * update each switch on that code to pick the table. The static URIs are assigned only in
 * onCreate, so they are null until the provider has been created. TWCustomMenu reads messageUri to
 * count unread messages.
 */
package com.taobao.wireless.life.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class TbWirelessDataProvider extends ContentProvider {
	
	private DbHelper dbHelper;
	/**
	 * Static and rebuilt on each onCreate. It is the only link between a URI and a table name in
	 * every method below.
	 */
	private static UriMatcher uriMatcher;
	
	public static Uri scanHistoryUri;
	public static Uri messageUri;
	public static Uri favoriteUri;
	public static Uri searchKeyWordsUri;
	
	@Override
	public boolean onCreate() {
		scanHistoryUri = Uri.parse("content://" + DbHelper.AUTORITY + "/scan_history");
		messageUri = Uri.parse("content://" + DbHelper.AUTORITY + "/message");
		favoriteUri = Uri.parse("content://" + DbHelper.AUTORITY + "/favorite");
		searchKeyWordsUri = Uri.parse("content://" + DbHelper.AUTORITY + "/search_key_words");
		
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(DbHelper.AUTORITY, "scan_history", 1);
		uriMatcher.addURI(DbHelper.AUTORITY, "message", 2);
		uriMatcher.addURI(DbHelper.AUTORITY, "favorite", 3);
		uriMatcher.addURI(DbHelper.AUTORITY, "search_key_words", 4);
		
		// Constructing the helper does not open the database. The file is opened on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new DbHelper(getContext());
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Codes follow the addURI order in onCreate: 1 scan history, 2 message, 3 favorite, 4
        // search keywords.
        switch (uriMatcher.match(uri)) {
        case 1:
        	qb.setTables(DbHelper.Scan_History_Tb_Name);
        	break;
        case 2:
        	qb.setTables(DbHelper.Message_Tb_Name);
        	break;
        case 3:
        	qb.setTables(DbHelper.Favorite_Tb_Name);
        	break;
        case 4:
        	qb.setTables(DbHelper.Search_Key_Words_Tb_Name);
        	break;
        default:
        	// An unmatched URI returns null instead of throwing.
        	return cursor;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if(cursor != null){
        	// The cursor watches the request URI, so it can be told when a change is reported for
        	// that URI.
        	cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
		return cursor;
	}
	
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues cv) {
		Uri _uri = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// rowid stays 0 for an unmatched URI, and SQLiteDatabase.insert returns -1 on failure.
		// Both cases leave _uri null.
		long rowid = 0;
		switch (uriMatcher.match(uri)) {
        case 1:
        	rowid = db.insert(DbHelper.Scan_History_Tb_Name, null, cv);
    		break;
        case 2:
        	rowid = db.insert(DbHelper.Message_Tb_Name, null, cv);
    		break;
        case 3:
        	rowid = db.insert(DbHelper.Favorite_Tb_Name, null, cv);
    		break;
        case 4:
        	rowid = db.insert(DbHelper.Search_Key_Words_Tb_Name, null, cv);
    		break;
        }
		
		if(rowid > 0) {
			// For example, inserting through messageUri as row 5 returns messageUri with /5
			// appended.
			_uri = ContentUris.withAppendedId(uri, rowid);
		}
        
        return _uri;
	}
	
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An unmatched URI deletes nothing and returns 0. A null where clause deletes every row of
		// the matched table.
		switch (uriMatcher.match(uri)) 
        {
        case 1:
        	count = db.delete(DbHelper.Scan_History_Tb_Name, where, selectionArgs);
    		break;
        case 2:
        	count = db.delete(DbHelper.Message_Tb_Name, where, selectionArgs);
    		break;
        case 3:
        	count = db.delete(DbHelper.Favorite_Tb_Name, where, selectionArgs);
    		break;
        case 4:
        	count = db.delete(DbHelper.Search_Key_Words_Tb_Name, where, selectionArgs);
            break;
        }
        return count;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affectedrowcount = 0;
		// As in delete, an unmatched URI gives 0, and a null where clause updates every row.
		switch (uriMatcher.match(uri)) {
        case 1:
        	affectedrowcount = db.update(DbHelper.Scan_History_Tb_Name, values, where, selectionArgs);
    		break;
        case 2:
        	affectedrowcount = db.update(DbHelper.Message_Tb_Name, values, where, selectionArgs);
    		break;
        case 3:
        	affectedrowcount = db.update(DbHelper.Favorite_Tb_Name, values, where, selectionArgs);
    		break;
        case 4:
        	affectedrowcount = db.update(DbHelper.Search_Key_Words_Tb_Name, values, where, selectionArgs);
    		break;
        }
		return affectedrowcount;
	}
	

	
}
