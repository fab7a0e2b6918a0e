/*
 * Single front for caching: byte streams go to a file cache keyed by name, and strings go to a
 * SQLite-backed store. Both are built when the shared instance is created from
 * AppConfigure.appContext. Each method checks its arguments and the relevant store, then
 * delegates, returning null or false instead of throwing on null input.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;

import com.taobao.wireless.life.AppConfigure;

import java.io.InputStream;

/**
 * /Cache的操作类，对外的类
 *
 */
public final class CacheManager implements CacheStore {
	
	/**
	 * Created when the class loads, so AppConfigure.appContext must already be set before
	 * CacheManager is first touched.
	 */
	public static CacheManager instance = new CacheManager(AppConfigure.appContext);;

	private FileCache fileCache;
	private DatabaseCache dbCache;

	private CacheManager(Context context) {
	    // 初始化两个缓存
	    init(context);
	}
	
	@Override
	public boolean save(String key, InputStream input) {
	    boolean result = false;
	    // A null stream gives false without touching disk.
	    if (input == null || this.fileCache == null) {
	      return result;
	    }
	    
	    result = this.fileCache.writeStream(key, input);
	    
	    return result;
	}

	@Override
	public InputStream open(String key) {
	    InputStream result = null;
	    if (key == null) {
	      return result;
	    }
	    
	    result = this.fileCache.openStream(key);
	    return result;
	}
	
	public void putString(String key, String value) {
		if(this.dbCache == null || key == null || value == null) {
		  return;
		}
	    this.dbCache.put(key, value);
	}

	/**
	 * getString and getCachedString both end in DatabaseCache.queryValue; getString only adds a
	 * synchronized wrapper call.
	 */
	public String getString(String key) {
		String value = null;
	    if(this.dbCache == null || key == null) {
	      return value;
	    }
	    value = this.dbCache.get(key);
	    
	    return value;
	}
	
	public String getCachedString(String key) {
		String value = null;
	    if(this.dbCache == null || key == null) {
	      return value;
	    }
	    value = this.dbCache.queryValue(key);
	    
	    return value;
	}
	  
	/**
	 * Calling this again replaces both stores with new ones on the given context.
	 */
	public void init(Context context) {
		this.fileCache = new FileCache(context);
	    this.dbCache  = new DatabaseCache(context);	
	}
	  
	/**
	 * Database rows inserted or updated three or more days ago are deleted.
	 */
	public void clearExpired() {
		if(this.fileCache != null) {
	    }
	    if(this.dbCache != null) {
	      this.dbCache.clearExpired();
	    }
	}
}
