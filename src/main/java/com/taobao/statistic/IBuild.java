/*
 * Contract for reporting a build's version string, number and combined info.
 */
package com.taobao.statistic;

public abstract interface IBuild {
	public abstract String getBuildVersion();

	public abstract int getBuildNumber();

	public abstract String getBuildInfo();
}
