/*
 * Dialog button for WelcomeActivity that first dismisses the dialog and then opens the system
 * wireless settings. The settings screen is started without a result request, so the activity gets
 * no callback on return.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WelcomeSettingsListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeSettingsListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 设置
        dialog.dismiss();
        final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }
}
