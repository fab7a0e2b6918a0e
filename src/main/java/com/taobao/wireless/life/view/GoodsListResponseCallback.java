/*
 * Handles the goods list request for GoodsListView. A success is rendered only while refreshing is
 * false, and refreshing is then set, so later successes skip rendering. Every non-null response is
 * cached under GoodsList. When the view sits in SearchMainActivity, that activity is told to show
 * the list or the network error.
 */
package com.taobao.wireless.life.view;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.SearchMainActivity;

/**
 * 商品列表回调
 */
final class GoodsListResponseCallback extends BizRequestRunner {

    final GoodsListView owner;

    GoodsListResponseCallback(GoodsListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int position, BizResponse response) {
        if (!owner.refreshing) {
            owner.renderGoods(response);
            owner.refreshing = true;
        }

        if (response != null) {
            CacheManager.instance.putString("GoodsList", response.toString());
        }
        if (owner.getContext() instanceof SearchMainActivity) {
            ((SearchMainActivity) owner.getContext()).showGoodsList();
        }
    }

    @Override
    public final void onError(int position, HttpErrorBean error) {
        if (owner.getContext() instanceof SearchMainActivity) {
            ((SearchMainActivity) owner.getContext()).showNetworkError();
        }
    }
}
