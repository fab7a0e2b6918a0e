/*
 * Turns a loaded goods page into adapter state and reports the outcome through performAction: 0
 * after rows are added, 2 for an empty page and 1 on error. Successes are dropped entirely while
 * the adapter's autoLoad is false, as after refresh, but errors are always reported.
 */
package com.taobao.wireless.life.view;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.model.PageBean;

import org.json.JSONObject;

/**
 * 商品列表加载回调
 * @see GoodsAdapter
 */
final class GoodsLoadCallback extends BizRequestRunner {

    final GoodsAdapter adapter;

    
    GoodsLoadCallback(GoodsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onSuccess(int position, BizResponse response) {
        if (adapter.autoLoad) {
            JSONObject jsonObject = response.getJson();
            PageBean response2 = new PageBean(jsonObject);
            if (response2.getItems().size() == 0) {
                adapter.performAction(2);
            } else {
                // The page's isShowPrice decides whether the adapter shows price captions. The
                // cart listener, if set, hears of the page before action 0.
                adapter.showTitle = response2.isShowPrice();
                adapter.dataSource.addRow(response2);
                if (adapter.cartListener != null) {
                    adapter.cartListener.onCartChanged(response2);
                }
                adapter.performAction(0);
            }
        }
    }

    @Override
    public final void onError(int position, HttpErrorBean httpError) {
        adapter.performAction(1);
    }
}
