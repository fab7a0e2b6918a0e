package com.taobao.wireless.life;

import android.content.DialogInterface;

/**
 * Dialog button handler for WelcomeActivity that does nothing on click, so the button has no
 * effect beyond what the dialog itself does.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    NoOpDialogListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
