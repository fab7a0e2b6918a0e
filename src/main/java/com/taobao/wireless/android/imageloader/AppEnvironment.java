/*
 * Collects device, app, screen and network facts from an Android Context into one shared object,
 * and offers static helpers that read and write strings in the default shared preferences.
 * getInstance creates the single object on first use; its constructor fills only systemInfo, and
 * every other public field keeps its Java default until init runs. init does its work only on its
 * first call, so later calls do not refresh values such as the network type or screen size. The
 * downloader and its tasks use the three view-tag ids set here as View tag keys, so init needs to
 * run before any image is displayed.
 */
package com.taobao.wireless.android.imageloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.wireless.life.NetworkMonitor;

public final class AppEnvironment {
	public String clientSource;
	public String deviceId;
	private SharedPreferences prefs;
	public String packageName;

	public String subscriberId;
	public String versionName;
	public int screenWidth;
	public int screenHeight;
	public String ttid;
	public int statusViewId;
	public int visibilityViewId;
	public int viewUrlViewId;
	public String baseUrl;
	public String networkType;
	public final String prefsName = "tw_prefs";
	private final String cityIdKey = "client_cityId";
	private final String cityNameKey = "client_cityName";
	private final String cityCodeKey = "client_cityCode";
	public String systemInfo;
	private static AppEnvironment instance = null;
	private boolean initialized;
	
	private AppEnvironment() {
		
		// Joins model, OS release and SDK level with semicolons, in the form
		// MODEL;RELEASE;android_sdk_SDK.
		systemInfo = (new StringBuilder(String.valueOf(Build.MODEL))).append(";").append(Build.VERSION.RELEASE)
				.append(";android_sdk_").append(Build.VERSION.SDK).toString();
		initialized = false;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public final static AppEnvironment getInstance() {
		
		if (instance == null)
			instance = new AppEnvironment();
		return instance;
	}

	/**
	 * Reads the app's default shared preferences, not the private file that init opens, and
	 * returns null when the key is absent.
	 */
	public final static String getPreference(Context context, String key) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, null);
	}

	/**
	 * commit writes synchronously, so the calling thread waits until the value is stored.
	 */
	public final static void setPreference(Context context, String key, String value) {
		
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public final void init(Context context) {
		
		// The flag is set before any lookup, so if a later step throws, later calls will not retry
		// the remaining steps.
		if (!initialized) {
			initialized = true;
			prefs = context.getSharedPreferences("tw_prefs", Context.MODE_PRIVATE);
			// The ids are resolved by resource name in the host package, and getIdentifier returns
			// 0 when a name is missing; the downloader, PostBitmapTask and SetBitmapTask use these
			// ids to tag each view with its visibility, load status and bound url.
			statusViewId = context.getResources().getIdentifier("image_downloader_status_id", "id",
							context.getPackageName());
			visibilityViewId = context.getResources().getIdentifier("image_downloader_visibility_id", "id",
							context.getPackageName());
			viewUrlViewId = context.getResources().getIdentifier("image_downloader_viewurl_id", "id",
							context.getPackageName());

			// 获取手机的运行环境
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			deviceId = tm.getDeviceId();
			subscriberId = tm.getSubscriberId();
			

			// The "env" string resource chooses baseUrl from the values test, pre and online; any
			// other value leaves baseUrl null.
			int env_id = context.getResources().getIdentifier("env", "string", context.getPackageName());
			String env_str = context.getResources().getString(env_id);
			if (env_str.equals("test")) {
				baseUrl = "http://203.0.113.10/client";
			} else if (env_str.equals("pre")) {
				baseUrl = "http://203.0.113.20/client";
			} else if (env_str.equals("online")) {
				baseUrl = "http://client.example/client";
			}
			
		

			PackageManager pm = context.getPackageManager();

			// If the package lookup fails, both versionName and packageName stay null.
			try {
				String name = context.getPackageName();
				PackageInfo info = pm.getPackageInfo(name, 0);
				versionName = info.versionName;// Version Name
				packageName = name;
			} catch (PackageManager.NameNotFoundException exception) {
				exception.printStackTrace();
			}
			// Screen size is read in pixels from the default display and stays 0 when the window
			// manager or display is unavailable.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
			if (wm != null) {
				DisplayMetrics dm = new DisplayMetrics();
				Display display = wm.getDefaultDisplay();
				if (display != null) {
					display.getMetrics(dm);
					screenWidth = dm.widthPixels;
					screenHeight = dm.heightPixels;
				}
			
			}
			// ttid and clientSource come from string resources; if a name is missing, getString
			// throws and the rest of init is skipped.
			int ttidId = context.getResources().getIdentifier("ttid", 
					"string", context.getPackageName());
			ttid = context.getResources().getString(ttidId);
			
			int client_source = context.getResources().getIdentifier("client_source", 
					"string", context.getPackageName());
			clientSource = context.getResources().getString(client_source);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// networkType becomes "wifi" for Wi-Fi, "gprs" for GPRS or EDGE mobile, and "3g" for
			// any other mobile subtype; it stays null with no active network or another connection
			// type. Only the mobile branches also copy the value into NetworkMonitor.
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					//wifi
					networkType = "wifi";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					// mobile
					TelephonyManager telManager=(TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
					
					// 如果是移动，联通，电信，分别获取2g，3g 标识。
					int type = telManager.getNetworkType();
					if (type == TelephonyManager.NETWORK_TYPE_GPRS ||
							type == TelephonyManager.NETWORK_TYPE_EDGE) {
						networkType = "gprs";
						// 灵敏判别器初始化赋值
						NetworkMonitor.getInstance().networkType = networkType;
					} else {
						networkType = "3g";
						// 灵敏判别器初始化赋值
						NetworkMonitor.getInstance().networkType = networkType;
					}
				}
			}
		}
	}


}
