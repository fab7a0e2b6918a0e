/*
 * Accumulates mobile and Wi-Fi byte counts from successive cumulative readings by adding the
 * difference between each reading and the previous one. Both update methods share one baseline, so
 * the delta given to either bucket is measured from the last reading of any kind.
 */
package org.garnevio.android.library.traffic;

/**
 * Class for traffic monitoring. 
 * 
 */
public final class TrafficMonitor {
	/**
	 * Previous reading; null until the first update, which only sets it.
	 */
	private TrafficCount last;
	private TrafficCount mobile;
	private TrafficCount wifi;
	
	public TrafficMonitor() {
		this.last = null;
		this.mobile = null;
		this.wifi = null;
		this.mobile = new TrafficCount();
		this.wifi = new TrafficCount();
	}
	
	public synchronized long getMobileTotal() {
		return this.mobile != null ? this.mobile.getTotal() : 0;
	}

	public void updateMobile(TrafficCount incremental) {
		synchronized(this) {
			if (incremental != null) {
				if (this.last != null) {
					long rx = incremental.getRxBytes() - this.last.getRxBytes();
					long tx = incremental.getTxBytes() - this.last.getTxBytes();
					// Both deltas must be positive, otherwise nothing is added though the baseline
					// still moves; e.g. last rx 100, tx 50 and a reading of rx 300, tx 80 adds 200
					// and 30, but rx 300, tx 50 adds nothing.
					if (tx > 0L && rx > 0L) {
						// Adds to the value, so totals cover every accepted interval.
						this.mobile.setRxBytes(this.mobile.getRxBytes() + rx);
						this.mobile.setTxBytes(this.mobile.getTxBytes() + tx);
					}
				}
				this.last = incremental;
			}
		}
	}
	
	public synchronized long getWifiTotal() {
		return this.wifi != null ? this.wifi.getTotal() : 0;
	}

	public void updateWifi(TrafficCount incremental) {
		synchronized(this) {
			if (incremental != null) {
				if (this.last != null) {
					long rx = incremental.getRxBytes() - this.last.getRxBytes();
					long tx = incremental.getTxBytes() - this.last.getTxBytes();
					if (tx > 0L && rx > 0L) {
						this.wifi.setRxBytes(this.wifi.getRxBytes() + rx);
						this.wifi.setTxBytes(this.wifi.getTxBytes() + tx);
					}
				}
				this.last = incremental;
			}
		}
	}

	public synchronized long getMobileRx() {
		return this.mobile != null ? this.mobile.getRxBytes() : 0;
	}

	public synchronized long getMobileTx() {
		return this.mobile != null ? this.mobile.getTxBytes() : 0;
	}

	
	public synchronized long getWifiRx() {
		return this.wifi != null ? this.wifi.getRxBytes() : 0;
	}

	public synchronized long getWifiTx() {
		return this.wifi != null ? this.wifi.getTxBytes() : 0;
	}
}
