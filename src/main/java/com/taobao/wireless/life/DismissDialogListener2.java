/*
 * Dialog button handler that closes its dialog whichever button was pressed and takes no other
 * action.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final MoreUnitActivity activity;

    DismissDialogListener2(MoreUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
