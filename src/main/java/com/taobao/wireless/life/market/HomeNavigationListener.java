/*
 * Reacts to ChooseMyFavoriteActivity's error view by opening HomeActivity when the view is
 * dismissed. The network-settings and reload callbacks do nothing.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;

import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class HomeNavigationListener implements NetworkErrorListener {
	@Override
	public final void onSetNetwork() {
	}

	@Override
	public final void onDismiss() {
		Intent intent = new Intent();
		intent.setClass(activity, HomeActivity.class);
		// If HomeActivity is already in the task, the activities above it are closed rather than a
		// new copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public final void onReload() {
	}

	final ChooseMyFavoriteActivity activity;


	HomeNavigationListener(ChooseMyFavoriteActivity activity) {
		this.activity = activity;
	}
}
