package com.taobao.wireless.life.view;

/**
 * Lifecycle callbacks for a load: start, then either finish or error.
 */
public abstract interface LoadStateListener {
	public abstract void onLoadStart();

	public abstract void onLoadFinish();

	public abstract void onLoadError();
}
