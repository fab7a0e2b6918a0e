/*
 * Opens the system wireless settings from the error page built by ErrorCallback, using that
 * callback's activity, and logs the button click.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class NetworkSettingsClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		owner.activity.startActivity(intent);
		TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
	}

	final ErrorCallback owner;


	NetworkSettingsClickListener(ErrorCallback owner) {
		this.owner = owner;
	}
}
