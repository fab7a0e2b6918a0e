/*
 * Exercises LoginManager's sign-in, session refresh, sign-out and refusal codes under Robolectric,
 * against the Host stubs. Each test gets a new singleton: setUp puts an app key and secret into
 * AESDecrypter's value map and clears the static instance before calling getInstance, and tearDown
 * removes both again. The login helper builds the four-parameter request the manager sends. The
 * broadcast helper scans every intent the application has sent for one action.
 */
package com.taobao.wireless.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.App;
import stubs.Host;
import stubs.Pages;
import stubs.SignIn;
import stubs.api.UserInfoService;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginManager manager;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // AESDecrypter's private mValues map is reached by reflection, and its entries are read by
        // the LoginManager built just after.
        Map<String, String> keys = ReflectionHelpers.getField(AESDecrypter.getInstance(app), "mValues");
        keys.put("appKey", "21340001");
        keys.put("appSecret", "a282-stand-in-secret");
        // LoginManager is a static singleton, so without nulling it the instance from an earlier
        // test, with its own state, would be reused.
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        manager = LoginManager.getInstance(app);
    }

    /** The keys stay with this test: with them the statistics SDK would start in later ones. */
    @After
    public void tearDown() {
        Map<String, String> keys = ReflectionHelpers.getField(AESDecrypter.getInstance(app), "mValues");
        keys.remove("appKey");
        keys.remove("appSecret");
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
    }

    /**
     * Null checkCodeId and checkCode are still added as params, which is how a sign-in that has
     * not been asked for a code is sent.
     */
    private BizResponse login(String user, String pwd, String checkCodeId, String checkCode) {
        BizRequest request = new BizRequest();
        request.addParam("user", user);
        request.addParam("pwd", pwd);
        request.addParam("checkCodeId", checkCodeId);
        request.addParam("checkCode", checkCode);
        return manager.login(request);
    }

    /**
     * Robolectric records every broadcast sent on the application, so this reports whether one
     * with the action was sent at any point since the test began.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signsInKeepsTheSessionAliveAndSignsOut() throws Exception {
        // Counted before sign-in so the wait below can find the first check request made after it,
        // at index pings.
        int pings = Pages.sysChecks.size();
        BizResponse answer = login("小花", "flower2013", null, null);
        assertEquals(0, answer.getErrorCode());
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("30001", LoginManager.userId);
        assertEquals("小花", manager.getUserName());
        assertTrue(broadcast("com.taobao.wireless.life.user.login"));
        // The user-info upload and the check request happen after login returns, so the test polls
        // until both have reached the stubs.
        assertTrue(App.waitFor(() -> UserInfoService.users.containsKey("30001") && Pages.sysChecks.size() > pings));
        assertEquals("小花", UserInfoService.users.get("30001").get("user_name"));
        assertTrue(Pages.sysChecks.get(pings).endsWith("clt_act=login1"));

        String sid = LoginManager.sid;
        assertEquals(0, manager.autoLogin().getErrorCode());
        // autoLogin succeeds with the stored token and must replace the sid with a new one.
        assertFalse(sid.equals(LoginManager.sid));

        manager.logout(app);
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(broadcast("com.taobao.wireless.life.user.logout"));
        // Sign-out keeps the user name, but autoLogin then answers 10, so the token no longer lets
        // it in.
        assertEquals("小花", manager.getUserName());
        assertEquals(10, manager.autoLogin().getErrorCode());
    }

    @Test
    public void eachRefusalHasItsCodeAndTheCheckCodeComesAfterThreeWrongPasswords() throws Exception {
        // An unknown user gets 8, before any wrong-password count begins.
        assertEquals(8, login("nobody", "x", null, null).getErrorCode());
        for (int i = 0; i < 3; i++) {
            assertEquals(2, login("buyer01", "wrong", null, null).getErrorCode());
        }
        assertEquals("密码错误", LoginManager.errorMessage);
        // After three wrong passwords even the right one is refused with 3, and that answer
        // carries the check-code id and picture URL.
        BizResponse needCode = login("buyer01", "buyer-pass", null, null);
        assertEquals(3, needCode.getErrorCode());
        String id = (String) needCode.getData("checkCodeId");
        assertNotNull(needCode.getData("checkCodeUrl"));

        // A wrong code answers 4. fetchCheckCode for the same id then returns that id's picture,
        // and SignIn.checkCode gives the value that lets the right password through.
        assertEquals(4, login("buyer01", "buyer-pass", id, "0000").getErrorCode());
        BizResponse newCode = manager.fetchCheckCode(id);
        assertEquals(Pages.picture("checkcode/" + id + ".png"), newCode.getData("checkCodeUrl"));
        assertEquals(0, login("buyer01", "buyer-pass", id, SignIn.checkCode(id)).getErrorCode());
        assertEquals("30002", LoginManager.userId);
    }

    @Test
    public void anUnknownSessionAndAWrongSignAreRefused() throws Exception {
        // Saved in accounts_pref the way a remembered account is read, but with a token the stub
        // does not know, which gives 7.
        app.getSharedPreferences("accounts_pref", 0).edit().putString("user_name", "小花").putString("session_token", "expired").commit();
        assertEquals(7, manager.autoLogin().getErrorCode());

        Map<String, String> keys = ReflectionHelpers.getField(AESDecrypter.getInstance(app), "mValues");
        // With a wrong secret and a newly built manager, the stub refuses the sign: autoLogin gets
        // 6 and a password sign-in gets 5. tearDown removes the key afterwards.
        keys.put("appSecret", "not-the-secret");
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        manager = LoginManager.getInstance(app);
        assertEquals(6, manager.autoLogin().getErrorCode());
        assertEquals(5, login("小花", "flower2013", null, null).getErrorCode());
    }
}
