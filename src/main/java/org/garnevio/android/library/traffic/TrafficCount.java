/*
 * Mutable pair of sent and received byte counts, used both for raw counter readings and for
 * accumulated totals.
 */
package org.garnevio.android.library.traffic;

/**
 * Mutable entry of traffic count.
 * 
 */
public final class TrafficCount {
	private long txBytes;
	private long rxBytes;
	
	public TrafficCount() {
		this.txBytes = 0;
		this.rxBytes = 0;
	}
	
	public final long getTxBytes() {
		return this.txBytes;
	}
	
	public final void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}
	
	public final long getRxBytes() {
		return this.rxBytes;
	}
	
	public final void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}

	/**
	 * Sum of both directions, e.g. rx 200 plus tx 30 gives 230.
	 */
	public final long getTotal() {
		return this.rxBytes + this.txBytes;
	}


}
