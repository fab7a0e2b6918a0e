/*
 * Receives the url each time the downloader sets a loaded image on a view.
 */
package com.taobao.wireless.android.imageloader;

public interface ImageLoadListener {
	public void onImageLoaded(String url);
}
