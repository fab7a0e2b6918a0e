/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever button it was.
 */
package com.taobao.wireless.life.view;

import android.content.DialogInterface;

/**
 * 关闭对话框动作
 * @see RefreshableView
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    final RefreshableView owner;

    
    DismissDialogListener(RefreshableView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
