/*
 * Discards the outcome of a business request: onSuccess and onError both return without acting, so
 * neither the response nor an HTTP error reaches the RefreshableView.
 */
package com.taobao.wireless.life.view;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

/**
 * 空回调函数
 * @see RefreshableView
 */
final class EmptyResponseCallback extends BizRequestRunner {

    final RefreshableView owner;

    EmptyResponseCallback(RefreshableView owner) {
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(int position, BizResponse response) {

    }

    @Override
    protected final void onError(int position, HttpErrorBean httpError) {
    }
}
