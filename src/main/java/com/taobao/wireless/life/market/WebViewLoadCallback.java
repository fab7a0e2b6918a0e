/*
 * Request callback for the web description screen, tagged with the mode it was started for. Each
 * callback compares its mode with the owner's current requestType and does nothing if they differ.
 * When they match, the start shows the progress bar, a success renders the response, and a failure
 * shows the network error.
 */
package com.taobao.wireless.life.market;

import android.view.View;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class WebViewLoadCallback extends BizRequestRunner {

    final CommodityWebView owner;

    private int mode;

    public WebViewLoadCallback(CommodityWebView owner, int mode) {
        this.owner = owner;
        this.mode = mode;
        // Creating a callback stops whatever the web view is still loading, so the new request's
        // output is not mixed with an older page.
        if (owner.webView != null) {
            owner.webView.stopLoading();
        }
    }

    @Override
    protected final void onStart() {
        if (mode == owner.requestType) {
            if (owner.progressBar != null && !owner.progressBar.isShown()) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final void onSuccess(int id, BizResponse response) {
        // For example, a mode 2 callback that finishes after the owner has switched to requestType
        // 1 is dropped, so the older response cannot overwrite the newer view.
        if (mode == owner.requestType) {
            // Mode 1 (getItemDesc) renders pages; every other mode renders the HTML description.
            if (mode == 1) {
                CommodityWebView.onPagesLoaded(owner, response);
            } else {
                CommodityWebView.onDescLoaded(owner, response);
            }
        }
    }

    @Override
    protected final void onError(int id, HttpErrorBean errorBean) {
        if (mode == owner.requestType) {
            owner.showNetworkError();
        }
    }

}
