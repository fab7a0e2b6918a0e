/*
 * Click handler that asks the web description screen to repeat its request through
 * CommodityWebView.retryRequest.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class WebViewRefreshListener implements View.OnClickListener {

    final CommodityWebView owner;

    WebViewRefreshListener(CommodityWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        CommodityWebView.retryRequest(owner);
    }

}
