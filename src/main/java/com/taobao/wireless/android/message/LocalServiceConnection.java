/*
 * Connection callback owned by LocalService: on connect it wraps the binder as a RemoteMsgService
 * and registers the service's helper, which makes the remote side call loadMessages back.
 */
package com.taobao.wireless.android.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

final class LocalServiceConnection implements ServiceConnection {
	final LocalService service;

	LocalServiceConnection(LocalService service) {
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("message", "onServiceConnected");
		RemoteMsgService remoteService = RemoteMsgServiceStub
				.asInterface(service);
		try {
			// A failed remote call is only logged, and no load is started.
			remoteService.registerHelper(this.service.helper);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Log.d("message", "onServiceDisconnected");
	}

}
