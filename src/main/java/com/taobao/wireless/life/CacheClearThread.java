/*
 * Background worker that empties a wanhuatong folder on external storage, if storage is mounted,
 * and another under the app's data directory, passing each existing folder to the activity's
 * clearCache. It then sends message 1 to the activity's handler so the UI thread can close the
 * progress dialog.
 */
package com.taobao.wireless.life;

import android.os.Environment;

import java.io.File;

final class CacheClearThread extends Thread {
    final MoreUnitActivity activity;

    CacheClearThread(MoreUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null) {
                String cacheRoot = path.toString() + "/wanhuatong/";
                File cacheDir = new File(cacheRoot);
                if (cacheDir.exists()) {
                    activity.clearCache(cacheDir);
                }
            }
        }

        // The internal folder is checked even when external storage is absent or unmounted.
        String file = new File(Environment.getDataDirectory(), "data/" + activity.getPackageName()).toString() + "/wanhuatong/";
        File internalCache = new File(file);
        if (internalCache.exists()) {
            activity.clearCache(internalCache);
        }

        activity.handler.sendEmptyMessage(1);
    }
}
