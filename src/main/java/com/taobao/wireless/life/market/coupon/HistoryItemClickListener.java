/*
 * Opens the target of a tapped browsing-history cell, read from the PageItem in the view's tag.
 * Type 1 opens the product detail screen with num_iid, volume, promoted_service and score taken
 * from the comma-separated uri. Type 2 opens the same screen with a q/cid search request, and
 * other types open the uri through ACTION_VIEW. Unlike the favorites listener it has no edit-mode
 * check.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.wht.a282.R;

/**
 * 浏览记录条目点击监听器
 */
final class HistoryItemClickListener implements View.OnClickListener {
    final HistoryListAdapter adapter;

    HistoryItemClickListener(HistoryListAdapter ila) {
        this.adapter = ila;
    }

    @Override
    public void onClick(View view) {
        PageItem pageItem = (PageItem) view.getTag();
        if (pageItem != null) {
            Intent intent = new Intent();
            if (pageItem.type == 1) {
                    // A wht_type resource value of "taoke" selects the Taoke detail screen.
                    if ("taoke".equals(adapter.context.getResources().getString(R.string.wht_type))){
                        intent.setClass(adapter.context, CommodityInforActivityTaoke.class);
                    }else{
                        intent.setClass(adapter.context, CommodityInforActivity.class);
                    }
                // Exactly four fields are required, and the last keeps any further commas;
                // "4.8,120,123456,a,b" gives promoted_service "a,b". Anything shorter returns
                // without launching.
                String[] strs = pageItem.uri.split(",", 4);
                if (strs.length != 4) {
                    return;
                }
                BizRequest request = new BizRequest();
                request.putString("num_iid", strs[2]);
                intent.putExtra("request", request);
                intent.putExtra("volume", strs[1]);
                intent.putExtra("promoted_service", strs[3]);
                intent.putExtra("score", strs[0]);
            } else if (pageItem.type == 2) {
                // Splits at the first comma only; a uri without a comma returns early.
                String[] strs = pageItem.uri.split(",", 2);
                if (strs.length != 2) {
                    return;
                }
                if ("taoke".equals(adapter.context.getResources().getString(R.string.wht_type))){
                    intent.setClass(adapter.context, CommodityInforActivityTaoke.class);
                }else{
                    intent.setClass(adapter.context, CommodityInforActivity.class);
                }
                BizRequest request = new BizRequest();
                request.putString("q", strs[0]);
                request.putString("cid", strs[1]);
                intent.putExtra("request", request);
                adapter.context.startActivity(intent);
            } else {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageItem.uri));
                adapter.context.startActivity(viewIntent);
            }
            adapter.context.startActivity(intent);
        }
    }
}
