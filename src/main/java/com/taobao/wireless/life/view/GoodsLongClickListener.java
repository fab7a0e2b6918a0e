/*
 * Records which goods cell was long-pressed by storing its PageItem tag as the adapter's
 * currentItem. Returning true consumes the long click, so no further long-press handling follows.
 */
package com.taobao.wireless.life.view;

import android.view.View;

import com.taobao.wireless.life.market.model.PageItem;

/**
 * GoodsAdapter的视图长按监听器
 * @see GoodsAdapter
 */
final class GoodsLongClickListener implements View.OnLongClickListener {

    final GoodsAdapter adapter;

    
    GoodsLongClickListener(GoodsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        // 保存当前选中的PageItem
        adapter.currentItem = (PageItem) v.getTag();
        return true;
    }
}
