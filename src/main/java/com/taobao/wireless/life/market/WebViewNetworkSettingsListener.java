/*
 * Click handler that opens the system wireless settings from the web description screen, without
 * recording a statistic.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WebViewNetworkSettingsListener implements View.OnClickListener {

    final CommodityWebView owner;

    WebViewNetworkSettingsListener(CommodityWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        owner.startActivity(i);
    }

}
