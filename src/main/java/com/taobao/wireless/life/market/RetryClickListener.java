/*
 * Retry button of CommodityResultHandler's error layout. It restarts loading only when the owner's
 * request type is 1 and a request is stored; in any other state the click does nothing.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final CommodityResultHandler handler;

    RetryClickListener(CommodityResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        if (handler.owner.requestType == 1
                && handler.owner.request != null) {
            CommodityInforActivityTaoke.startLoading(handler.owner, handler.owner.requestType,
                    handler.owner.request);

        }
    }

}
