/*
 * Advanced controls bound to one TBSSE that forward to its engine's event reporter and return
 * silently when the engine or its core is missing.
 */
package com.taobao.statistic;

import com.taobao.statistic.core.TbsLogger;

public class TBSSE$Adv {
	final TBSSE owner;

	public TBSSE$Adv(TBSSE tbsse) {
		this.owner = tbsse;
	}

	public void forceUpload() {
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().triggerUpload(9);
	}

	public void switchToDebugServer() {
		TbsLogger.logInfo(1, "DebugServer", "http://debug.tracker.example");
		// Writes GlobalConfig's static endpoints directly, with no engine check, so every instance
		// in the process uses the new URLs.
		GlobalConfig.serverUrl = "http://debug.tracker.example/Api/UploadRecords";
		GlobalConfig.timestampUrl = "http://debug.tracker.example/Api/GetTimestamp?v=*&api=mtop.common.getTimestamp";
	}

	public void turnOffLogFriendly() {
        TBSSE.showSettingMethodTip("turnOffLogFriendly");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().turnOffLogFriendly();
	}
}
