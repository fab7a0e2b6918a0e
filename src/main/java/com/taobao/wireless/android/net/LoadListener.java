/*
 * A callback told how the load of a url ended, with the answer stream when it succeeded.
 */
package com.taobao.wireless.android.net;

import java.io.InputStream;

public interface LoadListener {
	void onLoadState(String url, LoadState state, InputStream in);
}
