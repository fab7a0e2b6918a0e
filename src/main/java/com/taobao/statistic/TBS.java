/*
 * Every call reads the static engine again, so the order matters. setEnvironment must come first,
 * since setKey, setChannel and init all look for the core and do nothing without it. Page, user
 * and search events pass through api(), which also needs the engine started. After uninit a later
 * setEnvironment builds a fresh engine, which needs init again before events flow.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.StatisticsApi;

/**
 * The app's static entry point: one TBSEngine for the process, made by setEnvironment and dropped
 * by uninit. Settings need only the core; events go through only while the engine is running, so
 * every call quietly does nothing before init or after uninit.
 */
public class TBS {
	private static TBSEngine engine = null;

	private static StatisticCoreEngine core() {
		return engine == null ? null : engine.getCore();
	}

	/**
	 * Null unless an engine exists, it has a core and it is running; every event method checks
	 * this before calling the reporter.
	 */
	private static StatisticsApi api() {
		if ((core() == null) || !engine.isRunning())
			return null;
		return core().getEventReporter();
	}

	/**
	 * A second call reuses the existing engine and only hands it the new context.
	 */
	public static void setEnvironment(Context context) {
		if (engine == null)
			engine = new TBSEngine("");
		engine.setEnvironment(context);
	}

	public static void setKey(String appKey, String appSecret) {
		if (core() != null) {
			core().getSwitches().setAppKey(appKey);
			core().getSwitches().setAppSecret(appSecret);
		}
	}

	/**
	 * Unlike the event calls this needs only the core, not a running engine, so a channel can be
	 * set before init.
	 */
	public static void setChannel(String channel) {
		if (core() != null)
			core().getEventReporter().setChannel(channel);
	}

	public static void init() {
		if ((core() != null) && !engine.isRunning())
			engine.start();
	}

	/**
	 * Stops the engine before dropping it, so all later calls find no engine until setEnvironment
	 * runs again.
	 */
	public static void uninit() {
		if (engine != null) {
			engine.stop();
			engine = null;
		}
	}

	public static void updateUserAccount(String account) {
		if (api() != null)
			api().updateUserAccount(account);
	}

	public interface OnInitFinishListener {
		void onFinish(int resultCode);
	}

	public static class Page {
		public static void create(String pageKey, String pageName) {
			if (api() != null)
				api().createPage(pageKey, pageName);
		}

		/** The name serves as its own key. */
		public static void create(String pageName) {
			create(pageName, pageName);
		}

		public static void enter(String pageKey) {
			if (api() != null)
				api().enterPage(pageKey);
		}

		/** Event 2101 on the current page, with "<CT>-<name>" as its control. */
		public static void ctrlClicked(CT type, String controlName) {
			if (api() != null)
				api().controlExpose(type.toString(), controlName, false);
		}
	}

	public static class Network {
		public static void searchKeyword(String keyword, String site) {
			if (api() != null)
				api().searchKeyword(keyword, site);
		}
	}

	public static class CrashHandler {
		public interface OnCrashCaughtListener {
			/** A non-null Arg replaces the crash event's arguments. */
			Arg OnCrashCaught(Arg info);
		}

		public interface OnDaemonThreadCrashCaughtListener {
			void OnDaemonThreadCrashCaught(Thread thread);
		}
	}
}
