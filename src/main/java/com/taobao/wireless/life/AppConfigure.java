/*
 * Application start-up stores this instance as a static context, then initializes the shared app
 * environment and starts the network monitor singleton.
 */
package com.taobao.wireless.life;

import android.app.Application;
import android.content.Context;

import com.taobao.wireless.android.imageloader.AppEnvironment;

public class AppConfigure extends Application {

	public static Context appContext;
	AppEnvironment sdkManager = AppEnvironment.getInstance();
	NetworkMonitor initializer = NetworkMonitor.getInstance();
	
	public void onCreate() {
		super.onCreate();
		appContext = this;
		sdkManager.init(this);
		initializer.start(this);
	}
}
