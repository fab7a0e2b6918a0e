package com.taobao.wireless.life;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Settings button shown by CheckinInfoRequest on a network failure: it opens the system wireless
 * settings from CheckInActivity, reached through the owning request's activity field.
 */
final class NetworkSettingsClickListener implements
        android.view.View.OnClickListener {

    final CheckinInfoRequest owner;

    NetworkSettingsClickListener(CheckinInfoRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        owner.activity.startActivity(intent);
    }
}
