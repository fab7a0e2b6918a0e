/*
 * Handles the network error view of ServerLocateSpecialView: set-network logs a click and opens
 * the system wireless settings, reload logs a click and asks the owner to showContent again, and
 * dismiss does nothing.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * ServerLocateSpecialView的异常处理
 * @see ServerLocateSpecialView
 */
final class LocateErrorListener implements NetworkErrorListener {

    final ServerLocateSpecialView owner;

    LocateErrorListener(ServerLocateSpecialView owner) {
        this.owner = owner;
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
        owner.showContent();

    }

    @Override
    public final void onDismiss() {

    }
}
