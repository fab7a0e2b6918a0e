/*
 * Network-settings button of CommodityLoadCallback's error layout; it opens the system wireless
 * settings from the item page and then records the click.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class SetNetworkClickListener implements View.OnClickListener {

    final CommodityLoadCallback handler;

    SetNetworkClickListener(CommodityLoadCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        handler.owner.startActivity(intent);

        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
    }

}
