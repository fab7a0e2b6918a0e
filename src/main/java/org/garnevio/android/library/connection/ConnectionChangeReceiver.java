/*
 * Broadcast receiver that tracks the current network type and subtype and pushes them to
 * registered listeners. Broadcasts notify listeners only when the pair differs from the stored
 * one, while refresh reports the current pair every time. Both paths share the stored pair, so a
 * refresh sets the baseline that later broadcasts compare against.
 */
package org.garnevio.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Vector;

import org.garnevio.android.utils.NetworkUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private Vector listeners;
	/**
	 * Last reported pair, read as index 0 for type and index 1 for subtype; null until the first
	 * report.
	 */
	private String[] lastInfo;
	
	public ConnectionChangeReceiver() {
		this.listeners = new Vector();
		this.lastInfo = null;
	}
	
	public final ConnectionChangeReceiver addListener(ConnectionListener listener) {
		if (listener != null) {
			if (!this.listeners.contains(listener)) {
				this.listeners.add(listener);
			}
		}
		return this;
	}
	
	public final void refresh(Context context) {
		if (context != null) {
			// Stored before the null check, so a failed lookup clears the baseline and the next
			// broadcast notifies.
			this.lastInfo = NetworkUtils.getNetworkType(context);
			if (this.lastInfo != null) {
				Iterator iter = this.listeners.iterator();
				while (iter.hasNext()) {
					ConnectionListener listener = (ConnectionListener)iter.next();
					listener.onConnectionChange(context, this.lastInfo[0], this.lastInfo[1]);
				}
			}
		}
	}
	
	public final void removeListener(ConnectionListener listener) {
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null && NetworkUtils.isNetworkAvailable(context)) {
			String[] info = NetworkUtils.getNetworkType(context);
			if (info != null) {
				// Notify listeners only when the network type or subtype changed
				if (this.lastInfo == null || !this.lastInfo[0].equals(info[0]) || !this.lastInfo[1].equals(info[1])) {
					Iterator iter = this.listeners.iterator();
					while (iter.hasNext()) {
						ConnectionListener listener = (ConnectionListener)iter.next();
						listener.onConnectionChange(context, info[0], info[1]);
					}
					this.lastInfo = info;
				}
			}
		}
	}
}
