/*
 * Dialog button that ends the whole app: it finishes WelcomeActivity and then calls
 * System.exit(0), which stops the process and not only the activity.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {

    final WelcomeActivity activity;

    ExitAppListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(0);
    }
}
