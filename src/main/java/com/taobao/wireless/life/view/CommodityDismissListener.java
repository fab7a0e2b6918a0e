/*
 * Dialog button handler for the commodity browse view. It closes the dialog and ignores which
 * button was pressed.
 */
package com.taobao.wireless.life.view;

import android.content.DialogInterface;

final class CommodityDismissListener implements DialogInterface.OnClickListener {
    final CommodityBrowseView owner;

    CommodityDismissListener(final CommodityBrowseView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
