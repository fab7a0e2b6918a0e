/*
 * Dialog button handler that asks the web description screen to load its HTML description.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;

final class WebViewConfirmListener implements DialogInterface.OnClickListener {

    final CommodityWebView owner;

    WebViewConfirmListener(CommodityWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.loadHtmlDesc();
    }

}
