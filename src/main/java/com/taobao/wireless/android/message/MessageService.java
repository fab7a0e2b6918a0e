/*
 * Bound service that returns a RemoteMsgServiceImpl binder, so a client that binds and calls
 * registerHelper gets its helper's loadMessages invoked. Its lifecycle callbacks only log.
 */
package com.taobao.wireless.android.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageService extends Service {
    /**
     * Created once per service instance and returned to every client that binds.
     */
    private final RemoteMsgServiceStub binder = new RemoteMsgServiceImpl(this);
	
	public MessageService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("message", "Service created!");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("message", "Service started!");
	}


	@Override
	public IBinder onBind(Intent intent) {
		Log.d("message", "Service onBind!");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("message", "Service unbinded!");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("message", "Service destroyed!");
	}

}
