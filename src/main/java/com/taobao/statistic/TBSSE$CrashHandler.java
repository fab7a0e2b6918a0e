/*
 * Crash-handling settings bound to one TBSSE, each forwarded to the event reporter of its engine's
 * core. Every method first logs an error tip if uninit has already run. It then returns without
 * effect when the engine or core is missing.
 */
package com.taobao.statistic;

public class TBSSE$CrashHandler {
	final TBSSE owner;

	public TBSSE$CrashHandler(TBSSE tbsse) {
		this.owner = tbsse;
	}

	/**
	 * Removes a daemon-thread listener registered under the given name.
	 */
	public void removeDaemonCrashCaughtListener(String name) {
        // The tip runs before the null check, so a call after uninit is logged even when nothing
        // is forwarded.
        TBSSE.showSettingMethodTip("removeDaemonCrashCaughtListener");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().removeDaemonCrashCaughtListener(name);
	}

	public void setContinueWhenDaemonThreadUncaughException() {
        TBSSE.showSettingMethodTip("setContinueWhenDaemonThreadUncaughException");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().setContinueWhenDaemonThreadUncaughException();
	}

	public void setOnCrashCaughtListener(TBS.CrashHandler.OnCrashCaughtListener listener) {
        TBSSE.showSettingMethodTip("setOnCrashCaughtListener");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().setOnCrashCaughtListener(listener);
	}

	/**
	 * Registers a daemon-thread listener without a name; the overload below registers one under a
	 * name that removeDaemonCrashCaughtListener can later remove.
	 */
	public void setOnDaemonCrashCaughtListener(TBS.CrashHandler.OnDaemonThreadCrashCaughtListener listener) {
        TBSSE.showSettingMethodTip("setOnDaemonCrashCaughtListener");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().setOnDaemonCrashCaughtListener(listener);
	}

	public void setOnDaemonCrashCaughtListener(String name, TBS.CrashHandler.OnDaemonThreadCrashCaughtListener listener) {
        TBSSE.showSettingMethodTip("setOnDaemonCrashCaughtListener");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().setOnDaemonCrashCaughtListener(name, listener);
	}

	/**
	 * Forwards to the reporter's turnOff2, the only method here whose reporter call has a
	 * different name from its own.
	 */
	public void turnOff() {
        TBSSE.showSettingMethodTip("turnOff");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
        this.owner.tbsEngine.getCore().getEventReporter().turnOff2();
	}
}
