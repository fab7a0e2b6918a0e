/*
 * Drives each entry of the More tab from a real launch. It covers the recommend text message,
 * feedback sent to the local FeedbackService, clearing the image cache on external storage, the
 * update check and the about page. more() repeats the launch in every test, so each one starts
 * from a fresh home screen.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.App;
import stubs.api.FeedbackService;

/** The More tab (MoreUnitActivity) from the app's start, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    private MoreUnitActivity more() throws Exception {
        return (MoreUnitActivity) App.tab(App.home(App.launch()), "setting");
    }

    /**
     * Presses a dialog button, then idles the main looper so the work that button posts runs
     * before the next assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recommendingToFriendsWritesTheTextMessage() throws Exception {
        MoreUnitActivity more = more();
        more.findViewById(R.id.recommand_friend).performClick();
        Intent sms = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipient is empty, and the body is the app name followed by a newline.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("万花筒\n", sms.getStringExtra("sms_body"));
    }

    @Test
    public void feedbackOfFiveCharactersOrMoreIsSentAndTheScreenCloses() throws Exception {
        MoreUnitActivity more = more();
        more.findViewById(R.id.suggestion_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) App.next(more);
        // received can hold entries from earlier tests, so the size taken here is the index the
        // new request will land at.
        int before = FeedbackService.received.size();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("slow");
        // "slow" has four characters, one short of the five needed, so only a toast appears and
        // nothing is sent.
        feedback.findViewById(R.id.title_event_right).performClick();
        assertEquals("内容不要少于5个字符哦。", ShadowToast.getTextOfLatestToast());
        assertEquals(before, FeedbackService.received.size());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Pictures load slowly");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13800000000");
        feedback.findViewById(R.id.title_event_right).performClick();
        assertTrue(App.waitFor(() -> FeedbackService.received.size() > before));
        // The request carries the content, the phone as contact_info, and fpoint "a282", which
        // nothing on this screen types in.
        Map<String, Object> sent = FeedbackService.received.get(before);
        assertEquals("Pictures load slowly", sent.get("feedback"));
        assertEquals("13800000000", sent.get("contact_info"));
        assertEquals("a282", sent.get("fpoint"));
        // fadeInAnimation is set once the send succeeds. The screen closes only after a delay, so
        // it stays open until the looper is run four seconds ahead.
        assertTrue(App.waitFor(() -> feedback.fadeInAnimation != null));
        assertFalse(feedback.isFinishing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolders() throws Exception {
        MoreUnitActivity more = more();
        // External storage is set to mounted and a cache folder with one file is made under it, so
        // the clear has something to remove.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = new File(Environment.getExternalStorageDirectory(), "wanhuatong/images");
        assertTrue(cache.mkdirs());
        assertTrue(new File(cache, "a.png").createNewFile());
        more.findViewById(R.id.clear_cache).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("给你的手机减减压,现在开始吗?", shadowOf(ask).getMessage().toString());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(App.waitFor(() -> "减压完成".equals(ShadowToast.getTextOfLatestToast())));
        // The images folder itself is gone but its parent stays.
        assertFalse(cache.exists());
        assertTrue(cache.getParentFile().exists());
        // The progress dialog must already be dismissed once the done toast has shown.
        assertFalse(more.progressDialog.isShowing());
    }

    @Test
    public void checkingForUpdatesByHandOffersTheServersVersion() throws Exception {
        MoreUnitActivity more = more();
        more.findViewById(R.id.update_online).performClick();
        // The update check answers in the background, so the wait polls until the latest dialog
        // exists and has the upgrade title.
        assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "升级提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
        // Only the start of the message is checked.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("新版更精彩"));
    }

    @Test
    public void aboutTellsWhoMadeTheAppAndItsVersion() throws Exception {
        MoreUnitActivity more = more();
        more.findViewById(R.id.about_us).performClick();
        AboutActivity about = (AboutActivity) App.next(more);
        String text = ((TextView) about.findViewById(R.id.permission_desc)).getText().toString();
        // Checks only the start and end of the text, so the middle can change without breaking the
        // test.
        assertTrue(text, text.startsWith("基于万花筒由") && text.endsWith("版权归万花筒持有。"));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The left title button is back and finishes the about screen.
        about.findViewById(R.id.title_event_left).performClick();
        assertTrue(about.isFinishing());
    }
}
