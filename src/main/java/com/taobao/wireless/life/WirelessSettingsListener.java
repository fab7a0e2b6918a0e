package com.taobao.wireless.life;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Click handler that opens the system wireless and network settings screen through
 * Settings.ACTION_WIRELESS_SETTINGS, leaving the current screen beneath it.
 */
final class WirelessSettingsListener implements View.OnClickListener {
    final SearchMainActivity activity;

    WirelessSettingsListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(i);
    }
}
