/*
 * Checks what starting the application leaves behind: the shared context, the AppEnvironment
 * settings, and a network type that follows connectivity broadcasts. Robolectric creates the
 * application before the test runs, so every value asserted here comes from the app's own
 * start-up.
 */
package com.taobao.wireless.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.life.AppConfigure;
import com.taobao.wireless.life.NetworkMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sets the active network and the phone's mobile network type, broadcasts the change, and runs
     * the main looper. This lets ConnectivityReceiver update NetworkMonitor before the caller
     * checks it.
     */
    private void connect(int type, int mobileType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(mobileType);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theApplicationSetsUpItsEnvironmentAndFollowsTheNetwork() {
        assertSame(app, AppConfigure.appContext);
        AppEnvironment env = AppEnvironment.getInstance();
        assertEquals("http://client.example/client", env.baseUrl);
        assertEquals("android_a282", env.ttid);
        assertEquals("a282", env.clientSource);
        assertEquals("com.taobao.wireless.wht.a282", env.packageName);
        // Any id other than 0 passes.
        assertNotEquals(0, env.statusViewId);

        // EDGE counts as "gprs"; UMTS, like every mobile type other than GPRS and EDGE, counts as
        // "3g".
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("gprs", NetworkMonitor.getInstance().networkType);
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3g", NetworkMonitor.getInstance().networkType);
        // The mobile type 0 does not matter for wifi, since that branch never reads it.
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", NetworkMonitor.getInstance().networkType);
    }
}
