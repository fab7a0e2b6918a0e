/*
 * Opens the full-screen image viewer for a gallery thumbnail unless the hosting detail activity
 * asks to skip it. It copies the product's image URLs, minus the last entry, into the intent and
 * selects the tapped position. Afterwards it tells the gallery's picture listener, if one is set,
 * that a picture was opened.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.ImageViewer;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.Item;

import java.util.ArrayList;
import java.util.List;

final class GalleryImageClickListener implements View.OnClickListener {
    final ImageGalleryAdapter adapter;
    final int position;

    GalleryImageClickListener(ImageGalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The skip flag comes from skipRefresh on one detail activity and from skipPause on the
        // other; any other context never skips.
        boolean skipOperation = false;
        if (adapter.context instanceof CommodityInforActivity) {
            CommodityInforActivity activity = (CommodityInforActivity) adapter.context;
            skipOperation = activity.skipRefresh;
        } else if (adapter.context instanceof CommodityInforActivityTaoke) {
            CommodityInforActivityTaoke activity = (CommodityInforActivityTaoke) adapter.context;
            skipOperation = activity.skipPause;
        }

        if (skipOperation) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(adapter.context, ImageViewer.class);

        List picUrls = new ArrayList();
        Item product = adapter.product;
        // The last entry of the product's image list is left out, so a list of five copies indexes
        // 0 to 3. ImageGalleryAdapter appends an "_extra_" marker to the list it receives from
        // getItemImgs.
        int size = product.getItemImgs().size() - 1;
        for (int i = 0; i < size; i++) {
            picUrls.add(product.getItemImgs().get(i));
        }
        intent.putExtra("show_page_number", true);
        intent.putExtra("pic_urls", (ArrayList) picUrls);
        // The gallery position becomes the viewer's initial page; it lines up with the URL index
        // because the marker cell is last.
        intent.putExtra("default_select", position);
        adapter.context.startActivity(intent);
        if (adapter.listener != null) {
            adapter.listener.onPictureOpened();
        }

        TBS.Page.ctrlClicked(CT.Image, "detail_page_bigpic");
    }
}
