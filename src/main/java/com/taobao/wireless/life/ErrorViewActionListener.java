/*
 * Reacts to the main screen's error view. Settings opens wireless settings, reload calls the main
 * activity's loadIndex again, and dismiss does nothing.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class ErrorViewActionListener implements NetworkErrorListener {
	final LoadResultCallback loadCallback;

	ErrorViewActionListener(final LoadResultCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	@Override
	public final void onSetNetwork() {
		TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
		final Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
		// Started without requesting a result, unlike ErrorButtonListener.
		this.loadCallback.mainActivity.startActivity(intent);
	}

	@Override
	public final void onReload() {
		TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
		this.loadCallback.mainActivity.loadIndex();
	}

	@Override
	public final void onDismiss() {
	}
}
