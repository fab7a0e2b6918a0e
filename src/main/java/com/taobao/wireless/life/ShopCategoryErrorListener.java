/*
 * Reacts to the buttons of the shop category error view, reaching the activity's views and its
 * stored request through the response callback it holds.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.NetworkErrorListener;

/**
 * Handles the network error view on the shop category screen: reload sends the screen's request
 * again, settings opens the wireless settings.
 */
final class ShopCategoryErrorListener implements NetworkErrorListener {
    final ShopCategoryResponseCallback holder;

    ShopCategoryErrorListener(ShopCategoryResponseCallback callback) {
        holder = callback;
    }

    @Override
    public final void onSetNetwork() {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        holder.activity.startActivity(intent);
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onReload() {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        // The views are swapped before the request is resent through the same callback, so the
        // loading view shows while the request runs.
        holder.activity.errorView.setVisibility(View.GONE);
        holder.activity.loadingView.setVisibility(View.VISIBLE);
        // execute2 is given the activity's stored request object unchanged.
        holder.execute2(holder.activity.request);
    }
}
