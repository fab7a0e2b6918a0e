/*
 * Handles the network error view of RefreshableView: set-network logs a click and opens the system
 * wireless settings, reload logs a click, reruns the owner's show2 and makes browseView visible
 * again, and dismiss does nothing.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * RefreshableView的异常处理
 * @see RefreshableView
 */
final class RefreshableErrorListener implements NetworkErrorListener {

    final RefreshableView owner;

    RefreshableErrorListener(RefreshableView owner) {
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
        owner.show2();
        owner.browseView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDismiss() {
    }
}
