/*
 * Calls refreshBadge on its menu for every broadcast it receives, whatever the action.
 */
package com.taobao.wireless.life.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    
    final TWCustomMenu menu;
        
    RefreshReceiver(TWCustomMenu twcustommenu) {
        menu = twcustommenu;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        menu.refreshBadge();
    }
}
