/*
 * Dialog button that finishes WelcomeActivity; unlike ExitAppListener, it does not call
 * System.exit.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class WelcomeFinishListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    WelcomeFinishListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
