/*
 * Exercises the sign-in screen, and signing out on the user tab, through real screens under
 * Robolectric. Each test first calls Accounts to set the sign-in state the local server sees, and
 * tearDown's Accounts.forget clears it so no session leaks into the next test. submit is the one
 * way the tests fill the form and wait for its outcome. The tests then read the latest toast, the
 * finishing state, or LoginManager's fields.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.wht.a282.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.App;
import stubs.SignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Accounts.forget();
    }

    /**
     * Fills both fields, clicks login, then waits until a new toast appears or the screen
     * finishes. It counts toasts rather than comparing their text, so the same error shown twice
     * in a row, as in the three wrong-password tries, still ends the wait.
     */
    private static void submit(LoginActivity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.user_name)).setText(name);
        ((EditText) login.findViewById(R.id.user_passwd)).setText(password);
        String before = ShadowToast.getTextOfLatestToast();
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.tw_login).performClick();
        // The toast count must be read before performClick, or a toast raised during the click
        // would not count as new.
        App.waitFor(() -> ShadowToast.shownToastCount() > toasts || login.isFinishing());
    }

    @Test
    public void theGateOpensTheSignInAndRunsItsActionOnceSignedIn() throws Exception {
        Accounts.canSignIn();
        // Seeds the remembered user name so the form can be checked for filling it in.
        app.getSharedPreferences("accounts_pref", 0).edit().putString("user_name", "小花").commit();
        MessageListActivity gate = App.open(MessageListActivity.class, new Intent(app, MessageListActivity.class));
        int[] runs = {0};
        // With no session the action is held back and a sign-in screen is requested for a result
        // instead.
        gate.runAfterLogin(() -> runs[0]++);
        assertEquals(0, runs[0]);
        ShadowActivity.IntentForResult asked = shadowOf(gate).getNextStartedActivityForResult();
        // The gate asks for the sign-in with request code 999, and the result sent back below
        // reuses the same intent.
        assertEquals(999, asked.requestCode);

        LoginActivity login = App.open(LoginActivity.class, asked.intent);
        assertEquals("小花", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
        ((CheckBox) login.findViewById(R.id.checkbox_auto_login)).setChecked(true);
        submit(login, "小花", "flower2013");
        assertTrue(login.isFinishing());
        assertEquals("登录成功,欢迎你小花", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(app.getSharedPreferences("accounts_pref", 0).getBoolean("should_auto_login", false));

        // Robolectric does not pass results between activities on its own, so RESULT_OK is handed
        // to the gate here. Idling runs the held action, taking runs to 1. The next runAfterLogin
        // runs at once, taking it to 2, because a session now exists.
        shadowOf(gate).receiveResult(asked.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);
        gate.runAfterLogin(() -> runs[0]++);
        assertEquals(2, runs[0]);
    }

    @Test
    public void theFormRefusesBlankPasswordsWrongOnesAndUnknownUsersAndAsksForTheCheckCode() throws Exception {
        Accounts.canSignIn();
        LoginActivity login = App.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The picture loader runs by then, as the screens before a sign-in started it.
        assertTrue(App.waitFor(() -> ReflectionHelpers.getStaticField(ImageDownloader.class, "workHandler") != null));
        // A password of a single space counts as blank, so this toast comes before any user
        // lookup.
        submit(login, "buyer02", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, "nobody", "x");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // Three wrong passwords in a row, each with the mismatch toast; the check-code box stays
        // hidden through all of them.
        for (int i = 0; i < 3; i++) {
            submit(login, "buyer02", "wrong");
            assertEquals("您输入的密码和账户名不匹配", ShadowToast.getTextOfLatestToast());
        }
        View codeLayout = login.findViewById(R.id.check_code_layout);
        assertEquals(View.GONE, codeLayout.getVisibility());

        // The fourth try is refused for the missing check code even though the password is right.
        // The code layout only shows after the main looper idles, and its picture arrives later as
        // a bitmap from the loader.
        submit(login, "buyer02", "buyer-pass");
        assertEquals("请输入正确的验证码!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, codeLayout.getVisibility());
        ImageView picture = (ImageView) login.findViewById(R.id.check_code_view);
        assertTrue(App.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable));
        assertFalse(LoginManager.isLoggedIn());

        // The check-code id is read from the last response the screen kept, and SignIn.checkCode
        // turns it into the answer the server accepts. The fifth try then signs in as user 30003.
        String id = (String) login.lastResponse.getValue("checkCodeId");
        ((EditText) login.findViewById(R.id.check_code)).setText(SignIn.checkCode(id));
        submit(login, "buyer02", "buyer-pass");
        assertTrue(login.isFinishing());
        assertEquals("30003", LoginManager.userId);
    }

    @Test
    public void registrationOpensAnSmsToTheService() throws Exception {
        Accounts.signedOut();
        LoginActivity login = App.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // On this screen the right title button is registration, which starts a text message
        // rather than opening a form.
        login.findViewById(R.id.title_event_right).performClick();
        Intent sms = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1069099988", sms.getDataString());
        assertEquals("TB", sms.getStringExtra("sms_body"));
    }

    @Test
    public void signingOutOnTheUserTabEndsTheSessionAndTellsTheScreens() throws Exception {
        Accounts.signIn("小花", "flower2013");
        UserUnitActivity user = (UserUnitActivity) App.tab(App.home(App.launch()), "user");
        assertTrue(App.texts(user).contains("Hi, 小花"));
        // Signing out goes through a confirmation dialog, and only its positive button ends the
        // session. Idling lets the screen refresh, so the sign-in warning shows and the name
        // hides.
        user.findViewById(R.id.title_event_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(LoginManager.isLoggedIn());
        assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, user.findViewById(R.id.warn_login).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.user_name).getVisibility());
    }
}
