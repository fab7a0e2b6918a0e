/*
 * Opens the system wireless settings screen by its action string. Unlike the cart and shop
 * category settings buttons, this click is not logged.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

final class SignedHistoryNetworkClickListener implements View.OnClickListener {
    final SignedHistoryListActivity activity;

    SignedHistoryNetworkClickListener(SignedHistoryListActivity signedHistoryListActivity) {
        super();
        this.activity = signedHistoryListActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        activity.startActivity(intent);
    }
}
