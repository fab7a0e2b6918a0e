/*
 * Builds, owns and hands out every component of a usage-statistics SDK, each given this engine as
 * its shared hub. create() builds the core objects in dependency order: config, runtime switches,
 * storage, device identifiers and crash handling. initSubsystems() then loads the native library
 * and, only when sending is enabled, builds the recording and upload helpers. init() optionally
 * starts a session, uninit() flushes and releases storage, and destroy() drops all references.
 * create() must run first, because logBuildInfo(), initSubsystems(), init() and uninit()
 * dereference fields it assigns.
 */
package com.taobao.statistic.core;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.IBuild;
import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.module.action.ActionRecorder;
import com.taobao.statistic.module.cache.CacheStore;
import com.taobao.statistic.module.cleanup.PrefsCleaner;
import com.taobao.statistic.module.crash.CrashHandler;
import com.taobao.statistic.module.data.DataCache;
import com.taobao.statistic.module.validate.ManifestValidator;
import com.taobao.statistic.module.timestamp.TimestampSyncer;
import com.taobao.statistic.module.upload.UploadRecordManager;
import com.taobao.statistic.module.upload2.UploadRecorder;
import org.garnevio.android.library.traffic.NetworkTrafficTracker;
import org.garnevio.android.utils.DateFormats;
import org.garnevio.android.utils.DeviceIds;
import org.garnevio.android.utils.ServerClock;
import org.garnevio.android.utils.StringUtils;

import java.io.File;

public class StatisticCoreEngine {
    /**
     * Passed to SdkState as its token and to StatisticDbs when storage is opened.
     */
    private String appKey = "";
    private Device device = null;
    private SdkState sdkConfig = null;
    private TimestampSyncer sessionManager = null;
    private ServerClock utilsInfo = null;
    private DateFormats threadHelper = null;
    private RuntimeConfig switches = null;
    private StatisticDbs dataStorage = null;
    private PageTracker networkListener = null;
    private ActionRecorder uploadManager = null;
    private StatBuffer monitor = null;
    private TraceRecorder reporter = null;
    private CrashHandler pageTracker = null;
    private UploadRecorder eventCollector = null;
    private NetworkTrafficTracker sessionTracker = null;
    /**
     * Set only as the last step of create() and cleared by destroy().
     */
    private boolean created = false;
    private Context context = null;
    private StatisticsApi eventReporter = null;
    private SystemEventListener statusTracker = null;
    private EventReporter2 timer = null;
    private DataCache dataCache = null;
    private CacheStore cacheStore = null;
    private UploadRecordManager dataMigrator = null;
    private IBuild buildProvider = null;
    private ManifestValidator logStore = null;
    /**
     * Set by init() and never reset here, not even by destroy().
     */
    private boolean initialized = false;

    public StatisticCoreEngine(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * Fills the four cached identifiers (EI, SI, UTDID, DID) from the preference store, generating
     * any that are empty and committing once only if at least one was written. It then copies them
     * onto device. It needs dataStorage and device already assigned, which create() ensures. If
     * the store is null, device keeps whatever DeviceFactory produced.
     */
    private void initDeviceIds() {
        PreferenceEditor prefs = dataStorage.getAlvinDb();
        if (prefs != null) {
            boolean commit = false;
            String imei = prefs.getString("EI");
            String imsi = prefs.getString("SI");
            String utdid = prefs.getString("UTDID");
            String deviceId = prefs.getString("DID");

            if (StringUtils.isEmpty(imei)) {
                imei = DeviceIds.getDeviceId(context);
                prefs.putString("EI", imei);
                commit = true;
            }

            if (StringUtils.isEmpty(imsi)) {
                imsi = DeviceIds.getSubscriberId(context);
                prefs.putString("SI", imsi);
                commit = true;
            }

            if (StringUtils.isEmpty(utdid)) {
                utdid = DeviceIds.getGeneratedId();
                prefs.putString("UTDID", utdid);
                commit = true;
            }

            // DID falls back to the imei value, which may have been fetched just above on the same
            // run.
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = imei;
                prefs.putString("DID", imei);
                commit = true;
            }

            // Writes are batched, so an unchanged store costs no disk commit.
            if (commit) {
                prefs.commit();
            }

            device.setDeviceId(deviceId);
            device.setImei(imei);
            device.setImsi(imsi);
            device.setUdid(utdid);
        }

    }

    /**
     * Loads an optional build descriptor by reflection. It yields null when the class is absent or
     * cannot be instantiated, and logBuildInfo() then prints a fixed version string instead. The
     * name is a constant, so the emptiness check always passes.
     */
    private IBuild loadBuildInstance() {
        String className = "com.taobao.statistic.Build";
        if (!StringUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                IBuild build = (IBuild) clazz.newInstance();
                return build;
            } catch (ClassNotFoundException e) {
                ;
            } catch (InstantiationException e) {
                ;
            } catch (IllegalAccessException e) {
                ;
            }
        }

        return null;
    }

    /**
     * Build info is logged in debug or test mode; the request URLs are logged only in test mode.
     */
    public void logBuildInfo() {
        if (switches.isDebugOrTestMode()) {
            if (buildProvider != null) {
                TbsLogger.logInfo(1, "BuildInfo", buildProvider.getBuildInfo());
            } else {
                TbsLogger.logInfo(1, "BuildInfo", "Version(1.2.4)");
            }
        }

        if (switches.isTestMode()) {
            TbsLogger.logInfo(2, "RequestUrl(Timestamp)", GlobalConfig.getTimestampUrl());
            TbsLogger.logInfo(2, "RequestUrl(Upload)", GlobalConfig.getServerUrl());
        }

    }

    /**
     * Must run after create(), since switches, sdkConfig, logStore and dataStorage are read here.
     */
    public void initSubsystems() {
        if (!switches.isDebugOrTestMode()) {
            Log.i("TBSEngine",
                    "TBSEngine:If you need to view the log, please call TBS.turnDebug() after SetEnvironment.");
        }

        SoLoader.SoLoadResult soLoadResult = (new SoLoader(this)).load();
        if (soLoadResult != null) {
            if (soLoadResult.isLoadSuccess()) {
                TbsLogger.logInfo(1, "TBSEngine", "SOManager validate and load success.");
            } else {
                Log.e("TBSEngine",
                        "SOManager validate and load fail(Please copy armeabi,x86,mips folders to libs or copy so folder to assets).");
                // A failed native load disables sending only in debug or test mode, which in turn
                // skips the subsystem construction below.
                if (switches.isDebugOrTestMode()) {
                    sdkConfig.setSendEnabled(false);
                }
            }

            // Event 6601 records (success, fallback). A failed load with a fallback commits it
            // twice, both times as (false, true). A successful fallback load commits it once as
            // (true, true). A plain failure commits it once as (false, false).
            if (!soLoadResult.isLoadSuccess()) {
                getEventReporter().commitEvent("Page_Usertrack", 6601, Boolean.valueOf(false),
                        Boolean.valueOf(soLoadResult.isFallbackUsed()));
            }

            if (soLoadResult.isFallbackUsed()) {
                getEventReporter().commitEvent("Page_Usertrack", 6601,
                        Boolean.valueOf(soLoadResult.isLoadSuccess()), Boolean.valueOf(true));
            }
        }

        // Manifest and context checks run only in debug mode.
        if (switches.isDebugMode()) {
            logStore.checkContextType();
            logStore.checkManifest();
        }

        // With sending disabled, every field built here stays null, so their getters return null
        // and callers must cope with that.
        if (this.sdkConfig.isSendEnabled()) {
            sessionManager = new TimestampSyncer(this);
            threadHelper = new DateFormats();
            eventCollector = new UploadRecorder(this);
            dataMigrator = new UploadRecordManager(dataStorage);
            dataCache = new DataCache(this);
            sessionTracker = new NetworkTrafficTracker();
            uploadManager = new ActionRecorder();
            monitor = new StatBuffer(this);
            reporter = new TraceRecorder(this);
            networkListener = new PageTracker(this);
        }

    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * When recording is off, the session manager is switched to local time, so it must have been
     * built by initSubsystems(); the data cache is destroyed only if it exists.
     */
    public void stopTasks() {
        if (!getSdkConfig().isRecording()) {
            getSessionManager().useLocalTimestamp();
        }
        if (dataCache != null) {
            dataCache.destroy();
        }
    }

    public SdkState getSdkConfig() {
        return sdkConfig;
    }

    public EventReporter2 getTimer() {
        return timer;
    }

    public StatBuffer getMonitor() {
        return monitor;
    }

    public StatisticsApi getEventReporter() {
        return eventReporter;
    }

    public SystemEventListener getStatusTracker() {
        return statusTracker;
    }

    public CrashHandler getPageTracker() {
        return pageTracker;
    }

    public Context getContext() {
        return this.context;
    }

    public UploadRecorder getEventCollector() {
        return eventCollector;
    }

    public NetworkTrafficTracker getSessionTracker() {
        return sessionTracker;
    }

    public DataCache getDataCache() {
        return dataCache;
    }

    /**
     * Created lazily. After destroy() nulls it, the next call returns a fresh Device with no
     * identifiers set.
     */
    public Device getDevice() {
        if (device == null) {
            device = new Device();
        }

        return device;
    }

    public RuntimeConfig getSwitches() {
        return switches;
    }

    public void setUtilsInfo(ServerClock utilsInfo) {
        this.utilsInfo = utilsInfo;
    }

    public TraceRecorder getReporter() {
        return reporter;
    }

    public PageTracker getNetworkListener() {
        return networkListener;
    }

    public ServerClock getUtilsInfo() {
        return utilsInfo;
    }

    public ActionRecorder getUploadManager() {
        return uploadManager;
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public TimestampSyncer getSessionManager() {
        return sessionManager;
    }

    public UploadRecordManager getDataMigrator() {
        return dataMigrator;
    }

    public ManifestValidator getLogStore() {
        return logStore;
    }

    public StatisticDbs getDataStorage() {
        return dataStorage;
    }

    /**
     * sdkConfig must exist before storage, because StatisticDbs receives its device-model path.
     * For package com.example.app on a '/' separator platform, that path is
     * ".UTSystemConfig/com.example.app". statusTracker is built before the crash handler so it can
     * be registered as the daemon-thread crash listener right after install().
     */
    public void create() {
        eventReporter = new StatisticsApi(this);
        logStore = new ManifestValidator(this);
        buildProvider = loadBuildInstance();
        sdkConfig = new SdkState(this);
        sdkConfig.setDeviceModel(".UTSystemConfig" + File.separator + context.getPackageName());
        sdkConfig.setToken(appKey);
        switches = new RuntimeConfig(this);
        dataStorage = new StatisticDbs(context, appKey, sdkConfig.getDeviceModel());
        device = DeviceFactory.createDevice(context);
        initDeviceIds();
        // Stale preference files are removed only after identifiers have been read and saved.
        new PrefsCleaner(this).deleteStaleFiles();
        cacheStore = new CacheStore(this);
        statusTracker = new SystemEventListener(this);
        pageTracker = new CrashHandler(this);
        pageTracker.install(context, null, -1, -1, null, 0);
        pageTracker.setDaemonThreadCrashListener(statusTracker);
        timer = new EventReporter2(this);
        // Marked created only after every step above completes, so an exception part way leaves
        // the flag false.
        created = true;
    }

    /**
     * Only drops references and performs no flush or release of its own, so uninit() should come
     * first to commit and release storage. context, appKey, utilsInfo and initialized are left as
     * they were.
     */
    public void destroy() {
        eventReporter = null;
        dataMigrator = null;
        dataCache = null;
        timer = null;
        networkListener = null;
        reporter = null;
        monitor = null;
        uploadManager = null;
        sessionTracker = null;
        device = null;
        pageTracker = null;
        statusTracker = null;
        eventCollector = null;
        threadHelper = null;
        sessionManager = null;
        cacheStore = null;
        dataStorage = null;
        switches = null;
        sdkConfig = null;
        buildProvider = null;
        logStore = null;
        created = false;
    }

    /**
     * A session starts only when recording is on, timer exists and the server time is positive.
     * For example, a server time of 0 skips it, yet initialized is still set to true.
     */
    public void init() {
        if (sdkConfig.isRecording() && timer != null && sdkConfig.getServerTime() > 0L) {
            timer.startNewSession(sdkConfig.getServerTime());
        }
        initialized = true;
    }

    /**
     * Commits the common database before releasing storage so pending writes are kept. dataStorage
     * must still be non-null, that is, after create() and before destroy().
     */
    public void uninit() {
        if (reporter != null) {
            reporter.destroy();
        }

        if (dataStorage.getCommonDb() != null) {
            dataStorage.getCommonDb().commit();
        }

        dataStorage.release();
    }
}
