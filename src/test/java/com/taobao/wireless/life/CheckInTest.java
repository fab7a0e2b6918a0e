/*
 * Tests CheckInActivity: loading the rules page, shaking while signed out, signed in or with the
 * rules drawer open, and opening the history list. start adds an accelerometer when the shadow
 * sensor manager lacks one and builds the screen with setup. loaded polls until the rules view
 * exists, and shake sends one accelerometer reading to the registered listeners. Accounts sets the
 * sign-in state in each test, and tearDown calls forget so the key does not reach later tests.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import stubs.App;
import stubs.api.UserInfoService;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /** The check-in screen as the main page's check-in entry and a message's link start it, on a phone with an accelerometer. */
    private static ActivityController<CheckInActivity> start() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added only when absent, since a second start in the same test would otherwise add
        // another sensor.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        return Robolectric.buildActivity(CheckInActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class))
                .setup();
    }

    private static CheckInActivity loaded(CheckInActivity screen) throws Exception {
        assertTrue(App.waitFor(() -> screen.findViewById(R.id.checkin_rule) != null));
        return screen;
    }

    private static void shake(CheckInActivity screen) {
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        // This single reading of 15, 12 and 9.8 is enough for the screen to treat it as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {15f, 12f, 9.8f}).build());
    }

    @After
    public void tearDown() {
        Accounts.forget();
    }

    @Test
    public void aShakeSignedOutAsksToSignInOnceThePageHasLoaded() throws Exception {
        Accounts.signedOut();
        Queue<Runnable> held = new ArrayDeque<>();
        // Async tasks are queued instead of run, so the page is still loading when the first shake
        // arrives and ruleText is still null.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        CheckInActivity screen = start().get();
        assertNull(screen.ruleText);
        shake(screen);
        // The executor is restored before the queued tasks run, so tasks they start later execute
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        loaded(screen);
        assertEquals("1. 每天摇一摇手机即可签到一次；\n2. 连续签到天数越多，奖励越多；\n3. 签到记录可在右上角查看。",
                ((TextView) screen.findViewById(R.id.checkin_rule)).getText().toString());
        // A shake before the page has loaded shows no dialog, and it is not replayed once loading
        // ends.
        assertNull(ShadowDialog.getLatestDialog());

        shake(screen);
        // The looper is advanced two seconds before the dialog is read, since it is not there
        // straight after the shake.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRulesDrawerOpensOverThePageAndHoldsShakesBack() throws Exception {
        Accounts.signIn("buyer03", "buyer-pass");
        CheckInActivity screen = loaded(start().get());
        // Looper time is run so the drawer finishes opening; it then shows the rules over a colour
        // background with the open icon.
        screen.findViewById(R.id.slidingButton).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.ruleText.isShown());
        assertTrue(screen.scrollView.getBackground() instanceof ColorDrawable);
        assertEquals(R.drawable.checkin_sliding_open, shadowOf(screen.slidingButtonView.getDrawable()).getCreatedFromResId());
        shake(screen);
        // With the drawer open, a shake starts no request and the stub records no check-in for
        // this user.
        assertFalse(screen.requesting);
        assertFalse(UserInfoService.checkins.containsKey("30004"));
    }

    @Test
    public void aShakeSignedInChecksInOnceADayAndTheHistoryListsIt() throws Exception {
        Accounts.signIn("小花", "flower2013");
        ActivityController<CheckInActivity> first = start();
        CheckInActivity screen = loaded(first.get());
        shake(screen);
        // requesting is set as soon as the shake is handled and cleared once the answer has been
        // processed.
        assertTrue(screen.requesting);
        assertTrue(App.waitFor(() -> !screen.requesting));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.bgOkView.getVisibility());
        List<String> days = UserInfoService.checkins.get("30001");
        // The list holds four days after this check-in. The second shake is then refused on the
        // screen with a toast and no request.
        assertEquals(4, days.size());
        shake(screen);
        assertFalse(screen.requesting);
        assertEquals("亲，今天已签到了，明天再来吧", ShadowToast.getTextOfLatestToast());

        // A new screen does not know of today's check-in, so its shake does send a request; the
        // refusal gives exactly one toast, the list stays at four days and the success background
        // stays hidden.
        first.pause().stop().destroy();
        CheckInActivity again = loaded(start().get());
        int toasts = ShadowToast.shownToastCount();
        shake(again);
        assertTrue(again.requesting);
        assertTrue(App.waitFor(() -> !again.requesting));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("亲，今天已签到了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals(4, days.size());
        assertEquals(View.INVISIBLE, again.bgOkView.getVisibility());

        again.findViewById(R.id.title_event_right).performClick();
        SignedHistoryListActivity history = (SignedHistoryListActivity) App.next(again);
        assertTrue(App.waitFor(() -> history.findViewById(R.id.sign_summary) != null));
        List<String> texts = App.texts(history);
        assertTrue(texts.contains("亲~你已累计签到4天! 最近连续签到1天!"));
        // Each row shows the first ten characters of a day string, and the row for the list's
        // first day stands two texts before a fixed older entry from the stub.
        assertEquals(texts.indexOf(days.get(0).substring(0, 10)) + 2, texts.indexOf("2013-05-04"));
    }

    @Test
    public void theHistoryOfAUserWhoNeverCheckedInSaysSo() throws Exception {
        Accounts.signIn("buyer04", "buyer-pass");
        CheckInActivity screen = loaded(start().get());
        screen.findViewById(R.id.title_event_right).performClick();
        SignedHistoryListActivity history = (SignedHistoryListActivity) App.next(screen);
        // A user with no check-ins gets the error_desc view instead of a summary.
        assertTrue(App.waitFor(() -> history.findViewById(R.id.error_desc) != null));
        assertEquals("亲，你还没有签到记录哦，赶快去签到吧", ((TextView) history.findViewById(R.id.error_desc)).getText().toString());
    }
}
