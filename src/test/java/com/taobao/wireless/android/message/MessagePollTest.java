/*
 * Runs one message poll end to end. With user_id saved in accounts_pref and the MessageService
 * binder registered, building MessageRepeatScheduler schedules an alarm whose saved intent starts
 * LocalService. The test waits for the package's ".messages" broadcast, then checks the last ids
 * stored in default preferences, the unread rows in TbWirelessDataProvider, the notification
 * title, and that a second load returns null. Finally it marks one message read, resets
 * message_id, and saves the reloaded messages again, showing that stored rows are not duplicated
 * and keep their status.
 */
package com.taobao.wireless.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.taobao.wireless.life.provider.TbWirelessDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.App;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MessagePollTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int unread() {
        // Rows with status 0 count as unread; the cursor is closed so repeated calls do not leak
        // it.
        Cursor c = app.getContentResolver().query(TbWirelessDataProvider.messageUri, null, "status=0", null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private boolean told() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((app.getPackageName() + ".messages").equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theAlarmedServiceSavesNewMessagesOnceAndTellsOfThem() throws Exception {
        Host.setUp();
        app.getSharedPreferences("accounts_pref", 0).edit().putString("user_id", "30001").commit();
        // Robolectric binds a service only to a binder registered for it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                Robolectric.setupService(MessageService.class).onBind(null));
        MessageRepeatScheduler.getInstance(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduler's PendingIntent is unwrapped to the intent it carries, so the service is
        // started exactly as the alarm would start it.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(LocalService.class, alarm).create().startCommand(0, 1);
        assertTrue(App.waitFor(this::told));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The highest ids seen, 103 and 5001, are stored, and with them in place a further load
        // returns null.
        assertEquals(103, prefs.getInt("message_id", 0));
        assertEquals(5001, prefs.getLong("reply_id", 0));
        assertEquals(3, unread());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("你有3条新消息", notifications.getActiveNotifications()[0].getNotification().extras.getCharSequence("android.title").toString());
        assertNull(new MessageLoader().loadMessages(app));

        ContentValues read = new ContentValues();
        read.put("status", 1);
        app.getContentResolver().update(TbWirelessDataProvider.messageUri, read, "message_id=?", new String[] {"101"});
        // Setting message_id back to 0 makes the loader fetch all three messages again, so the
        // save must match them to the stored rows: three rows remain, and only message 101, marked
        // read, leaves the unread count at 2.
        prefs.edit().putInt("message_id", 0).commit();
        MessageLoader.saveMessages(app, new MessageLoader().loadMessages(app));
        assertEquals(2, unread());
        Cursor all = app.getContentResolver().query(TbWirelessDataProvider.messageUri, null, null, null, null);
        assertEquals(3, all.getCount());
        all.close();
    }
}
