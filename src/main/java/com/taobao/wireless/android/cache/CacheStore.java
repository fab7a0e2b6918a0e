/*
 * Contract for stores that save and reopen byte streams under a string key.
 */
package com.taobao.wireless.android.cache;

import java.io.InputStream;

public abstract interface CacheStore {
	public abstract InputStream open(String key);
	public abstract boolean save(String key, InputStream is);
}
