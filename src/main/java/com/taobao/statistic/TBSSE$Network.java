/*
 * Network and push event entry points bound to one TBSSE. Each logs its tip after uninit, then
 * forwards to the event reporter when the engine and core exist.
 */
package com.taobao.statistic;

public class TBSSE$Network {
	final TBSSE owner;

	public TBSSE$Network(TBSSE tbsse) {
		this.owner = tbsse;
	}

	/**
	 * Full form carrying two extra strings; the overload below reports the same download without
	 * them.
	 */
	public void download(String url, String name,
			long size, long duration, String extra1,
			String extra2, boolean success) {
        // Size and duration are passed through as given, in the same order.
        TBSSE.showBPMethodTip("download");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter()
				.download(url, name, size, duration,
						extra1, extra2, success);
	}

	public void download(String url, String name,
			long size, long duration, boolean success) {
        TBSSE.showBPMethodTip("download");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine
				.getCore()
				.getEventReporter()
				.download(url, name, size, duration,
						success);
	}

	/**
	 * The three push methods pass only the message id and differ only in the reporter method they
	 * call.
	 */
	public void pushArrive(String messageId) {
        TBSSE.showBPMethodTip("pushArrive");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().pushArrive(messageId);
	}

	public void pushDisplay(String messageId) {
        TBSSE.showBPMethodTip("pushDisplay");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().pushDisplay(messageId);
	}

	public void pushView(String messageId) {
        TBSSE.showBPMethodTip("pushView");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().pushView(messageId);
	}
}
