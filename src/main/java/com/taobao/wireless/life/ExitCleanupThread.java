/*
 * Tears down app-wide state on a background thread at exit: clears the login session, stops the
 * NetworkMonitor singleton, and shuts down the statistics library last.
 */
package com.taobao.wireless.life;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;

final class ExitCleanupThread extends Thread {

    final SlidableMainActivity activity;

    ExitCleanupThread(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        super.run();
        LoginManager.clearSession();
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.stop();
        TBS.uninit();
    }
}
