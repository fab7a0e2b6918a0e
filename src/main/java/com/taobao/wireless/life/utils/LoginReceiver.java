/*
 * Forwards broadcasts to its menu: the login action calls onLoggedIn and any other action calls
 * onLoggedOut, so the actions it is registered for decide what counts as a logout.
 */
package com.taobao.wireless.life.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginReceiver extends BroadcastReceiver {

    final TWCustomMenu menu;
        
    LoginReceiver(TWCustomMenu twcustommenu) {
        menu = twcustommenu;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.taobao.wireless.life.user.login".equals(intent.getAction())) {
            menu.onLoggedIn();
        } else {
            menu.onLoggedOut();
        }
    }
}
