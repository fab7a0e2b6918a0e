/*
 * Handles the three buttons of the network error view on the app recommendation screen:
 * set-network logs a click and opens the system wireless settings, reload logs a click and fetches
 * again through the owner's loadFromNetwork, and dismiss does nothing.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * 推荐应用--异常处理器
 * @see AppRecommendView
 */
final class AppRecommendErrorListener implements NetworkErrorListener {

    final AppRecommendView owner;

    AppRecommendErrorListener(AppRecommendView owner) {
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
        owner.loadFromNetwork();
    }

    @Override
    public final void onDismiss() {
    }
}
