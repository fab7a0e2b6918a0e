package org.garnevio.android.library.traffic;

import android.content.Context;

import org.garnevio.android.library.connection.ConnectionListener;
import org.garnevio.android.utils.StringUtils;

/**
 * Update traffic statistics.
 */
public final class NetworkTrafficTracker implements ConnectionListener {
	private TrafficMonitor traffic;
	private String lastType;
	private int uid;

	public NetworkTrafficTracker() {
		this.traffic = new TrafficMonitor();
		// An empty type means no network has been seen yet; record ignores it.
		this.lastType = "";
		this.uid = 0;
	}
	
	private void record(String type, TrafficCount value) {
		if (value != null && !StringUtils.isEmpty(type)) {
			// Any type other than "Wi-Fi" is counted as mobile.
			if (type.equals("Wi-Fi")) {
				this.traffic.updateWifi(value);
			} else {
				this.traffic.updateMobile(value);
			}
		}
	}

	/**
	 * Charges traffic read now to the network that was last reported.
	 */
	public final void snapshot() {
		TrafficCount current = TrafficStatsReader.getTraffic(this.uid);
		this.record(this.lastType, current);
	}

	/**
	 * Forgets the traffic counted so far and the last network.
	 */
	public final void reset() {
		this.traffic = new TrafficMonitor();
		this.lastType = "";
	}

	public final void setUid(int uid) {
		this.uid = uid;
	}
	
	/**
	 * Gets the recorded total mobile traffic.
	 * @return The total bytes
	 */
	public final long getMobileTotal() {
		return this.traffic.getMobileTotal();
	}
	
	/**
	 * Gets the recorded total Wi-Fi traffic.
	 * @return The total bytes
	 */
	public final long getWifiTotal() {
		return this.traffic.getWifiTotal();
	}
	
	/**
	 * Gets the recorded mobile Rx traffic.
	 * @return The mobile Rx bytes.
	 */
	public final long getMobileRx() {
		return this.traffic.getMobileRx();
	}
	
	/**
	 * Gets the recorded mobile Tx traffic.
	 * @return The mobile Tx bytes.
	 */
	public final long getMobileTx() {
		return this.traffic.getMobileTx();
	}
	
	/**
	 * Gets the recorded Wi-Fi Rx traffic.
	 * @return The Wi-Fi Rx bytes.
	 */
	public final long getWifiRx() {
		return this.traffic.getWifiRx();
	}
	
	/**
	 * Gets the recorded Wi-Fi Tx traffic.
	 * @return The Wi-Fi Tx bytes.
	 */
	public final long getWifiTx() {
		return this.traffic.getWifiTx();
	}

	@Override
	public final void onConnectionChange(Context context, String type, String subType) {
		TrafficCount current = TrafficStatsReader.getTraffic(this.uid);
		if (current != null) {
			// Traffic up to a change belongs to the network that was active before it; only the
			// very first change uses the new type.
			if (!StringUtils.isEmpty(this.lastType)) {
				this.record(this.lastType, current);
			} else {
				this.record(type, current);
			}
		}
		this.lastType = type;
	}
}
