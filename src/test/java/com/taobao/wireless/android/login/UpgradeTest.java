/*
 * Drives UpgradeChecker and ApkDownloader against the Host stubs in a Robolectric activity. The
 * first test checks from an older version, accepts the offer through the dialog and follows the
 * download to the install intent, then checks from the current version and waits for the toast.
 * The second test calls the downloader directly and records the what codes of the messages it
 * posts to a main-thread handler.
 */
package com.taobao.wireless.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.wireless.android.net.DefaultHttpFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.App;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anOlderClientIsOfferedTheNewVersionAndTheNewestIsToldSo() throws Exception {
        // 1.1.9 is below the version the stub offers, so the upgrade dialog is expected; it
        // appears asynchronously, hence the polling wait.
        new UpgradeChecker(activity, DefaultHttpFetcher.instance).checkUpgrade(activity.getPackageName(), "1.1.9", false);
        assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("升级提示")));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("新版更精彩"));
        assertTrue(offer.isShowing());

        // The negative button is the one that starts the download here; the install activity
        // starts only once the file is complete.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(App.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The APK is written at the root of external storage, named after the package, and the
        // stub serves 32 KiB, which the length check compares against.
        File apk = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(32 * 1024, apk.length());

        // 1.2.0 equals the offered version, so a toast replaces the dialog.
        new UpgradeChecker(activity, DefaultHttpFetcher.instance).checkUpgrade(activity.getPackageName(), "1.2.0", false);
        assertTrue(App.waitFor(() -> "已经是最新版了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anAppIsDownloadedToExternalStorage() throws Exception {
        List<Integer> steps = new ArrayList<>();
        // Messages are handled on the main looper, and steps keeps each what value in arrival
        // order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                steps.add(msg.what);
            }
        };
        new ApkDownloader(activity, handler).downloadApk("http://m.shopclient.example/download/shopping-helper.apk", "购物助手");
        // Waits for what 2, then requires the first message to have been 1; the file is named
        // after the title passed to downloadApk.
        assertTrue(App.waitFor(() -> steps.contains(2)));
        assertEquals(1, (int) steps.get(0));
        assertEquals(32 * 1024, new File(Environment.getExternalStorageDirectory(), "购物助手.apk").length());
    }
}
