/*
 * Click listener for the second button on the comment list's failure page. It opens the system
 * wireless settings screen, started from the response handler's activity.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class CommentListNetworkSettingsListener implements View.OnClickListener {
	final CommentListResponseHandler parent;

	CommentListNetworkSettingsListener(CommentListResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final View view) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		parent.activity.startActivity(intent);
	}
}
