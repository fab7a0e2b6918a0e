/*
 * On any broadcast it receives, initializes the app environment with the receiving context and
 * obtains the message repeat scheduler singleton through the application context.
 */
package com.taobao.wireless.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.message.MessageRepeatScheduler;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent i) {
		AppEnvironment.getInstance().init(context);
		MessageRepeatScheduler.getInstance(context.getApplicationContext());
	}

}
