/*
 * Custom event entry points bound to one TBSSE. Each overload logs the commitEvent tip after
 * uninit, then forwards the page, event id and its arguments unchanged to the event reporter. It
 * does nothing when the engine or core is missing.
 */
package com.taobao.statistic;

public class TBSSE$Ext {
	final TBSSE owner;

	public TBSSE$Ext(TBSSE tbsse) {
		this.owner = tbsse;
	}

	public void commitEvent(String page, int eventId) {
        TBSSE.showBPMethodTip("commitEvent");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().commitEvent(page, eventId);
	}

	/**
	 * The overloads differ only in how many extra objects follow the event id, from none up to
	 * three.
	 */
	public void commitEvent(String page, int eventId, Object arg1) {
        TBSSE.showBPMethodTip("commitEvent");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().commitEvent(page, eventId, arg1);
	}

	public void commitEvent(String page, int eventId, Object arg1,
			Object arg2) {
        TBSSE.showBPMethodTip("commitEvent");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().commitEvent(page, eventId, arg1, arg2);
	}

	public void commitEvent(String page, int eventId,
			Object arg1, Object arg2, Object arg3) {
        TBSSE.showBPMethodTip("commitEvent");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().commitEvent(page, eventId, arg1, arg2, arg3);
	}

	/**
	 * Extra strings beyond the three objects go on as the same varargs array, which is empty when
	 * none are given.
	 */
	public void commitEvent(String page, int eventId,
			Object arg1, Object arg2, Object arg3,
			String... args) {
        TBSSE.showBPMethodTip("commitEvent");
		if ((this.owner.tbsEngine == null)
				|| (this.owner.tbsEngine.getCore() == null))
			return;
		this.owner.tbsEngine.getCore().getEventReporter().commitEvent(page, eventId, arg1, arg2, arg3, args);
	}
}
