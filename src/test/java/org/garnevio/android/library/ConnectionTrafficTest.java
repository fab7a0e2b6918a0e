/*
 * Covers two parts of the network library under Robolectric. The first is a
 * ConnectionChangeReceiver that notifies its listeners of connectivity changes; a
 * NetworkTrafficTracker is one of those listeners. The second is a TrafficMonitor that sums
 * per-network readings. The first test shapes the shadow ConnectivityManager through network and
 * calls onReceive directly with a CONNECTIVITY_ACTION intent instead of broadcasting it. The
 * second test feeds TrafficCount readings straight into the monitor.
 */
package org.garnevio.android.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;
import org.garnevio.android.library.traffic.NetworkTrafficTracker;
import org.garnevio.android.library.traffic.TrafficCount;
import org.garnevio.android.library.traffic.TrafficMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionTrafficTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Registers a NetworkInfo for one network type in the shadow ConnectivityManager. Only a
     * connected one becomes the active network, so a disconnected call leaves the active network
     * as it was.
     */
    private void network(int type, String subtypeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // The factory call above takes no subtype name, so the field is set by reflection; the
        // listener reports this string.
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        shadowOf(cm).setNetworkInfo(type, info);
        if (connected) {
            shadowOf(cm).setActiveNetworkInfo(info);
        }
    }

    @Test
    public void listenersHearOnlyRealChangesAndTrafficGoesToTheNetworkBeforeIt() {
        List<String> seen = new ArrayList<>();
        NetworkTrafficTracker tracker = new NetworkTrafficTracker();
        tracker.setUid(android.os.Process.myUid());
        // Each addListener returns the receiver, so both listeners are registered in order; the
        // lambda records every notification as type/subtype.
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver()
                .addListener((ctx, type, subType) -> seen.add(type + "/" + subType))
                .addListener(tracker);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        network(ConnectivityManager.TYPE_WIFI, "", false);
        network(ConnectivityManager.TYPE_MOBILE, "LTE", true);
        receiver.onReceive(context, change);
        // A second delivery with nothing changed in between must not reach the listeners, so seen
        // still holds one entry afterwards.
        receiver.onReceive(context, change);
        // The expected entry shows that a mobile network is reported as "2G/3G" followed by the
        // subtype name as set.
        assertEquals(List.of("2G/3G/LTE"), seen);

        network(ConnectivityManager.TYPE_WIFI, "", true);
        // Wi-Fi is now the active network; its empty subtype name must be reported as "Unknown".
        receiver.onReceive(context, change);
        assertEquals(List.of("2G/3G/LTE", "Wi-Fi/Unknown"), seen);
        // what was read at the switch to Wi-Fi is charged to mobile, the network before it
        assertEquals(0, tracker.getWifiTotal());
        // The mobile total must be exactly its received plus sent bytes.
        assertEquals(tracker.getMobileRx() + tracker.getMobileTx(), tracker.getMobileTotal());
    }

    @Test
    public void eachNetworkAddsUpTheTrafficOfEveryInterval() {
        TrafficMonitor monitor = new TrafficMonitor();
        // Each reading puts the same count in rx and tx. The expected totals fit a rule where the
        // first reading only sets a baseline and each later reading adds its rise over the
        // previous one in both directions. For mobile: (300-100)+(600-300) = 500 per direction,
        // giving 1000.
        for (long bytes : new long[] {100, 300, 600}) {
            monitor.updateMobile(reading(bytes));
        }
        assertEquals(1000, monitor.getMobileTotal());
        for (long bytes : new long[] {1000, 1500}) {
            monitor.updateWifi(reading(bytes));
        }
        // The previous reading carries over from mobile to Wi-Fi: (1000-600)+(1500-1000) = 900 per
        // direction, giving 1800.
        assertEquals(1800, monitor.getWifiTotal());
    }

    private static TrafficCount reading(long bytes) {
        TrafficCount reading = new TrafficCount();
        reading.setRxBytes(bytes);
        reading.setTxBytes(bytes);
        return reading;
    }
}
