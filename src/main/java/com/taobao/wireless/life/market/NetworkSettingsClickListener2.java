/*
 * Network-settings button of CommodityResultHandler's error layout; it opens the system wireless
 * settings from the handler's owner activity and records no statistic.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class NetworkSettingsClickListener2 implements View.OnClickListener {

    final CommodityResultHandler handler;

    NetworkSettingsClickListener2(CommodityResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        handler.owner.startActivity(intent);
    }

}
