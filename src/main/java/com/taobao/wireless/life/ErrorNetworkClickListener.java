/*
 * Opens the system wireless settings screen from the cart's error layout, then logs the click. The
 * loader is kept only to reach its activity for startActivity.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ErrorNetworkClickListener implements View.OnClickListener {
    final CartLoader task;

    ErrorNetworkClickListener(CartLoader cartLoader) {
        super();
        this.task = cartLoader;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        task.activity.startActivity(intent);
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
    }
}
