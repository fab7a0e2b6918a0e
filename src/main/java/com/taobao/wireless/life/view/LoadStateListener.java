package com.taobao.wireless.life.view;

/**
 * Outcomes of a load: finished, failed, or nothing more to load.
 */
public abstract interface LoadStateListener {
	public abstract void onLoadFailed();

	public abstract void onLoadFinish();

	public abstract void onNoMoreItems();
}
