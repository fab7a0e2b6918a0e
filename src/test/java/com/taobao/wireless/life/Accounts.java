/*
 * Puts the tests' app into a known sign-in state. signedOut resets the Host stubs, the
 * LoginManager singleton and the stored session. canSignIn first places the key and secret in
 * AESDecrypter's map so the new manager can sign, and signIn builds on it and throws unless login
 * returns 0. forget undoes canSignIn and has to run after each test that used it.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.Host;

/** Sessions for the tests: a LoginManager of this test's app, and the sign-in stand-in's app key where the app reads it. */
final class Accounts {
    private Accounts() {
    }

    private static Map<String, String> keys() {
        // The map is private in AESDecrypter and is reached by reflection; entries put here are
        // read by the LoginManager built afterwards.
        return ReflectionHelpers.getField(AESDecrypter.getInstance(RuntimeEnvironment.getApplication()), "mValues");
    }

    /** Signed out, as the app starts: no session and a LoginManager made for this test's app. */
    static LoginManager signedOut() throws Exception {
        Host.setUp();
        // Cleared before clearSession and getInstance, so a manager from an earlier test is not
        // reused.
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        LoginManager.clearSession();
        return LoginManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signed out, able to sign in: the key and secret of stubs/data/signin.json in place first. */
    static LoginManager canSignIn() throws Exception {
        // Placed before signedOut so the manager it builds sees them.
        keys().put("appKey", "21340001");
        keys().put("appSecret", "a282-stand-in-secret");
        return signedOut();
    }

    static void signIn(String nick, String password) throws Exception {
        BizRequest request = new BizRequest();
        request.addParam("user", nick);
        request.addParam("pwd", password);
        // Every call builds a new manager, so the session left is that of the last signIn; any
        // non-zero code aborts the test, naming the nick.
        if (canSignIn().login(request).getErrorCode() != 0) {
            throw new IllegalStateException("sign-in refused: " + nick);
        }
    }

    /** Takes the key away again, so no later screen starts the statistics SDK with it. */
    static void forget() {
        keys().remove("appKey");
        keys().remove("appSecret");
        LoginManager.clearSession();
    }
}
