/*
 * Runs one background sync pass for EventReporter2. It marks the SDK as syncing and loads the
 * cached Background or Foreground data string into the data cache. It then clears the syncing flag
 * and calls checkAndUpload, so an upload request paused during this pass starts a new thread.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.module.cache.CacheStore;
import com.taobao.statistic.module.data.DataCache;

import org.garnevio.android.utils.StringUtils;

class UploadThread extends Thread {
    final EventReporter2 owner;

    UploadThread(EventReporter2 reporter) {
        owner = reporter;
    }

    @Override
    public void run() {
        TbsLogger.logInfo(1,"UploadThread", "Start");

        if(owner.engine!=null){

            SdkState sdkState = null;
           CacheStore cacheStore = null;
           DataCache dataCache = null;
            // Exceptions while fetching components are swallowed; any reference not yet assigned
            // stays null, and the later steps skip it.
            try{
                sdkState = owner.engine.getSdkConfig();
                cacheStore = owner.engine.getCacheStore();
                dataCache = owner.engine.getDataCache();
            }catch(Exception ex){
                ;
            }

            if(sdkState!=null){
                sdkState.startSyncing();
                // An ended session stops the pass, and the syncing flag is cleared before
                // returning.
                if(sdkState.isSessionEnded()){
                    sdkState.stopSyncing();
                    return;
                }
            }

            String dataFromBackground = null;

            if(cacheStore != null){

                try{
                    if(sdkState.isBackgroundMode()){
                        dataFromBackground = cacheStore.read("Background");
                    }else{
                        dataFromBackground = cacheStore.read("Foreground");
                    }
                }catch(Exception ex){
                    ;
                }
            }


            if(!StringUtils.isEmpty(dataFromBackground)){
                if(dataCache!=null){
                    dataCache.put(dataFromBackground);
                }
            }

            if(sdkState!=null){
                try{
                    // stopSyncing comes before checkAndUpload because startUploadThread only
                    // pauses, and starts no thread, while a sync is marked as running.
                    sdkState.stopSyncing();

                    owner.checkAndUpload();
                }catch(Exception ex){
                    ;
                }
            }

        }

    }

}
