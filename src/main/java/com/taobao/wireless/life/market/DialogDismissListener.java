/*
 * Dialog button handler for the item page that only dismisses the dialog; the owner it stores is
 * never read.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final CommodityInforActivityTaoke owner;

    DialogDismissListener(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
