/*
 * Opens the system wireless settings screen when clicked, starting it from the activity held by
 * the owning ResultHandler.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		owner.activity.startActivity(intent);
	}

	final ResultHandler owner;


	SettingsClickListener(ResultHandler owner) {
		this.owner = owner;
	}
}
