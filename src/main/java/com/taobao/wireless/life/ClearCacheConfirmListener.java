/*
 * Confirm-button handler for clearing the cache: it resets the activity's stopped flag, calls
 * markClearable, shows a progress dialog stored on the activity and starts the clearing thread.
 */
package com.taobao.wireless.life;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final MoreUnitActivity activity;

    ClearCacheConfirmListener(MoreUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.stopped = false;
        MoreUnitActivity.markClearable(activity);
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("清除缓存");
        activity.progressDialog.setMessage("减压中...");

        Thread ct = new CacheClearThread(activity);

        // When the dialog is dismissed for any reason, the listener sets stopped back to true.
        activity.progressDialog.setOnDismissListener(new ClearCacheDismissListener(this));
        activity.progressDialog.show();
        // The thread starts after progressDialog is assigned and shown, so the handler's later
        // dismiss finds it set.
        ct.start();
    }
}
