/*
 * How a load ended: finished, error, or refused because that url is already loading.
 */
package com.taobao.wireless.android.net;

public enum LoadState {
	finished, error, hasLoading
}
