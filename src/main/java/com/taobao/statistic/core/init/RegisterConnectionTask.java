/*
 * Init step that sets up network tracking: it registers a connectivity broadcast receiver once,
 * starts the session manager's sync thread and the network listener's session, then passes the
 * finish listener on. The engine's SDK config holds the connected flag and the receiver, and that
 * flag is what stops a repeated run from registering a second receiver.
 */
package com.taobao.statistic.core.init;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;
import org.garnevio.android.library.chain.ChainTask;

class RegisterConnectionTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public RegisterConnectionTask(StatisticCoreEngine core) {
		this.core = core;
	}

	private ConnectionChangeReceiver registerConnectionReceiver(Context context) {
		ConnectionChangeReceiver receiver = null;
		// Guarded by the connected flag, so a second call registers nothing and returns null.
		if (!this.core.getSdkConfig().isConnected()) {
			int uid = context.getApplicationInfo().uid;
			this.core.getSdkConfig().setUid(uid);
			this.core.getSessionTracker().setUid(uid);
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			receiver = new ConnectionChangeReceiver();
			receiver.addListener(this.core.getStatusTracker());
			receiver.addListener(this.core.getSessionTracker());
			// Both trackers are added before registerReceiver, so they are attached before any
			// connectivity broadcast can be delivered.
			receiver.refresh(context);
			context.registerReceiver(receiver, filter);
			this.core.getSdkConfig().setConnectionReceiver(receiver);
			this.core.getSdkConfig().setConnected(true);
		}
		return receiver;
	}

	@Override
	public boolean check(Object o) {
		return o != null && o instanceof TBS.OnInitFinishListener;
	}

	@Override
	public void execute() {
		 Context context = this.core.getContext();
		 if (this.core.getSwitches().isDebugMode()) {
		 this.core.getMonitor().resetRate();
		 }
        ConnectionChangeReceiver receiver = this.registerConnectionReceiver(context);
        // The sync thread is started on every run, whether or not a receiver was registered this
        // time.
        this.core.getSessionManager().setListener(this.core.getStatusTracker())
                .startSyncThread();
        // Only a newly registered receiver is bound to the session manager
        if (receiver != null) {
            this.core.getSessionManager().setConnectionReceiver(receiver);
            receiver.addListener(this.core.getSessionManager());
        }
        this.core.getNetworkListener().initSession();
        this.setOutput(this.getInput());
    }

}
