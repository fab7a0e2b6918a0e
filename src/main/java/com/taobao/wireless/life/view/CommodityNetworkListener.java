/*
 * Network error actions for the commodity browse view. The settings action logs a click and opens
 * the system wireless settings. Reload logs a click and calls showCurrentList again. Dismiss does
 * nothing.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class CommodityNetworkListener implements NetworkErrorListener {
    final CommodityBrowseView owner;

    CommodityNetworkListener(final CommodityBrowseView owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        // do nothing
    }

    @Override
    public final void onSetNetwork() {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        owner.context.startActivity(intent);
    }

    @Override
    public final void onReload() {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        owner.showCurrentList();
    }
}
