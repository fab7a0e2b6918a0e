/*
 * Dialog button handler that closes the dialog and opens the shopping cart list from the item
 * page.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.wireless.life.ShoppingCartListActivity;

final class CartDialogListener implements DialogInterface.OnClickListener {

    final CommodityInforActivityTaoke owner;

    CartDialogListener(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(owner, ShoppingCartListActivity.class);
        // CLEAR_TOP reuses a cart screen already in the task and closes the activities above it,
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);

    }

}
