/*
 * Reacts to the list screen's network error view. Each click is recorded, and then either the
 * wireless settings open or the topic is requested again through the owner's loadTopic. Dismiss
 * does nothing.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class SpecialListErrorListener implements NetworkErrorListener {

    final SpecialListCallback parent;

    SpecialListErrorListener(SpecialListCallback handler) {
        this.parent = handler;
    }

    @Override
    public final void onSetNetwork() {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        parent.owner.startActivity(intent);
    }

    @Override
    public final void onReload() {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        parent.owner.loadTopic();
    }

    @Override
    public final void onDismiss() {
    }

}
