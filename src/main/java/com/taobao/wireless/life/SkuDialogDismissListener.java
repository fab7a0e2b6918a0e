/*
 * Dismisses the dialog whose button was pressed; the button index and the stored page are not
 * used.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class SkuDialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final SkuSelectPage page;

    SkuDialogDismissListener(SkuSelectPage skuSelectPage) {
        super();
        this.page = skuSelectPage;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
