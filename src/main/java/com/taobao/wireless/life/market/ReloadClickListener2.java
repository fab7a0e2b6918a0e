/*
 * Reload button of CommodityLoadCallback's error layout. If the item page still holds a request,
 * it restarts loading with the stored request type and request.
 */
package com.taobao.wireless.life.market;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ReloadClickListener2 implements View.OnClickListener {

    final CommodityLoadCallback handler;

    ReloadClickListener2(CommodityLoadCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        // With no stored request nothing reloads, but the click is still recorded below.
        if (handler.owner.request != null) {
            CommodityInforActivityTaoke.startLoading(handler.owner, handler.owner.requestType,
                    handler.owner.request);

        }

        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
    }

}
