/*
 * Dialog button handler for the web description screen that dismisses the dialog and unticks the
 * screen's version check box.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;

final class UncheckDialogListener implements DialogInterface.OnClickListener {

    final CommodityWebView owner;

    UncheckDialogListener(CommodityWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.versionCheckBox.setChecked(false);
    }

}
