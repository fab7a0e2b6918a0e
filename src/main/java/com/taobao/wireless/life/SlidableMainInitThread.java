/*
 * Runs the login manager's automatic login away from the calling thread. The main activity is
 * passed both to get the manager and to the login call.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.android.login.LoginManager;

final class SlidableMainInitThread extends Thread {
    final SlidableMainActivity activity;

    SlidableMainInitThread(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        SlidableMainActivity slidablemainactivity = activity;
        LoginManager.getInstance(slidablemainactivity).autoLoginIfEnabled(slidablemainactivity);
    }
}
