/*
 * Drives the app to its home page and switches the test user's sign-in state for the other tests.
 * The app keys live in the private value map of the application's AESDecrypter, which appKeys
 * reaches by reflection. start empties that map. signIn fills it only while LoginManager is
 * rebuilt and logs in, then empties it again. signOut only clears the login session and leaves the
 * map alone.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.App;

/** Test helper: the home page's start, and a user of stubs/data/signin.json signed in or out. */
public final class Session {
    private Session() {
    }

    /** The launcher, splash and home page, waited on until the home page has saved the server's settings. */
    public static HomeActivity start() throws Exception {
        appKeys().clear(); // as on this host: no app key, so the home page starts no statistics SDK
        HomeActivity home = App.home(App.launch());
        App.tab(home, "main");
        App.waitFor(() -> AppEnvironment.getPreference(home, "my_order_url") != null);
        return home;
    }

    /** Signs in through LoginManager, as LoginActivity does with its form (the app's own key is hidden). */
    public static void signIn(String nick, String password) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> keys = appKeys();
        keys.put("appKey", "21340001");
        keys.put("appSecret", "a282-stand-in-secret");
        // Nulling the singleton makes getInstance build a new LoginManager now, while the keys are
        // in the map; one built earlier would keep what it read before.
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        BizRequest form = new BizRequest();
        form.addParam("user", nick);
        form.addParam("pwd", password);
        assertEquals(0, LoginManager.getInstance(app).login(form).getErrorCode());
        // LoginManager keeps its own copy; taken away again, the statistics SDK stays off as on this host.
        keys.remove("appKey");
        keys.remove("appSecret");
    }

    private static Map<String, String> appKeys() {
        // getField returns the decrypter's own map object, so the clear, puts and removes in this
        // class change what the app itself reads.
        return ReflectionHelpers.getField(AESDecrypter.getInstance(RuntimeEnvironment.getApplication()), "mValues");
    }

    public static void signOut() {
        LoginManager.clearSession();
    }
}
