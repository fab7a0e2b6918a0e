/*
 * Keeps one shared list of activities that starts recording only when a commodity-info activity of
 * either kind arrives, then takes every later push. finishAbove trims the list, and remove drops a
 * single entry.
 */
package com.taobao.wireless.life.utils;

import android.app.Activity;

import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;

import java.util.LinkedList;

public final class ActivityStack {

    private final LinkedList activities;
    private static ActivityStack instance = null;

    /*
     * 单例
     */
    private ActivityStack() {
        activities = new LinkedList();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
    
    /**
     * When the list is empty, any other kind of activity is ignored, so the list always begins
     * with a commodity-info activity.
     */
    public final void push(Activity activity) {
        if (activities.isEmpty()) {
            if (activity instanceof CommodityInforActivity
                    || activity instanceof CommodityInforActivityTaoke) {
                activities.offer(activity);
            }
        } else {
            activities.offer(activity);
        }
    }
    
    /**
     * Scans from the newest entry for the second-newest commodity-info activity, takes its index,
     * then polls and finishes that many entries from the head, which are the oldest. Example: five
     * entries with commodity activities at indices 1 and 3 give index 1, so only entry 0 is
     * finished. With fewer than two matches the scan ends on index 0 and nothing is removed.
     */
    @SuppressWarnings("rawtypes")
    public final void finishAbove() {
        int i = activities.size() - 1;
        int cnt = 0;
        Activity activity = null;
        do {
            if (i < 0) {
                break;
            }
            activity = (Activity) activities.get(i);
            if (activity instanceof CommodityInforActivity
                    || activity instanceof CommodityInforActivityTaoke) {
                cnt++;
                if (cnt == 2)
                    break;
            }
            i--;
        } while (true);
        i = activities.indexOf(activity);
        if (i >= 0) {
            i = activities.size() - i;
            while (activities.size() > i) {
                Activity activity1 = (Activity) activities.poll();
                if (activity1 != null) {
                    activity1.finish();
                }
            }
        }
    }
    
    
    public final void remove(Activity activity) {
        activities.remove(activity);
    }
}
