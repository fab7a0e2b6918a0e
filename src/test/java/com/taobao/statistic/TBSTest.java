/*
 * Runs the app's calls to the static TBS entry points and then reads back what the SDK uploaded.
 * Each test starts the SDK with start or startAndSync and makes its calls. Most then end with
 * exit, which stops the SDK, runs the upload service by hand and unpacks every upload Tracker
 * received into text lines. record and sessionLine find single lines by page and event code or by
 * session content. store and serverTime read the SharedPreferences files where the SDK keeps its
 * status and server time.
 */
package com.taobao.statistic;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taobao.statistic.module.crash.CrashHandler;
import com.taobao.statistic.module.data.Yolanda;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.Inflater;

import stubs.Tracker;

/** The statistics SDK driven through TBS as the app calls it, against the stand-in statistics server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TBSTest {
    /**
     * An activity class name used as a page key; create(HOME, "home") makes its records appear
     * under Page_home.
     */
    private static final String HOME = "com.example.HomeActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Tracker is started before every test; the tests read what the SDK sent through its
        // uploads() and times().
        Tracker.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, even when exit() has already called uninit or init was refused.
        TBS.uninit();
    }

    // read without MODE_MULTI_PROCESS: its reload from disk, started by each read, can drop a value
    // the SDK's thread commits at the same moment
    private SharedPreferences store(String name) {
        // File names join a fixed prefix, the package and the name: package com.example with
        // "UTCommon" gives ".UTSystemConfig_com.example_UTCommon".
        return app.getSharedPreferences(".UTSystemConfig_" + app.getPackageName() + "_" + name, Context.MODE_PRIVATE);
    }

    private long serverTime() {
        // Stays 0 until the SDK has stored a server timestamp; that is how the tests tell the
        // timestamp exchange has happened.
        return app.getSharedPreferences(".UTSystemConfig_Global_UTGlobal", Context.MODE_PRIVATE).getLong("LastTimestamp", 0);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks before each 50 ms sleep, so a condition that is already true returns at once;
        // after 30 seconds the test fails.
        for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    private void start(String key) {
        // Environment, key and channel are all set before init, which reads them.
        TBS.setEnvironment(app);
        TBS.setKey(key, "secret");
        TBS.setChannel("market@2");
        TBS.init();
    }

    private void startAndSync() throws Exception {
        start("key");
        // Tests that need the server time wait here, so their records are made after it arrived.
        waitFor(() -> serverTime() != 0);
    }

    /** Exits as the app does, runs the upload service the exit starts, and returns every line the stand-in got. */
    private List<String> exit() throws Exception {
        TBS.uninit();
        // uninit must have asked for exactly this service first. Robolectric only records the
        // request, so the test creates the service and starts its command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Yolanda.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(Yolanda.class, service).create().startCommand(0, 1);
        // The upload is taken as done once the ISYRunning flag has gone from UTCommon.
        waitFor(() -> !store("UTCommon").contains("ISYRunning"));
        return lines(Tracker.uploads());
    }

    /** Payload: [hash] then chunks [raw len][deflated len][deflate([len][session line]([len][record])*)]. */
    private static List<String> lines(List<Tracker.Upload> uploads) throws Exception {
        List<String> lines = new ArrayList<>();
        for (Tracker.Upload upload : uploads) {
            // Skips the 4-byte hash; ByteBuffer reads the length fields big-endian.
            ByteBuffer in = ByteBuffer.wrap(upload.body, 4, upload.body.length - 4);
            // A further chunk needs more than 8 bytes, since its two lengths alone take 8.
            while (in.remaining() > 8) {
                // The raw length sizes the inflate target, so inflate fills it exactly: a chunk
                // holding one 10-byte line has a raw length of 14, its 4-byte length plus the
                // line.
                byte[] raw = new byte[in.getInt()];
                byte[] deflated = new byte[in.getInt()];
                in.get(deflated);
                Inflater inflater = new Inflater();
                inflater.setInput(deflated);
                inflater.inflate(raw);
                inflater.end();
                // The session line and each record come out as lines, in their stored order.
                for (ByteBuffer r = ByteBuffer.wrap(raw); r.remaining() > 4; ) {
                    byte[] line = new byte[r.getInt()];
                    r.get(line);
                    lines.add(new String(line, UTF_8));
                }
            }
        }
        return lines;
    }

    /** The first line holding that page and event (records are sid||time||page||event||args...). */
    private static String record(List<String> lines, String page, int event) {
        for (String line : lines) {
            // The bars on both sides keep page and event exact: "Page_home" with 2001 matches
            // "||Page_home||2001||" but not Page_homepage or 20011.
            if (line.contains("||" + page + "||" + event + "||")) {
                return line;
            }
        }
        return null;
    }

    private static String sessionLine(List<String> lines, String part) {
        for (String line : lines) {
            // Session lines are told apart from records by their leading "5.0.0||".
            if (line.startsWith("5.0.0||") && line.contains(part)) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void setupRunsTheInitChainAndWritesTheSession() throws Exception {
        start("key");
        // init has set the status by the time it returns, before any upload.
        assertEquals("RUNNING", store("UTCommon").getString("APP_STATUS", ""));
        // init registers exactly one receiver for connectivity changes.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
        List<String> lines = exit();
        // the channel is cut at '@'; the start event was made before the server time came
        assertNotNull(sessionLine(lines, "||market||key||"));
        assertTrue(record(lines, "Page_UsertrackInit", 1002).contains("||Foreground||STOPPED||"));
    }

    @Test
    public void initIsRefusedForAnEmptyOrDashKey() {
        for (String key : new String[] {"", "-"}) {
            // Cleared each round, so a status left by the previous key cannot satisfy the check.
            store("UTCommon").edit().clear().commit();
            start(key);
            assertEquals("INIT_USERTRACK_SDK_FAIL(2)", store("UTCommon").getString("APP_STATUS", ""));
            // Page calls after a refused init must return without throwing; nothing else checks
            // this.
            TBS.Page.enter(HOME);
        }
    }

    @Test
    public void serverTimeIsTakenFromTheTimestampAnswer() throws Exception {
        startAndSync();
        // The stored time is the first timestamp Tracker handed out, unchanged.
        assertEquals(Tracker.times().get(0).longValue(), serverTime());
    }

    @Test
    public void pagesAndClicksAreRecorded() throws Exception {
        startAndSync();
        TBS.Page.create(HOME, "home");
        // The one-argument create names the page directly, giving Page_coupon.
        TBS.Page.create("coupon");
        TBS.Page.enter(HOME);
        TBS.Page.ctrlClicked(CT.Button, "buy");
        TBS.Page.enter("coupon");
        List<String> lines = exit();
        // Expected codes: 2003 for each created page, 2001 for entering home, 2101 for the click.
        assertNotNull(record(lines, "Page_home", 2003));
        assertNotNull(record(lines, "Page_coupon", 2003));
        assertNotNull(record(lines, "Page_home", 2001));
        // The click's name joins the page, the control type and the control name.
        assertTrue(record(lines, "Page_home", 2101).contains("||Page_home_Button-buy||"));
        // entering the coupon page leaves home; the click is its referrer
        assertNotNull(record(lines, "Page_home", 2002));
        assertTrue(record(lines, "Page_coupon", 2001).contains("||Page_home_Button-buy||"));
    }

    @Test
    public void searchAndAccountAreRecorded() throws Exception {
        startAndSync();
        TBS.Network.searchKeyword("red shoes", "Shop A");
        TBS.updateUserAccount("bob");
        List<String> lines = exit();
        // The keyword appears as given, but the shop appears form-encoded as "Shop+A".
        assertTrue(record(lines, "Page_Usertrack", 4005).contains("||red shoes||Shop+A||"));
        assertTrue(record(lines, "Page_Usertrack", 1007).contains("||bob||"));
        // The account is written both as an event and into the session line.
        assertNotNull(sessionLine(lines, "||bob||"));
    }

    @Test
    public void uninitCommitsTheOpenPageAndTheServiceUploadsTheRest() throws Exception {
        startAndSync();
        TBS.Page.create(HOME, "home");
        TBS.Page.enter(HOME);
        List<String> lines = exit();
        assertEquals("STOPPED", store("UTCommon").getString("APP_STATUS", ""));
        // Home is still open at exit, so uninit writes its 2002 and 2004 records itself, each
        // marked reissue=true.
        assertTrue(record(lines, "Page_home", 2002).contains("reissue=true"));
        assertTrue(record(lines, "Page_home", 2004).contains("reissue=true"));
        // After the service has run, no upload lock is left and UTCommon holds a 6003S value.
        assertTrue(store("UTPackageServiceLock").getAll().isEmpty());
        assertTrue(store("UTCommon").getString("6003S", "").length() > 0);
    }

    @Test
    public void crashIsRecordedAndHandedToTheListeners() throws Exception {
        startAndSync();
        // init has installed a CrashHandler as the default handler; the cast fails otherwise.
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        List<Object> heard = new ArrayList<>();
        handler.setOnCrashCaughtListener(info -> {
            // The crash listener collects getObj2, which the test expects to be the exception's
            // class name.
            heard.add(info.getObj2());
            return null;
        });
        handler.setContinueWhenDaemonThreadUncaughException();
        handler.setOnDaemonCrashCaughtListener(heard::add);
        // The thread is never started; it only has to be a daemon when it is handed to the
        // handler.
        Thread worker = new Thread();
        worker.setDaemon(true);
        IllegalStateException crash = new IllegalStateException("sold out");
        // A single fixed frame makes the stored stack trace predictable.
        crash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.Cart", "buy", "Cart.java", 42)});
        handler.uncaughtException(worker, crash);
        // Both listeners ran, the crash listener first, and the daemon listener received the
        // thread.
        assertEquals(List.of("java.lang.IllegalStateException", worker), heard);
        // StackTraceElement prints as class.method(file:line), and the crash record must carry
        // that text.
        assertTrue(record(exit(), "Page_CrashHandler", 1).contains("com.example.Cart.buy(Cart.java:42)"));
    }

    @Test
    public void connectivityChangeReachesTheSessionAndTraffic() throws Exception {
        startAndSync();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The wifi info is both registered and made active, so the SDK finds it whichever way it
        // asks.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered only when the main looper is run.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = exit();
        // The session line names the network "Wi-Fi", and the uninit adds a 4007 record on
        // Page_UsertrackUninit.
        assertNotNull(sessionLine(lines, "||Wi-Fi||"));
        assertNotNull(record(lines, "Page_UsertrackUninit", 4007));
    }

    @Test
    public void firstPageEnterUploadsTheStoredRecords() throws Exception {
        startAndSync();
        TBS.Page.create(HOME, "home");
        TBS.Page.enter(HOME);
        // No exit here: the first page enter alone starts an upload.
        waitFor(() -> !Tracker.uploads().isEmpty());
        // The upload query carries the app key and the foreground state.
        assertEquals("appkey=key&state=Foreground", Tracker.uploads().get(0).query);
        assertNotNull(record(lines(Tracker.uploads()), "Page_home", 2001));
        // what the server took is deleted from the store
        waitFor(() -> store("UTPackage").getAll().isEmpty());
    }

    @Test
    public void tbsseInstanceRunsWithTheDebugChecks() throws Exception {
        // A TBSSE instance named "sse" runs beside the static TBS; finally stops it even when a
        // check fails.
        TBSSE sse = new TBSSE(app, "sse");
        sse.turnDebug();
        sse.setKey("key", "secret");
        sse.init();
        try {
            assertTrue(sse.tbsEngine.isRunning());
            // Debug mode must log nothing under ServiceLabelValidate.
            assertTrue(ShadowLog.getLogsForTag("ServiceLabelValidate").isEmpty());
            waitFor(() -> serverTime() != 0);
            sse.userRegister("phone");
        } finally {
            sse.uninit();
        }
        // in debug mode the exit uploads from the app's own process
        waitFor(() -> record(lines(Tracker.uploads()), "Page_Usertrack", 1006) != null);
        // This upload is marked Background, unlike the one sent at the first page enter.
        assertEquals("appkey=key&state=Background", Tracker.uploads().get(0).query);
    }
}
