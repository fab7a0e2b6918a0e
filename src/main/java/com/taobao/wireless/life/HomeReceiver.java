/*
 * Broadcast receiver that ignores the intent's content and asks the home activity to refresh its
 * message count whenever a broadcast reaches it.
 */
package com.taobao.wireless.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.updateMessageCount();
    }
}
