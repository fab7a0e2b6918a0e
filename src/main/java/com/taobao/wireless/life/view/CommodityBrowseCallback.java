/*
 * Request runner bound to a CommodityBrowseView. Both its success handler and its error handler
 * are empty, so they change nothing.
 */
package com.taobao.wireless.life.view;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class CommodityBrowseCallback extends BizRequestRunner {
    final CommodityBrowseView owner;

    CommodityBrowseCallback(final CommodityBrowseView owner) {
        this.owner = owner;
    }

    @Override
    protected final void onError(int statusCode, HttpErrorBean error) {
    }

    @Override
    protected final void onSuccess(int statusCode, BizResponse response) {
    }
}
