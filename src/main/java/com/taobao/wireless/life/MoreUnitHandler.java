/*
 * Handles the cache-clearing thread's completion on the UI thread. Message 1 closes the progress
 * dialog unless the activity is finishing, then shows a toast saying whether clearing completed or
 * was interrupted, chosen by the clearable flag.
 */
package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MoreUnitHandler extends Handler {
    final MoreUnitActivity activity;

    MoreUnitHandler(MoreUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!activity.isFinishing()) {
                    activity.progressDialog.dismiss();
                }
                if (activity.clearable) {
                    Toast.makeText(activity, "减压完成", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "减压中断", Toast.LENGTH_SHORT).show();
                }
                break;
            default :
        }
    }
}
