/*
 * Dismiss handler for the cache-clearing progress dialog; it reaches the activity through the
 * confirm listener and sets its stopped flag.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class ClearCacheDismissListener implements DialogInterface.OnDismissListener {
    final ClearCacheConfirmListener outer;

    ClearCacheDismissListener(ClearCacheConfirmListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        outer.activity.stopped = true;
    }
}
