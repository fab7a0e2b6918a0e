/*
 * Lazily created singleton. When started, it keeps the application context, creates a file cache,
 * initialises the shared cache, image cache and HTTP fetcher with the context, and registers a
 * receiver for connectivity changes. Stopping clears expired cache entries.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.content.IntentFilter;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.cache.FileCache;
import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.net.DefaultHttpFetcher;

public final class NetworkMonitor
{
  private static NetworkMonitor instance;
  public Context appContext;
  public String networkType = "wifi";
  public FileCache manager;
  private boolean started = false;

  private NetworkMonitor()
  {
  }

  /**
   * The lazy creation has no synchronization, so callers are expected to use it from a single
   * thread.
   */
  public static NetworkMonitor getInstance()
  {
    if (instance == null)
      instance = new NetworkMonitor();
    return instance;
  }

  public final void start(Context context)
  {
    this.started = true;
    this.appContext = context.getApplicationContext();
    this.manager = new FileCache(context);
    CacheManager.instance.init(context);
    ImageCacheManager.getInstance().init(context);
    DefaultHttpFetcher.instance.setContext(context);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    // The receiver is registered on the application context, so it is not tied to the lifetime of
    // any one activity.
    this.appContext.registerReceiver(receiver, filter);
  }

  public final void stop()
  {
    CacheManager.instance.clearExpired();
    this.started = false;
  }
}
