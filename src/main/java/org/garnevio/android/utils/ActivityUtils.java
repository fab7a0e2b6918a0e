/*
 * Reads the activity currently in front from the ActivityManager's list of running tasks.
 */
package org.garnevio.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public final class ActivityUtils {
    /**
     * The activity on top of the running task; null when it cannot be told.
     */
    public static ComponentName getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the most recent, whose top activity is the one in front.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (SecurityException e) {
            // no permission to read the tasks
        }
        // Only SecurityException is absorbed. An empty task list also ends here with null; other
        // exceptions reach the caller.
        return null;
    }
}
