/*
 * Dialog button handler that opens MyFavoriteActivity from the browse view's context.
 */
package com.taobao.wireless.life.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.wireless.life.market.MyFavoriteActivity;

final class CommodityFavoriteListener implements DialogInterface.OnClickListener {
    final CommodityBrowseView owner;

    CommodityFavoriteListener(final CommodityBrowseView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is not dismissed here; only the favorites screen is started.
        Intent intent = new Intent(owner.context, MyFavoriteActivity.class);
        owner.context.startActivity(intent);
    }
}
