/*
 * Lazily creates one scheduler whose construction registers a repeating wakeup alarm that starts
 * LocalService at once and then every two hours. cancelRepeat clears the instance and cancels that
 * alarm, so the next getInstance call schedules it again.
 */
package com.taobao.wireless.android.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class MessageRepeatScheduler {

	private static MessageRepeatScheduler instance;

	private MessageRepeatScheduler(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LocalService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				60 * 60 * 1000 * 2, pendingIntent);
		Log.d("message", "setMessageRepeat");
	}

	public static MessageRepeatScheduler getInstance(Context context) {
		// Only the first call after process start or after cancelRepeat registers the alarm; later
		// calls return the cached instance and ignore their context.
		if (instance == null) {
			instance = new MessageRepeatScheduler(context);
		}
		return instance;
	}

	public static void cancelRepeat(Context context) {
		instance = null;
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LocalService.class);
		// Same target component and request code 0 as the scheduling intent, so this matches the
		// registered alarm; FLAG_CANCEL_CURRENT also drops the existing pending intent.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
}
