/*
 * Reports fixed build data through IBuild: version 1.2.4, build number 614 and a combined info
 * string.
 */
package com.taobao.statistic;

public class Build implements IBuild {
	@Override
	public String getBuildInfo() {
		return "Usertrack_Android_Version(1.2.4)_Build(614)_Release";
	}

	@Override
	public int getBuildNumber() {
		return 614;
	}

	@Override
	public String getBuildVersion() {
		return "1.2.4";
	}
}
