/*
 * Dialog button handler that closes the dialog and opens the favorites screen from the item page.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;
import android.content.Intent;

final class FavoriteDialogListener implements DialogInterface.OnClickListener {

    final CommodityInforActivityTaoke owner;

    FavoriteDialogListener(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // No flags are set, so each click starts a new favorites activity on top of the task.
        Intent intent = new Intent(owner, MyFavoriteActivity.class);
        owner.startActivity(intent);
    }

}
