/*
 * Receives each accepted timestamp; when set, TimestampSyncer calls it instead of updating
 * SdkState.
 */
package com.taobao.statistic.module.timestamp;

public interface TimestampListener {

	public void onTimestamp(long stamp);

}
