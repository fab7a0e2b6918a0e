/*
 * Runs fetches on a three-thread pool and records each running url in loading, so one url is never
 * fetched twice at once. A refused duplicate is reported on the caller's thread; every other
 * result is reported on a pool thread.
 */
package com.taobao.wireless.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches resources (pictures) off the caller's thread and tells the listener how each ended.
 */
public final class ResourceLoader {
	/**
	 * At most three fetches run at once; later ones wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The url of each fetch not yet ended. */
	private final Map loading = new HashMap();

	public final void load(final String url, final LoadListener listener) {
		synchronized (loading) {
			if (loading.containsKey(url)) {
				listener.onLoadState(url, LoadState.hasLoading, null);
				return;
			}
			// Submitted while holding the lock. The worker's remove takes the same lock, so it
			// cannot run before this put has stored the Future.
			loading.put(url, executor.submit(new Runnable() {
				public void run() {
					InputStream in = null;
					try {
						in = DefaultHttpFetcher.instance.get(url);
					} catch (IOException e) {
						e.printStackTrace();
					}
					synchronized (loading) {
						// Removed before the listener is called, so the listener may load the same
						// url again.
						loading.remove(url);
					}
					// in is null only when get threw; the stream is not closed here.
					listener.onLoadState(url, in == null ? LoadState.error : LoadState.finished, in);
				}
			}));
		}
	}

	public final void cancelAll() {
		synchronized (loading) {
			for (Iterator it = loading.values().iterator(); it.hasNext();)
				((Future) it.next()).cancel(true);
			loading.clear();
		}
	}
}
