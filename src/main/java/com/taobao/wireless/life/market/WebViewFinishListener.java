/*
 * Click handler that finishes the web description activity it holds whenever the bound view is
 * clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class WebViewFinishListener implements View.OnClickListener {

    final CommodityWebView owner;

    WebViewFinishListener(CommodityWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
