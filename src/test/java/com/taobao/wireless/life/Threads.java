/*
 * Lets the circle tests act as another client on the group service. post publishes numbered
 * threads and returns their ids in posting order, and delete takes such a list back out after a
 * test. params turns alternating key and value strings into the map these calls take, and touch
 * sends a synthetic touch event.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.api.GroupService;

/** Test helper for the circle tests: threads another client posts meanwhile, and touches. */
final class Threads {
    private Threads() {
    }

    /** Threads another client posts meanwhile: "<prefix> 1" .. "<prefix> n", oldest first; their ids. */
    static List<String> post(String userId, String prefix, int n) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // For prefix "p" and n 3 this posts "p 1", "p 2" and "p 3", oldest first; n of 0 or
            // less posts nothing.
            ids.add(GroupService.publishThread(params("userId", userId, "content", prefix + " " + i, "type", "1")).getString("threadId"));
        }
        return ids;
    }

    static void delete(String userId, List<String> threadIds) throws Exception {
        for (String id : threadIds) {
            GroupService.deleteThread(params("userId", userId, "threadId", id, "groupId", "1"));
        }
    }

    static Map<String, Object> params(String... pairs) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        return p;
    }

    static void touch(View view, int action, float y) {
        // Down time and event time are both 0 and x is fixed at 10, so only the action and y
        // differ between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
