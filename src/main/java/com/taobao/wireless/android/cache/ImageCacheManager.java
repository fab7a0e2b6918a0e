/*
 * Process-wide entry point that forwards saves and lookups to a DiskImageCache; init must run
 * before save or open, because both use the disk cache it creates.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;

import java.io.InputStream;

public final class ImageCacheManager implements CacheStore{
	
	private ImageCacheManager() {
	}
	private static ImageCacheManager instance;
	private DiskImageCache diskCache;
	private DatabaseCache imageCache;

	/**
	 * Creates the single shared instance on the first call and returns that same one afterwards.
	 */
	public static ImageCacheManager getInstance() {
		if (instance == null)
			instance = new ImageCacheManager();
		return instance;
	}

	public void init(Context context) {
		diskCache = new DiskImageCache(context);
		imageCache = new DatabaseCache(context);
	}

	@Override
	public boolean save(String url, InputStream is) {
		if (is == null || diskCache == null) {
			return false;
		}
		
		return diskCache.save(url, is);

	}

	@Override
	public InputStream open(String key) {
		if(key==null){
			return null;
		}
		
		return diskCache.openStream(key);
	}
}
