/*
 * Checks the app's manifest and naming at run time and reports problems through TbsLogger.
 * checkManifest loads the app's PackageInfo and passes it to checkPermissions and then
 * checkServices, and either of these can turn sending off in the engine's SDK config.
 * checkControlName, checkPageName and checkContextType only log advice. The checks return quietly
 * when the context, the package data or the checked name is null or empty.
 */
package com.taobao.statistic.module.validate;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.taobao.statistic.CT;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;

import org.garnevio.android.utils.StringUtils;

/**
 * 
 * 功能介绍： Manifest静态校验
 * 
 * 实现步骤： 校验<Permission> 校验<Service> 校验页面名称 校验控件名称
 *
 */
public class ManifestValidator {

	private StatisticCoreEngine engine = null;

	public ManifestValidator(StatisticCoreEngine engine) {
		this.engine = engine;
	}

	/**
	 * Marks each of five permissions as present by exact string match against
	 * requestedPermissions, then logs one error for each missing permission.
	 */
	private void checkPermissions(PackageInfo packageInfo) {
		if (packageInfo == null || packageInfo.requestedPermissions == null)
			return;

		int permission_network_state = 0;
		int permission_network = 0;
		int permission_phone_state = 0;
		int permission_gettasks = 0;
		int permission_write_externalstorage = 0;

		for (String per : packageInfo.requestedPermissions) {
			if (per.equals(Permission.INTERNET))
				permission_network = 1;

			if (per.equals(Permission.ACCESS_NETWORK_STATE))
				permission_network_state = 1;

			if (per.equals(Permission.READ_PHONE_STATE))
				permission_phone_state = 1;

			if (per.equals(Permission.GETTASKS))
				permission_gettasks = 1;

			if (per.equals(Permission.Write_External_Storage))
				permission_write_externalstorage = 1;
		}

		if (permission_network == 0) {
			TbsLogger
					.logError(1, "PermissionsLabelValidate",
							"Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.INTERNET\"></uses-permission>");
		}

		if (permission_network_state == 0) {
			TbsLogger
					.logError(1, "PermissionsLabelValidate",
							"Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\"></uses-permission>");
		}

		if (permission_phone_state == 0) {
			TbsLogger
					.logError(1, "PermissionsLabelValidate",
							"Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.READ_PHONE_STATE\"></uses-permission>");
		}

		if (permission_gettasks == 0) {
			TbsLogger
					.logError(1, "PermissionsLabelValidate",
							"Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.GET_TASKS\"></uses-permission>");
		}

		if (permission_write_externalstorage == 0) {
			TbsLogger
					.logError(1, "PermissionsLabelValidate",
							"Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\"></uses-permission>");
		}

		// Sending is turned off if INTERNET, ACCESS_NETWORK_STATE, GET_TASKS or
		// WRITE_EXTERNAL_STORAGE is missing; a missing READ_PHONE_STATE is only logged.
		if ((permission_network == 0)
				|| (permission_network_state == 0)
				|| (permission_gettasks == 0 | permission_write_externalstorage == 0)) {
			engine.getSdkConfig().setSendEnabled(false);
		}
	}

	/**
	 * Looks for the statistics service under either of its two class names. When there are several
	 * matches, the last one sets findName, and utRemoteFlag is set if any match runs in a process
	 * whose trimmed, lowercased name ends with "utremote".
	 */
	private void checkServices(PackageInfo packageInfo) {
		if (packageInfo == null || packageInfo.services == null)
			return;

		boolean findServiceName = false;
		String findName = "";
		int utRemoteFlag = 0;
		for (ServiceInfo service : packageInfo.services) {
			if (service.name.equals("com.taobao.statistic.Yolanda")
					|| service.name
							.equals("com.taobao.statistic.module.data.Yolanda")) {
				findServiceName = true;
				findName = service.name;

				if ((service.processName != null)
						&& (service.processName.trim().toLowerCase()
								.endsWith("utremote")))
					utRemoteFlag = 1;

				if (StringUtils.isEmpty(findName))
					findName = "";
			}
		}

		// The configuration error is logged when the service is missing, is declared as
		// com.taobao.statistic.Yolanda, or does not run in a utremote process.
		if ((!findServiceName)
				|| (findName.equals("com.taobao.statistic.Yolanda"))
				|| (utRemoteFlag == 0)) {
			TbsLogger
					.logError(1, "ServiceLabelValidate",
							"In AndroidManifest.xml update background data service configuration <service"
									+ "android:name=\"com.taobao.statistic.module.data.Yolanda\" "
									+ "android:process=\":utremote\" "
									+ ">"
									+ "</service>"
									+ ".Upload the data used to exit through the back-office services");
		}

		// A missing service or the com.taobao.statistic.Yolanda name always stops sending; the
		// right name in another process stops it only when the engine's service check is enabled
		// and not ignored.
		if ((!findServiceName)
				|| (findName.equals("com.taobao.statistic.Yolanda"))) {
			engine.getSdkConfig().setSendEnabled(false);
		} else if ((utRemoteFlag == 0)
				&& (engine.getSwitches().isServiceCheckEnabled())
				&& (!engine.getSwitches().isServiceCheckIgnored())) {
			engine.getSdkConfig().setSendEnabled(false);
		}
	}

	/**
	 * Rules run in order on the trimmed, lowercased label, and at most one advice is logged: a
	 * trailing "-", then a trailing "null", then the name of any CT value anywhere in the label.
	 * For example, " Btn- " trips the first rule.
	 */
	public void checkControlName(String eventLabel) {
		if (StringUtils.isEmpty(eventLabel))
			return;

		String tempLabelLower = eventLabel.trim().toLowerCase();

		if (tempLabelLower.endsWith("-")) {
			TbsLogger.logError(1, "Advice", String.format(
					"(%s)The control name should not end with '-'.", eventLabel));

			return;
		}

		if (tempLabelLower.endsWith("null")) {

			TbsLogger.logError(1, "Advice", String.format(
					"(%s)The control name should not end with \"null\".",
					eventLabel));

			return;
		}

		for (CT ctType : CT.values()) {
			String ctTypeLower = ctType.toString().toLowerCase();
			if (tempLabelLower.contains(ctTypeLower)) {

				TbsLogger
						.logError(
								1,
								"Advice",
								String.format(
										"(%s)The control name should not include the value of the definition in CT class",
										eventLabel));

				return;
			}

		}
	}

	public void checkManifest() {
		if ((engine == null) || (engine.getContext() == null))
			return;

		Context context = engine.getContext();
		if (context == null)
			return;

		PackageManager pm = engine.getContext().getPackageManager();
		if (pm == null)
			return;

		// If the lookup throws NameNotFoundException, the trace is printed and packageInfo stays
		// null, which ends the check.
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 4100);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo == null)
			return;

		// Permissions are checked before services; either check may turn sending off, and neither
		// turns it back on.
		checkPermissions(packageInfo);

		checkServices(packageInfo);
	}

	/**
	 * Logs advice unless the engine's context is null or an Application instance.
	 */
	public void checkContextType() {
		if ((engine.getContext() == null)
				|| ((engine.getContext() instanceof Application)))
			return;

		TbsLogger
				.logError(
						1,
						"Advice",
						"Had better use Application level of Context as a parameter for setEnvironment method(Otherwise part of the check is not valid[Exp:ServiceLabel dynamic check]).");
	}

	/**
	 * Logs advice when the trimmed, lowercased name ends with view, activity, page, layout or
	 * null; for example, "HomeActivity" becomes "homeactivity" and matches, while "Home" passes.
	 */
	public void checkPageName(String pageName) {
		if (StringUtils.isEmpty(pageName))
			return;

		String tempPageName = pageName.trim().toLowerCase();

		if ((tempPageName.endsWith("view")) || (tempPageName.endsWith("activity"))
				|| (tempPageName.endsWith("page"))
				|| (tempPageName.endsWith("layout"))
				|| (tempPageName.endsWith("null"))) {
			TbsLogger
					.logError(
							1,
							"Advice",
							String.format(
									"(%s)The page name should not end with view,activity,page,null or layout",
									pageName));
		}
	}

	/**
	 * Permission strings compared with equals in checkPermissions, so a requested permission
	 * counts only on an exact, case-sensitive match.
	 */
	private class Permission {
		private static final String INTERNET = "android.permission.INTERNET";

		private static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
		private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
		private static final String GETTASKS = "android.permission.GET_TASKS";
		private static final String Write_External_Storage = "android.permission.WRITE_EXTERNAL_STORAGE";
	}
}
