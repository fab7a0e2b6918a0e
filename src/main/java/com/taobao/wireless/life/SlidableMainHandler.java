/*
 * Runs the activity's statistics setup on the handler's thread when message 1 arrives. Messages
 * with any other what value are ignored.
 */
package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;

final class SlidableMainHandler extends Handler {

    final SlidableMainActivity activity;

    SlidableMainHandler(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            SlidableMainActivity.initStatistics(activity);
            break;
        }
    }
}
