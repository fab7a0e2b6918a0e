/*
 * Drives session and upload steps on the shared StatisticCoreEngine and commits a few built-in
 * events. Upload threads start only on first launch. A request made while a sync pass is running
 * is recorded as paused, and UploadThread later calls checkAndUpload to start that deferred thread
 * and resume. Changes such as new access info rewrite the monitor's session data through
 * flushSession. encodeWithinLimit turns event text into UTF-8 bytes, subject to a 512-byte cap.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.APPSTATUS;
import com.taobao.statistic.core.PreferenceEditor;

import org.garnevio.android.utils.ServerClock;
import org.garnevio.android.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class EventReporter2 {
    StatisticCoreEngine engine = null;

    public EventReporter2(StatisticCoreEngine engine) {
        this.engine = engine;
    }

    /**
     * Starts the deferred upload before resume clears the paused state, and does nothing when no
     * request was paused.
     */
    final void checkAndUpload(){

        if (engine.getSdkConfig().isPaused()) {
            startUploadThread();
            engine.getSdkConfig().resume();
        }
    }

    public void flushSession(){
        if (engine.getSdkConfig().isConfigReady()) {
            engine.getMonitor().writeSessionData();
        }
    }

    /**
     * While a sync is running the request is only recorded through pause; otherwise a daemon
     * thread runs one UploadThread pass.
     */
    public void startUploadThread() {

        if(engine.getSdkConfig().isFirstLaunch()){
            if (engine.getSdkConfig().isSyncing()) {
                engine.getSdkConfig().pause();
            } else {
                Thread uploadThread = new UploadThread(this);
                uploadThread.setName("UploadThread");
                uploadThread.setDaemon(true);
                uploadThread.start();
            }
        }
    }

    /**
     * The clock is built from the offset read after the server time is stored, and recording is
     * enabled before the session-start event is reported.
     */
    public void startNewSession(long utcTimeInMilli) {

        engine.getSdkConfig().setServerTime(utcTimeInMilli);
  
        engine.setUtilsInfo(new ServerClock(engine.getSdkConfig().getTimeOffset()));
        engine.getSdkConfig().setRecording(true);
        engine.getEventReporter().onSessionStart();

    }

    public void onBatchSizeChanged(int newBatchSize) {
        engine.getMonitor().flush(newBatchSize);
        startUploadThread();
    }

    /**
     * Empty values become Unknown, and then the session data is rewritten so it carries the new
     * access info.
     */
    public void setAccessInfo(String access, String accessSubType) {
        if (StringUtils.isEmpty(access)) {
            engine.getDevice().setAccess("Unknown");
        } else {
            engine.getDevice().setAccess(access);
        }
        if (StringUtils.isEmpty(accessSubType)) {
            engine.getDevice().setAccessSubType("Unknown");
        } else {
            engine.getDevice().setAccessSubType(accessSubType);
        }
        flushSession();
    }

    /**
     * Encodes the string as UTF-8; data over 512 bytes is only kept for event codes
     * that are allowed to exceed the limit.
     */
    byte[] encodeWithinLimit(int eventCode, String text) {
        byte[] dataArr = null;
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        try {
            dataArr = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (dataArr == null) {
            return null;
        }
        // Above 512 bytes, the bytes are kept only when no filter list is set or the list contains
        // eventCode. For example, 600 bytes with filters [2101] are returned for code 2101 and
        // give null for any other code.
        int maxLimitSize = 512;
        if (dataArr.length > maxLimitSize) {

            List<Integer> successCodes =  engine.getSwitches().getEventFilters();
            if (successCodes != null) {
                if (successCodes.contains(eventCode)) {
                    return dataArr;
                }
            } else {
                return dataArr;
            }
            return null;
        } else {
            return dataArr;
        }


    }


    public void commitTrafficEvent(String eventId) {

        // snapshot runs first so all six values read below come from the same snapshot.
        engine.getSessionTracker().snapshot();
        long totalM = engine.getSessionTracker().getMobileTotal();
        long totalWifi = engine.getSessionTracker().getWifiTotal();
        long mreceived = engine.getSessionTracker().getMobileRx();
        long msent = engine.getSessionTracker().getMobileTx();
        long wrecvied = engine.getSessionTracker().getWifiRx();
        long wsent = engine.getSessionTracker().getWifiTx();
        // The parameters are the combined total, the mobile total, the wifi total, then rx and tx
        // as key=value strings; for example, 300 mobile and 700 wifi give 1000, 300 and 700.
        engine.getEventReporter().commitEvent(eventId, 4007, totalM + totalWifi + "", totalM + "", totalWifi + "","mobile_rx=" + mreceived, "mobile_tx="
                + msent, "wifi_rx=" + wrecvied, "wifi_tx=" + wsent);
    }


    public void commitAppInit(){
        boolean bBackground = engine.getSdkConfig().isBackgroundMode();

        int startCount = 0;
        String appStatus = "";
        PreferenceEditor commonDb = engine.getDataStorage().getCommonDb();
        if(commonDb!=null){
            startCount = commonDb.getInt("D_START");
            appStatus  = commonDb.getString("APP_STATUS");

            // The start counter is incremented and committed before the event is sent. With no
            // common store, startCount stays 0 and code 1002 is used. Otherwise 1002 marks the
            // first recorded start and 1003 every later one.
            commonDb.putInt("D_START", startCount + 1);
            commonDb.commit();
        }

        if(StringUtils.isEmpty(appStatus)){
            appStatus = APPSTATUS.STOPPED.toString();
        }

        if(startCount == 0){
            engine.getEventReporter().commitEvent("Page_UsertrackInit", 1002, bBackground?"Background":"Foreground", appStatus);
        }else{
            engine.getEventReporter().commitEvent("Page_UsertrackInit", 1003, bBackground?"Background":"Foreground", appStatus);
        }

    }

}
