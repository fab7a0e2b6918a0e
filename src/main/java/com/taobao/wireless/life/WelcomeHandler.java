/*
 * Receives WelcomeActivity's messages: what code 2 calls refreshBadge and every other code is
 * ignored. It runs on the looper of the thread that created it.
 */
package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            activity.refreshBadge();
            break;
        }
    }
}
