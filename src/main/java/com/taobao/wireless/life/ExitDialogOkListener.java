/*
 * Confirming exit closes the main activity. The dialog object and the pressed button's index are
 * ignored, so any dialog button wired to this listener exits.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

/**
 * The exit dialog's confirm button. startBackgroundTask runs before finish.
 */
final class ExitDialogOkListener implements android.content.DialogInterface.OnClickListener {

    final SlidableMainActivity activity;

    ExitDialogOkListener(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SlidableMainActivity.startBackgroundTask(activity);
        activity.finish();
    }
}
