/*
 * Service that, when started, checks for an available network and, if there is one, binds to the
 * in-package "com.taobao.wireless.message" service with its connection; without a network it stops
 * itself at once. The connection's callback registers this service's helper, which triggers
 * LoadMessagesTask, and that task later unbinds and stops this service. MessageRepeatScheduler's
 * alarm starts it.
 */
package com.taobao.wireless.android.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.taobao.wireless.android.imageloader.AppEnvironment;

public class LocalService extends Service {
	final RemoteMsgHelper helper = new RemoteMsgHelperImpl(this);
	ServiceConnection connection = new LocalServiceConnection(this);
	
	public LocalService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		 ConnectivityManager connectManager  =   
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo network = connectManager.getActiveNetworkInfo();   // 获取网络状态
	     // A null active network counts as unavailable, so ok is false and the service stops.
	     boolean ok = network != null? network.isAvailable() : false;   // 是否可用

	     if (ok) {
	    	AppEnvironment.getInstance().init(this);
			Intent serviceIntent = new Intent("com.taobao.wireless.message");
			serviceIntent.setPackage(getPackageName());
			// Returns without loading; the load starts only from
			// LocalServiceConnection.onServiceConnected.
			getApplicationContext().bindService(serviceIntent, connection, BIND_AUTO_CREATE);
	     }
	     else {
	    	stopSelf();
	     }
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
