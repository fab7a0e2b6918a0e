package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Host;
import stubs.api.GroupService;

/** Test helper for the circle tests: a session of a user of stubs/data/signin.json, threads posted meanwhile, touches. */
final class Session {
    private Session() {
    }

    /** Signs the user in through LoginManager, as LoginActivity's task does, with the stand-in's app key. */
    static void signIn(String nick, String password) throws Exception {
        Host.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> keys = ReflectionHelpers.getField(AESDecrypter.getInstance(app), "mValues");
        keys.put("appKey", "21340001");
        keys.put("appSecret", "a282-stand-in-secret");
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        BizRequest request = new BizRequest();
        request.addParam("user", nick);
        request.addParam("pwd", password);
        assertEquals(0, LoginManager.getInstance(app).login(request).getErrorCode());
    }

    /** Threads another client posts meanwhile: "<prefix> 1" .. "<prefix> n", oldest first; their ids. */
    static List<String> post(String userId, String prefix, int n) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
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
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
