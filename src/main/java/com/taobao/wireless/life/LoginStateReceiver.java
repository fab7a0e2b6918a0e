/*
 * Watches login state broadcasts for UserUnitActivity. The login action only calls
 * UserUnitActivity.noop, and every other action received switches the screen to its logged-out
 * state.
 */
package com.taobao.wireless.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginStateReceiver extends BroadcastReceiver {
	final UserUnitActivity activity;

	LoginStateReceiver(final UserUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if ("com.taobao.wireless.life.user.login".equals(intent.getAction())) {
			UserUnitActivity.noop();
		} else {
			this.activity.showLoggedOut();
		}
	}
}
