/*
 * Handles the two buttons of the full-screen load error view built in ThreadLoader.onError. One
 * opens wireless settings and the other restarts loading from page 1.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ErrorButtonListener implements View.OnClickListener {
	final ThreadLoader owner;
	final View settingsButton;
	final View reloadButton;

	ErrorButtonListener(final ThreadLoader owner, final View settingsButton,
			final View reloadButton) {
		this.owner = owner;
		this.settingsButton = settingsButton;
		this.reloadButton = reloadButton;
	}

	@Override
	public final void onClick(final View view) {
		if (view == this.settingsButton) {
			TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
			// Request code 0 lets the activity recognise the return from settings.
			this.owner.activity
					.startActivityForResult(
							new Intent("android.settings.WIRELESS_SETTINGS"), 0);
		} else if (view == this.reloadButton) {
			TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
			// The error view is swapped for the loading view, filling the layout, before the
			// request is re-run.
			this.owner.activity.listLayout
					.removeAllViews();
			this.owner.activity.listLayout
					.addView(this.owner.activity.loadingView, -1, -1);
			// Resets to the first page so the reload starts the list over.
			this.owner.request.putLong("pageIndex", 1L);
			this.owner.activity.loader.execute2(this.owner.request);
		}
	}
}
