/*
 * Opens the target of a tapped favorites cell unless the adapter is in edit mode. The PageItem in
 * the cell's tag picks the route. Type 1 opens the product detail screen with a num_iid request
 * plus volume and score extras. Type 2 opens the same screen with a q/cid request, and any other
 * type hands the uri to an ACTION_VIEW intent. The detail class is chosen by the wht_type string
 * resource, where "taoke" selects the Taoke variant.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.wht.a282.R;

/**
 * 收藏夹条目点击监听器
 */
final class FavoriteItemClickListener implements View.OnClickListener {
    final FavoriteListAdapter adapter;

    FavoriteItemClickListener(FavoriteListAdapter favoriteListAdapter) {
        this.adapter = favoriteListAdapter;
    }

    @Override
    public void onClick(View view) {
        //编辑模式不可点击
        if (!adapter.editMode) {
            PageItem pageItem = (PageItem) view.getTag();
            if (pageItem != null) {
                Intent intent = new Intent();
                if (pageItem.type == 1) {
                    if ("taoke".equals(adapter.context.getResources().getString(R.string.wht_type))){
                        intent.setClass(adapter.context, CommodityInforActivityTaoke.class);
                    }else{
                        intent.setClass(adapter.context, CommodityInforActivity.class);
                    }
                    // Limit 4 keeps any commas after the third field inside strs[3]; fewer than
                    // three fields ends the click without launching anything. For
                    // "4.8,120,123456,x,y" the request gets num_iid 123456, volume 120 and score
                    // 4.8.
                    String[] strs = pageItem.uri.split(",", 4);
                    if (strs.length < 3) {
                        return;
                    }
                    BizRequest request = new BizRequest();
                    request.putString("num_iid", strs[2]);
                    intent.putExtra("request", request);
                    intent.putExtra("volume", strs[1]);
                    intent.putExtra("score", strs[0]);
                } else if (pageItem.type == 2) {
                    // Limit 2 splits only at the first comma, so "shoes,50010" gives q "shoes" and
                    // cid "50010", and any later commas stay in cid.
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
                // Records the click through TBS.Page.ctrlClicked as an image control named for the
                // favorites goods page.
                TBS.Page.ctrlClicked(CT.Image, "mylikelist_page_goods");
                adapter.context.startActivity(intent);
            }
        }
    }
}
