/*
 * Lazily opens and caches the preference stores used by the statistics engine, with one getter per
 * store. Each getter returns the cached editor, or creates one when context is set and appKey is
 * non-empty; otherwise it returns null. The common, package and lock stores are opened under
 * appKey and named with the optional suffix, while the global and Alvin stores use
 * GlobalConfig.CONFIG_PATH. release drops every cached reference, so the next getter call opens a
 * new editor.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.core.PreferenceEditor;

import org.garnevio.android.utils.StringUtils;

import java.lang.ref.WeakReference;

public class StatisticDbs {

    private Context context = null;
    private String suffix = null;
    private String appKey = null;

    private PreferenceEditor commonDb = null;
    private PreferenceEditor packageDb = null;
    private PreferenceEditor packageAppLockDb = null;
    private PreferenceEditor packageServiceLockDb = null;
    private PreferenceEditor globalDb = null;
    /**
     * Held weakly, so the Alvin editor can be reclaimed between calls and is then reopened by
     * getAlvinDb.
     */
    private WeakReference  weakAlvinDb = null;

    public StatisticDbs(Context context, String suf, String appKey) {
    	this.context = context;
    	this.suffix = suf;
    	this.appKey = appKey;
       
    }
    /**
     * Returns the Alvin editor if it is still reachable, or opens a new one. Callers should keep
     * the returned reference while they use it instead of expecting the same instance on the next
     * call.
     */
    public PreferenceEditor getAlvinDb() {
        PreferenceEditor db = null;
        if(weakAlvinDb!=null){
            db = (PreferenceEditor) weakAlvinDb.get();
        }
        if (db == null && context != null && !StringUtils.isEmpty(appKey)) {
        	db = new PreferenceEditor(context, GlobalConfig.CONFIG_PATH, "Alvin",
					        false,true);
            weakAlvinDb = new WeakReference(db);
        }
        return db;
    }
    

    
    /**
     * The store name takes the suffix when one is set: suffix bg gives UTCommon_bg, and an empty
     * or null suffix gives UTCommon.
     */
    public PreferenceEditor getCommonDb() {
        PreferenceEditor db = null;
        if (commonDb != null) {
            db = commonDb;
        }
        if (db == null && context != null && !StringUtils.isEmpty(appKey)) {
            if (!StringUtils.isEmpty(suffix)) {
                db = new PreferenceEditor(context, appKey, "UTCommon_" + suffix, false, false);
            } else {
                db = new PreferenceEditor(context, appKey, "UTCommon", false, false);
            }
            commonDb = db;
        }
        return db;
    }

    /**
     * The global store ignores suffix and opens under GlobalConfig.CONFIG_PATH, but it still
     * requires a non-empty appKey.
     */
    public PreferenceEditor getGlobalDb() {
        PreferenceEditor db = null;
        if (globalDb != null) {
            db = globalDb;
        }
        if (db == null && context != null && !StringUtils.isEmpty(appKey)) {
            db = new PreferenceEditor(context, GlobalConfig.CONFIG_PATH, "UTGlobal", false, false);
            globalDb = db;
        }
        return db;
    }

    public PreferenceEditor getPackageDb() {
        PreferenceEditor db = null;
        if (packageDb != null) {
            db = packageDb;
        }
        if (db == null && context != null && !StringUtils.isEmpty(appKey)) {
            if (!StringUtils.isEmpty(suffix)) {
                db = new PreferenceEditor(context, appKey, "UTPackage_" + suffix, false, false);
            } else {
                db = new PreferenceEditor(context, appKey, "UTPackage", false, false);
            }
            packageDb = db;
        }
        return db;
    }

    /**
     * Follows the same naming rule as getCommonDb with the suffix test inverted, giving
     * UTPackageServiceLock, or UTPackageServiceLock_ plus the suffix.
     */
    public PreferenceEditor getPackageServiceLockDb() {
        PreferenceEditor db = null;
        if (packageServiceLockDb != null) {
            db = packageServiceLockDb;
        }
        if (db == null && context != null && !StringUtils.isEmpty(appKey)) {
            if (StringUtils.isEmpty(suffix)) {
                db = new PreferenceEditor(context, appKey, "UTPackageServiceLock", false, false);
            } else {
                db = new PreferenceEditor(context, appKey, "UTPackageServiceLock_" + suffix, false, false);
            }
            packageServiceLockDb = db;
        }
        return db;
    }

    public PreferenceEditor getPackageAppLockDb() {
        PreferenceEditor db = null;
        if (packageAppLockDb != null) {
            db = packageAppLockDb;
        }
        if (db == null && context != null && !StringUtils.isEmpty(appKey)) {
            if (StringUtils.isEmpty(suffix)) {
                db = new PreferenceEditor(context, appKey, "UTPackageAPPLock", false, false);
            } else {
                db = new PreferenceEditor(context, appKey, "UTPackageAPPLock_" + suffix, false, false);
            }
            packageAppLockDb = db;
        }
        return db;
    }

    /**
     * Only drops references: editors already handed out stay usable by their holders, and nothing
     * is committed here.
     */
    public void release() {
        commonDb = null;
        packageDb = null;
        packageAppLockDb = null;
        packageServiceLockDb = null;
        globalDb = null;
        weakAlvinDb = null;
    }

}
